/*
 * Service contract for the people in a share group. It offers a paged query wrapped in R, a paged
 * lookup of shared teachers and a member list per group. It also saves members in a batch and
 * removes every member of a group.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.basedata.vo.PersonnelVO;
import com.drarara.tutor.entity.SmartSgroupPerson;
import com.drarara.tutor.vo.SmartSgroupPersonVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * @Description: 人员设置表
 */
public interface ISmartSgroupPersonService extends BasicService<SmartSgroupPerson> {

	/**
	 * 自定义微服务填表人员设置表分页列表
	 *
	 * @param page                     分页
	 * @param smartSgroupPersonVO 查询条件
	 * @return R<IPage < SmartSgroupPersonVO>>
	 */
	R<IPage<SmartSgroupPersonVO>> selectSmartSgroupPersonPage(IPage<SmartSgroupPersonVO> page, SmartSgroupPersonVO smartSgroupPersonVO);

	/**
	 * 根据用户userId和分享组groupId获取共享教师人员
	 *
	 * @return IPage
	 */
	IPage<PersonnelVO> getShareTeacher(IPage<PersonnelVO> page, PersonnelSetVO query);

	/**
	 * 根据分享组id获取成员列表
	 * @param smartSgroupPersonVO
	 * @return
	 */
	List<Map<String, Object>> getTeacherList(SmartSgroupPersonVO smartSgroupPersonVO);

	/**
	 * Batch save takes one VO carrying the group and its persons, and reports success only as a
	 * boolean, unlike the R-returning delete.
	 */
	boolean saveBatchGroupPerson(SmartSgroupPersonVO smartSgroupPersonVO);

	/**
	 * 根据分享组id删除对应的所有教师
	 * @param id
	 * @return
	 */
	R deleteALLPersonByGroupId(Long id);
}
