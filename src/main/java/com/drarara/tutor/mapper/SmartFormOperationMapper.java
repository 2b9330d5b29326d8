/*
 * Declares data access for smart-form operation assignments, with BaseMapper covering generic CRUD
 * on SmartFormOperation. The added methods build teacher and student trees as column-keyed maps
 * and resolve departments, majors and classes. They also delete assignments per task, compute
 * execution and fill details, list unexecuted or unsigned people, and remove nodes level by level.
 * Filter objects travel under the name query and a user map under the name map. Other arguments
 * carry no @Param and are reached positionally.
 */
package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.entity.Major;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.dto.SmartFormOperationDTO;
import com.drarara.tutor.entity.SmartFormOperation;
import com.drarara.tutor.vo.SmartFormOperationVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.MapKey;
import org.apache.ibatis.annotations.Param;

/**
 *  Mapper 接口
 *
 */

public interface SmartFormOperationMapper extends BaseMapper<SmartFormOperation> {

	/**
	 * @param query
	 * @param iPage
	 * @return 老师树集合
	 */
	List<Map<String, Object>> getTeacherPage(IPage iPage, @Param("query") PersonnelSetVO query, Long taskId);

	/**
	 * @param query
	 * @param iPage
	 * @return 学生树集合
	 */
	List<Map<String, Object>> getStudentPage(IPage iPage, @Param("query") PersonnelSetVO query, Long taskId, List<Map<String, Long>> execuIds);

    /**
     * Paged like getTeacherPage, but without the execuIds list that getStudentPage takes.
     */
    List<Map<String, Object>> getTeacherStudentPage(IPage page, @Param("query") PersonnelSetVO query, Long taskId);

    /**
     * Single Long lookup by a number string; the result is null when no row matches.
     */
    Long selectIdByNo(String no);

    /**
	 * 批量删除操作人
	 * @param taskId
	 * @param operationType
	 */
	void deleteAllByTaskId(Long taskId, String operationType, Long createUser);

	/**
	 * 根据方案id获取所有的学院id
	 * @param planId
	 * @return
	 */
	List<Long> getDeptList(String planId);

	/**
	 * 根据学院id获取所有专业
	 * @param collegeId
	 * @return
	 */
	List<Major> getMajorList(String collegeId);
	/**
	 * 根据专业id获取所有班级
	 * @param majorId
	 * @return
	 */
	List<com.drarara.basedata.entity.Class> getClassList(String majorId);

	/**
	 * 执行人：根据任务id和领导执行情况 获取详情
	 * @param smartFormOperationVO
	 * @param map
	 * @return
	 */
	SmartFormOperationVO getExecRadioByTaskId(@Param("query") SmartFormOperationVO smartFormOperationVO, @Param("map") Map<String, Object> map);

	/**
	 * 领导查看：根据方案和学生，查询执行情况记录
	 * @param smartFormOperationVO
	 * @param map
	 * @return
	 */
	List<SmartFormOperationVO> getExecRecodeInExec(IPage page,@Param("query") SmartFormOperationVO smartFormOperationVO, @Param("map") Map<String, Object> map);
	/**
	 * 是我负责管理的我可以看到，不是我负责管理的，看我对该表的执行情况
	 * @param smartFormOperationVO
	 * @param map
	 * @return
	 */
	List<SmartFormOperationVO> getExecRecord(IPage iPage,@Param("query") SmartFormOperationVO smartFormOperationVO, @Param("map") Map<String, Object> map);

	/**
	 * 根据操作人员，任务信息得到详情
	 * @param smartFormOperationVO
	 * @param user
	 * @return
	 */
	SmartFormOperationVO getFillRadioByCreate(@Param("query") SmartFormOperationVO smartFormOperationVO, @Param("map") Map<String, Object> user);

	/**
	 * Unlike getFillRadioByCreate, no user map is passed, only the query object.
	 */
	SmartFormOperationVO getFillRadioByExec(@Param("query") SmartFormOperationVO smartFormOperationVO);

	/**
	 * Takes only the task id, whereas SigninRecordMapper's method of the same name takes executor
	 * and roster set ids.
	 */
	List<String> getUnExecutedListByTask(@Param("taskId") Long taskId);

	/**
	 * beginTime and endTime travel as Strings, not dates.
	 */
	List<String> getUnSignedListByTask(@Param("taskId") Long taskId, @Param("beginTime") String beginTime,
									   @Param("endTime") String endTime,
									   @Param("createUser") Long createUser, @Param("execUserId") Long execUserId);

	/**
	 * The two ids are unannotated and reached as param1 and param2; rows come back as column-keyed
	 * maps.
	 */
	@MapKey("operation_user_id")
	List<Map<String,Object>> isAllDataScope(Long taskId, Long userId);

	@MapKey("class_id")
	List<Map<String, String>> getTutorManage(Long userId);

	@MapKey("id")
	List<Map<String, Object>> getTeacherTreeList(@Param("query") SmartFormOperationDTO query);

	/**
	 * Returns DTOs of the same type as its filter.
	 */
	List<SmartFormOperationDTO> getSelectedPerson(@Param("query") SmartFormOperationDTO query);

	@MapKey("id")
	List<Map<String, Object>> getStudentByClassId(@Param("query") SmartFormOperationDTO query);

	@MapKey("id")
	List<Map<String, Object>> getTeacherByDeptId(@Param("query") SmartFormOperationDTO query);

	/**
	 * MyBatis turns the affected row count into true when at least one row changed, and false
	 * otherwise.
	 */
	boolean removeStuBySelectLevel(@Param("query") SmartFormOperationDTO query);

	/**
	 * Same boolean contract as removeStuBySelectLevel.
	 */
	boolean removeTeaBySelectLevel(@Param("query") SmartFormOperationDTO query);
	/**
	 * 根据任务id和领导执行情况 获取填报树
	 *
	 * @return
	 */
	List<Map<String, Object>> getFilledTree(@Param("query") SmartFormOperationVO smartFormOperationVO, @Param("map") Map<String, Object> user);


}
