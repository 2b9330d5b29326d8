/*
 * MyBatis-Plus mapper for sign-in staff, adding one query that lists staff view objects for the
 * task id bound as "taskId".
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarara.tutor.entity.SigninStaff;
import com.drarara.tutor.vo.SigninStaffVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface SigninStaffMapper extends BaseMapper<SigninStaff> {

	List<SigninStaffVO> getStaffByTaskId(@Param("taskId") Long taskId);

}
