/*
 * Checks each row of an imported personnel-setting sheet and passes the rows that pass to the
 * operation service for saving. The constructor sets the task, operation type and roster type,
 * then calls afterInit. afterInit loads tenant student and teacher lookups, two dictionary maps
 * and the existing operation records for this task and operation type, so these snapshots stay
 * fixed while the sheet is read. verifyHandler runs once per row and keeps checking after a
 * failure, so one row can collect several messages. saveDataBase hands the accepted rows, with the
 * task id and operation type, to importPersonnelSet.
 */
package com.drarara.tutor.excel.listener;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.StudentCache;
import com.drarara.basedata.entity.TeacherCache;
import com.drarara.basedata.excel.listener.ExcelTemplateReadListenerV1;
import com.drarara.tutor.entity.SmartFormOperation;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.service.ISmartFormOperationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springblade.core.secure.BladeUser;
import org.springblade.system.cache.DictBizCache;

/**
 * @Description 人员设置模板监听类
 */
public class PersonnelSetTemplateReadListener extends ExcelTemplateReadListenerV1<PersonnelSetTemplate> {

    private ISmartFormOperationService operationService;

    private Long taskId;

    private String operationType;

    private String rosterType;

    /**
     * 所有学生的学号及对应的ID集合
     */
    private Map<String, Long> allStudentNoAndId = new HashMap<>();

    /**
     * Numbers already seen in this sheet. A number is added even when its row fails, so any later
     * row with the same number is flagged as a repeat.
     */
    private Set<String> studentNoSetByExcel=new HashSet<>();

    /**
     * 操作流水表的操作类型字典表字典值
     */
    private Map<String,String> operationTypeMap=new HashMap<>();

    /**
     * 导入人员类别字典值
     */
    private Map<String,String> rosterTypeMap=new HashMap<>();

    /**
     * 操作流水表中的操作人数据（Excel文件中的学号是否在流水表中存在，且没有被他人选择）
     */
    private List<SmartFormOperation> operationUserIdList=new ArrayList<>();

    /**
     * Maps each student number to its cached student record for the tenant; read only after
     * allStudentNoAndId confirms the number exists.
     */
    private Map<String, StudentCache> studentMapNoToStudent;

    /**
     * Maps each staff number to its cached teacher record; a missing number yields null, which
     * verifyHandler reports.
     */
    private Map<String, TeacherCache> teacherMapNoToTeacher;

    /**
     * afterInit is called last because its query needs operationType and taskId, which must be
     * assigned first.
     */
    public PersonnelSetTemplateReadListener(BladeUser user, ISmartFormOperationService operationService,Long taskId,String operationType,String rosterType) {
        super(user);
        this.operationService=operationService;
        this.taskId=taskId;
        this.operationType=operationType;
        this.rosterType=rosterType;
        this.afterInit();
    }

    public String getRedisKeyPrefix() {
        return null;
    }

    public void afterInit() {
        allStudentNoAndId = BaseCache.getAllStudentNoAndId(user.getTenantId());
        studentMapNoToStudent = BaseCache.getStudentMapNoToStudent(user.getTenantId());

        teacherMapNoToTeacher = BaseCache.getTeacherMapNoToTeacher(user.getTenantId());

        operationTypeMap= DictBizCache.getKeyValueMap("operation_type");
        rosterTypeMap = DictBizCache.getKeyValueMap("smart_form_roster_type");

        // Loads every record for this task and operation type, whoever created it; verifyHandler
        // later ignores the current user's own records.
        operationUserIdList=operationService.list(Wrappers.<SmartFormOperation>lambdaQuery()
                .eq(SmartFormOperation::getOperationType,operationType)
                .eq(SmartFormOperation::getTaskId,taskId));
    }

    public void importEnd() {
    }

    public boolean saveDataBase(List<PersonnelSetTemplate> successList, BladeUser user) {
        return operationService.importPersonnelSet(successList,user,taskId,operationType);
    }

    @Override
    public boolean verifyHandler(PersonnelSetTemplate entity) {
        // Starts true, and each failed check sets it false without returning early, so all
        // messages for the row are recorded.
        boolean isSuccess=true;
        String studentNo=entity.getStudentNo();

        // A blank roster type passes here, but then neither the "1" nor the "2" branch below runs,
        // so the number only gets the blank and repeat checks.
        if (StrUtil.isNotBlank(rosterType) && !rosterTypeMap.containsKey(rosterType)) {
            this.setErrorMessage(entity,"选择的人员类型有误，无法导入");
            isSuccess = false;
        }

        if(!operationTypeMap.containsKey(operationType)){
            this.setErrorMessage(entity,"操作类型有误，无法导入");
            isSuccess=false;
        }

        if(StrUtil.isBlank(studentNo)) {
            this.setErrorMessage(entity,"[学号/教工号]不能为空;");
            isSuccess = false;
        }

        if (StrUtil.isNotBlank(studentNo)) {
            if (studentNoSetByExcel.contains(studentNo)) {
                this.setErrorMessage(entity, "[学号/教工号]在表格中已存在;");
                isSuccess = false;
            }

            // Added after the repeat check, so the first row with a number passes that check and
            // only later rows fail it.
            studentNoSetByExcel.add(studentNo);

            // Roster type "1" is checked against student data. For example, number S001 must be in
            // allStudentNoAndId, and if the row also gives a name, it must equal the cached
            // student name.
            if(rosterTypeMap.containsKey(rosterType) && rosterType.equals("1")) {              //人员类型为学生

                if (!allStudentNoAndId.containsKey(studentNo)) {
                    this.setErrorMessage(entity, "[学号]校验不通过，请检查学号是否存在");
                    isSuccess = false;
                } else {
                    StudentCache studentCache = studentMapNoToStudent.get(studentNo);

                    // A blank name in the row skips the name comparison, so only the number is
                    // checked.
                    if (StrUtil.isNotBlank(entity.getStudentName()) && !studentCache.getStudentName().equals(entity.getStudentName())) {
                        this.setErrorMessage(entity, "[学号][姓名]不匹配;");
                        isSuccess = false;
                    }

                    if(operationUserIdList.size()>0) {
                        // Keeps records whose operation user is this student and whose creator is
                        // not the current user. If another user has already picked this student
                        // for the same task and type, the row fails; the current user's own
                        // earlier pick does not block it.
                        List<SmartFormOperation> operationList = operationUserIdList.stream().filter(obj -> obj.getOperationUserId().equals(studentCache.getId()) && !obj.getCreateUser().equals(user.getUserId())).collect(Collectors.toList());

                        if (operationList != null && operationList.size() > 0) {
                            this.setErrorMessage(entity, "[学号]" + entity.getStudentNo() + "已被其他执行人选择");
                            isSuccess = false;
                        }
                    }
                }
            }

            // Roster type "2" looks the number up among teachers instead, with the same optional
            // name match.
            if(rosterTypeMap.containsKey(rosterType) && rosterType.equals("2")) {          //人员类型为教职工

                TeacherCache teacherCache = teacherMapNoToTeacher.get(studentNo);

                if (teacherCache == null || teacherCache.equals("")) {
                    this.setErrorMessage(entity, "[教工号]校验不通过，请检查教工号是否存在");
                    isSuccess = false;
                }

                // The name is compared only when a teacher was found, which avoids dereferencing a
                // null record.
                if (teacherCache != null && StrUtil.isNotBlank(entity.getStudentName()) && !teacherCache.getTeacherName().equals(entity.getStudentName())) {
                    this.setErrorMessage(entity, "[教工号][姓名]不匹配;");
                    isSuccess = false;
                }
            }
        }

        return isSuccess;
    }
}
