package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.dto.SmartFormOperationDTO;
import com.drarara.tutor.entity.SmartFormOperation;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.excel.template.SmartExceRecordTemplate;
import com.drarara.tutor.excel.template.SmartExecEasyTemplate;
import com.drarara.tutor.vo.SmartFormOperationVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.tool.api.R;

/**
 * @Description: 微服务填表设置表 服务类
 */
public interface ISmartFormOperationService extends BasicService<SmartFormOperation> {
    // 获得保存参数
    List<Map<String,Long>> getParamList(List<Long> templateIds);

    /**
     * 根据主键删除
     * @param ids
     * @return
     */
    R deleteByIds(List<Long> ids);

    /**
     * 查询教师数据
     * @param page
     * @param personnelSetVO
     * @return
     */
    IPage<Map<String, Object>> getTeacherPage(IPage<Map<String, Object>> page, PersonnelSetVO personnelSetVO);

    /**
     * 查询学生数据
     * @param page
     * @param personnelSetVO
     * @return
     */
    IPage<Map<String, Object>> getStudentPage(IPage<Map<String, Object>> page, PersonnelSetVO personnelSetVO);

    /**
     * 查询教师和学生数据
     * @param page
     * @param personnelSetVO
     * @return
     */
    IPage<Map<String, Object>> getTeacherStudentPage(IPage<Map<String, Object>> page, PersonnelSetVO personnelSetVO);

    /**
     * 获取到所有的教师和学生
     * @param personnelSetVO
     * @return
     */
    List<Map<String, Object>> getTeacherStudentList(PersonnelSetVO personnelSetVO);

    /**
     * 根据Ids查询出字段详细信息
     * @param personnelSetVO
     * @return
     */
    R selectByIds(PersonnelSetVO personnelSetVO);

    /**
     * 根据后台设置获取Excel导入模版
     * @return
     */
    List<PersonnelSetTemplate> getExcelImportHelp();

    /**
     * 导入Excel并保存
     * @param list
     * @param user
     * @return
     */
    boolean importPersonnelSet(List<PersonnelSetTemplate> list, BladeUser user,Long userId,String groupName);

    /**
     * 根据Id或者treeId列表，或者key来查询人员名单并保存
     * @param personnelSetVO
     * @return
     */
    R selectByCondition(PersonnelSetVO personnelSetVO);

    /**
     * 更改已创建的调查的对象范围
     * @param smartFormOperationVO
     * @return
     */
    boolean setShareGroup(SmartFormOperationVO smartFormOperationVO);

    /**
     * 根据任务获取所有执行设置
     * @param smartFormOperationVO 包括任务id
     * @return
     */
    SmartFormOperationVO getExecRadioByTaskId(SmartFormOperationVO smartFormOperationVO);

    /**
     * 分页获取执行人员列表
     * @param page
     * @param smartFormOperationVO
     * @return
     */
    IPage<SmartFormOperationVO> getExecRecodeInExec(IPage page, SmartFormOperationVO smartFormOperationVO);

    /**
     * 获取导出数据
     * @param smartFormOperationVO
     * @return
     */
    List<SmartExecEasyTemplate> exportExec(SmartFormOperationVO smartFormOperationVO);

    /**
     * 获取执行记录
     * @param page
     * @param smartFormOperationVO
     * @return
     */
    R<IPage<SmartFormOperationVO>> getExecRecord(IPage<SmartFormOperationVO> page,SmartFormOperationVO smartFormOperationVO);

    /**
     * 导出excel
     * @param smartFormOperationVO
     * @return
     */
    List<SmartExceRecordTemplate> exportExecRecord(SmartFormOperationVO smartFormOperationVO);

    /**
     * 根据子任务生成获取填表设置
     * @param smartFormOperationVO 包含操作类型，表单类型和表单id
     * @return
     */
    R<SmartFormOperationVO> getFillRadioByCreate(SmartFormOperationVO smartFormOperationVO);

    /**
     * 根据子任务执行界面获取填表设置
     * @param smartFormOperationVO 包含操作类型，表单类型和子任务id
     * @return
     */
    R<SmartFormOperationVO> getFillRadioByExec(SmartFormOperationVO smartFormOperationVO);

    /**
     * 根据taskId获取取消执行人员数据权限内的未执行人员列表
     * @param taskId
     * @return
     */
    List<String> getUnExecutedListByTask(Long taskId);

    /**
     * 获取所有未签到列表
     * @param taskId
     * @param attendClass
     * @param date
     * @return
     */
    List<String> getUnSignedListByTask(Long taskId, String attendClass, String date);

    /**
     * 根据频率生成时间开始时间和结束时间
     * @param frequency
     * @param interval
     * @param START_TIME
     * @param END_TIME
     * @return
     */
    Map<String, String> getBeginAndEndTime(String frequency, String interval, String START_TIME, String END_TIME, String type);

    /**
     * 根据开始时间和结束时间生成日期和对应标识，第一个时间的一定要长
     * @param beginTimes
     * @param endTimes
     * @return
     */
    List<Map<String, Object>> getDateList(String[] beginTimes, String frequency, String[] endTimes, String[] offset);

    /**
     * 查询是否能全局选择
     *
     * @param taskId
     * @return
     */
    Map<String, Object> isAllDataScope(Long taskId);

    /**
     * 获取所有学生信息，用于设置数据权限
     * @param smartFormOperationDTO
     * @return
     */
    List<SmartOperationTreeVO> getStudentTree(SmartFormOperationDTO smartFormOperationDTO);

    /**
     * 获取所有教师信息，用于设置数据权限
     * @param smartFormOperationDTO
     * @return
     */
    List<SmartOperationTreeVO> getTeacherTree(SmartFormOperationDTO smartFormOperationDTO);

    /**
     * 根据班级id查询学生数据
     * @param smartFormOperationDTO
     * @return
     */
    List<Map<String, Object>> getStudentByClassId(SmartFormOperationDTO smartFormOperationDTO);

    /**
     * 根据部门id查询教师数据
     * @param smartFormOperationDTO
     * @return
     */
    List<Map<String, Object>> getTeacherByDeptId(SmartFormOperationDTO smartFormOperationDTO);

    /**
     * 查询数据权限是否存在
     * @param smartFormOperationDTO
     * @return
     */
    R selectOperation(SmartFormOperationDTO smartFormOperationDTO);

    /**
     * 针对已生成的子任务，获取所选数据权限的树列表
     * @param smartFormOperationVO
     * @return
     */
    List<SmartOperationTreeVO> getFilledTree(SmartFormOperationVO smartFormOperationVO);
}
