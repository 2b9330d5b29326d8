package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.dto.ActivityPersonDTO;
import com.drarara.tutor.entity.ActivityPerson;
import com.drarara.tutor.vo.ActivityPersonVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 班主任活动学生 Mapper 接口
 * </p>
 *
 */
public interface ActivityPersonMapper extends BaseMapper<ActivityPerson> {

    /**
     * 班主任活动分页报名名单查询
     * @param page
     * @param activityPersonVO
     * @return
     */
    List<ActivityPersonVO> selectActivityPersonPage(IPage page, @Param("query") ActivityPersonVO activityPersonVO);

    /**
     * 获取人员信息并且对活动内容进行分页过滤
     *
     * @param page
     * @param personnelSetVO
     * @return
     */
    List<PersonnelVO> getStudentPage(IPage page, @Param("query") PersonnelSetVO personnelSetVO);

    /**
     * 查询学生名单
     *
     * @param activityPerson
     * @return
     */
    List<ActivityPersonVO> getAllList(@Param("query") ActivityPerson activityPerson);

    /**
     * 清空已选学生
     *
     * @param ids
     * @param activityId
     */
    void deleteByIds(String ids, Long activityId);

    /**
     * 更新是否已提醒
     *
     * @param id
     */
    void updateIsRemind(Long id);

    /**
     * 更新是否已申请
     * @param activityPerson
     */
    void updateIsApply(ActivityPerson activityPerson);

    /**
     * 更新是否已经取消阅读
     * @param activityPerson
     */
    void updateIsCancelRead(ActivityPerson activityPerson);

    /**
     * 根据班级Id查询学生
     * @param activityPersonDTO
     * @return
     */
    @MapKey("id")
    List<Map<String, Object>> getStudentByClassId(@Param("query") ActivityPersonDTO activityPersonDTO);

    /**
     * 删除学生中层级不存在的人
     * @param activityPersonDTO
     * @return
     */
    boolean removeStuBySelectLevel(@Param("query") ActivityPersonDTO activityPersonDTO);
}
