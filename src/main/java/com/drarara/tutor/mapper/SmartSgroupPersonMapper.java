/*
 * Declares share-group member access: generic CRUD on SmartSgroupPerson, paged listings, a teacher
 * list as maps, and a bulk delete per group.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.entity.SmartSgroupPerson;
import com.drarara.tutor.vo.SmartSgroupPersonVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;

/**
 * 智能表单分享组人员信息表 Mapper 接口
 *
 */
public interface SmartSgroupPersonMapper extends BaseMapper<SmartSgroupPerson> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param smartSgroupPerson
	 * @return
	 */
	List<SmartSgroupPersonVO> selectSmartSgroupPersonPage(IPage page, @Param("query") SmartSgroupPersonVO smartSgroupPerson);

    /**
     * Paged teacher rows as PersonnelVO, filtered by a PersonnelSetVO named query.
     */
    List<PersonnelVO> getShareTeacher(IPage page, @Param("query") PersonnelSetVO personnelSetVO);

	@MapKey("ID")
	List<Map<String, Object>> getTeacherList(@Param("query") SmartSgroupPersonVO smartSgroupPersonVO);

	/**
	 * Bulk delete by a share-group id; no row count is reported back.
	 */
	void deleteByShareGroupId(Long id);
}
