/*
 * Manages operation records that link a smart form task to users or groups, and builds the
 * selection trees and statistics around them. Each record carries a task id, an operation user id
 * and an operation type code; the codes "01", "02", "03", "04" and "06" are used here. Selection
 * methods insert records one per chosen person or delete them, either by an explicit id list or by
 * every person matching a filter. Tree methods take flat rows from the model client or mapper,
 * build the top department layer with getDeptTreeByDataResult, then hang majors, grades and
 * classes under nodes found by getNodeById. Query methods wrap the query key as a LIKE pattern,
 * and for the "shared" ascription pass the scope map from isAllDataScope to the mapper. Cycle
 * tasks need a date and a "start~end" time slot, which are turned into start and end timestamps.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.entity.Major;
import com.drarara.basedata.feign.ICommonModelClient;
import com.drarara.basedata.feign.IDeptManagerClient;
import com.drarara.basedata.vo.PersonnelSetVO;
import com.drarara.tutor.dto.SmartFormOperationDTO;
import com.drarara.tutor.entity.SmartFormOperation;
import com.drarara.tutor.entity.SmartFormTask;
import com.drarara.tutor.excel.template.PersonnelSetTemplate;
import com.drarara.tutor.excel.template.SmartExceRecordTemplate;
import com.drarara.tutor.excel.template.SmartExecEasyTemplate;
import com.drarara.tutor.mapper.SmartFormOperationMapper;
import com.drarara.tutor.mapper.SmartFormTaskMapper;
import com.drarara.tutor.service.ISmartFormOperationService;
import com.drarara.tutor.vo.SmartFormOperationVO;
import com.drarara.tutor.vo.SmartFormTaskVO;
import com.drarara.tutor.vo.SmartOperationTreeVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.core.tool.utils.StringUtil;
import org.springblade.system.cache.DictBizCache;
import org.springblade.system.cache.DictCache;
import org.springblade.system.cache.SysCache;
import org.springblade.system.entity.Dept;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 智能表单操作记录表 服务实现类
 */
@Service
@AllArgsConstructor
public class SmartFormOperationServiceImpl extends BasicServiceImpl<SmartFormOperationMapper, SmartFormOperation> implements ISmartFormOperationService {


    /**
     * Loads task details: the cycle flag, task type, creator and date strings.
     */
    private SmartFormTaskMapper taskMapper;
    /**
     * Used only by isAllDataScope, to fetch the departments of a user holding the dept_manager
     * role.
     */
    private IDeptManagerClient deptManagerClient;
    /**
     * Returns flat tree rows for a named model ("smart_operation_student" or
     * "smart_operation_teacher") built from string parameters.
     */
    private ICommonModelClient modelClient;

    /**
     * 根据传入的deptIdlist返回paramList
     *
     * @param deptIdlist
     */
    @Override
    public List<Map<String, Long>> getParamList(List<Long> deptIdlist) {

        // Each map holds exactly the keys deptId, majorId and classId. A null majorId or classId
        // marks a filter at a wider level.
        List<Map<String, Long>> paramList = new ArrayList<>();
        // The ids are joined with commas, so [11, 22] becomes "11,22". This string is sent to each
        // lookup in turn and shrinks as ids are matched.
        String deptIdStr = CollUtil.join(deptIdlist,",");

        //班级按班级查
        List<com.drarara.basedata.entity.Class> classList = baseMapper.getClassList(deptIdStr);
        // Class-level filters come first. Each class row yields a map holding all three ids.
        if (classList.size() > 0) {
            for (int i = 0; i < classList.size(); i++) {
                Long classId = classList.get(i).getId();
                Long majorId = classList.get(i).getMajorId();
                Long deptId = classList.get(i).getDeptId();
                // Removes the text of the class's dept, major and class ids from the joined string
                // by plain substring replacement, so that ids already covered by a class are not
                // looked up again as majors or departments.
                deptIdStr = deptIdStr.replace(deptId.toString(), "").replace(majorId.toString(), "").replace(classId.toString(), "");
                Map<String, Long> classMap = new HashMap<>();
                classMap.put("deptId", deptId);
                classMap.put("majorId", majorId);
                classMap.put("classId", classId);
                paramList.add(classMap);
            }
        }

        //按专业查意味着classId为空
        if (deptIdStr.length()>0) {
            // Runs only when some text is left after the class pass. Each major found yields a map
            // with classId null.
            List<Major> majorList = baseMapper.getMajorList(deptIdStr);
            if (majorList.size() > 0) {
                for (int j = 0; j < majorList.size(); j++) {
                    Long majorIda = majorList.get(j).getId();
                    Long deptIda = majorList.get(j).getDeptId();
                    // Strips the major and its department in the same way, so that the department
                    // pass sees only ids not yet covered.
                    deptIdStr = deptIdStr.replace(majorIda.toString(), "").replace(deptIda.toString(), "");
                    Map<String, Long> majorMap = new HashMap<>();
                    majorMap.put("deptId", deptIda);
                    majorMap.put("majorId", majorIda);
                    majorMap.put("classId", null);
                    paramList.add(majorMap);
                }
            }
        }

        //按系查意味着classId, majorId为空
        if (deptIdStr.length() > 0) {
            // This lookup returns bare department ids, so each map carries only deptId.
            List<Long> deptList = baseMapper.getDeptList(deptIdStr);
            if (deptList.size() > 0) {
                for (int k = 0; k < deptList.size(); k++) {
                    Map<String, Long> deptMap = new HashMap<>();
                    deptMap.put("deptId", deptList.get(k));
                    deptMap.put("majorId", null);
                    deptMap.put("classId", null);
                    paramList.add(deptMap);
                }
            }
        }
        // Maps come in class, then major, then department order. An empty input list gives an
        // empty joined string and no maps from the later passes.
        return paramList;
    }


    /**
     * Builds the department layer of a tree from rows keyed DEPT_ID, DEPT_PARENT_ID, DEPT_NAME,
     * COUNT_NUM and SELECTED_NUM. Rows whose parent is 0 become roots. Other rows are attached
     * under their parent, and any department whose parent cannot be reached is appended as an
     * extra root. A null or empty list returns an empty list.
     */
    public List<SmartOperationTreeVO> getDeptTreeByDataResult(List<Map<String, Object>> dataList) {
        List<SmartOperationTreeVO> resultList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            //获取最顶层的树
            resultList = dataList.stream().filter(dept -> Long.valueOf(dept.get("DEPT_PARENT_ID").toString()).equals(0L)).map(dept -> {
                // One department can appear on many rows, one per major, grade or class. Each such
                // row maps to a node here.
                SmartOperationTreeVO deptTreeVO = new SmartOperationTreeVO();
                deptTreeVO.setTitle(dept.get("DEPT_NAME").toString());
                deptTreeVO.setLabel(deptTreeVO.getTitle());
                deptTreeVO.setValue(Long.valueOf(dept.get("DEPT_ID").toString()));
                deptTreeVO.setId(Long.valueOf(dept.get("DEPT_ID").toString()));
                deptTreeVO.setKey(Long.valueOf(dept.get("DEPT_ID").toString()));
                deptTreeVO.setParentId(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()));
                deptTreeVO.setLevel("LEVEL_DEPT");
                // Roots start flagged "1". appendDeptToDeptTree sets the flag to "0" once it
                // attaches a child department under the node.
                deptTreeVO.setIsTriggerLoad("1");
                //查询节点是否有子节点
                deptTreeVO.setHasChildren(checkDeptHasChild(dataList, dept.get("DEPT_ID").toString()));

                //聚合获取可选数和已选数
                List<Map<String, Object>> filterList = dataList.stream().filter(m -> m.get("DEPT_ID").equals(dept.get("DEPT_ID"))).collect(Collectors.toList());
                // Totals are summed over every row with the same DEPT_ID. Rows carrying 3 and 5
                // give a count of 8. The ids are compared as raw objects with equals.
                int count = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("COUNT_NUM").toString())).sum();
                int selectedNum = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("SELECTED_NUM").toString())).sum();
                deptTreeVO.setCount(count);
                deptTreeVO.setSelectedNum(selectedNum);
                return deptTreeVO;
            }).distinct().collect(Collectors.toList());

            // All rows not at the top level, including repeated rows of the same department.
            List<Map<String, Object>> subList = dataList.stream().filter(dept -> !(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()).equals(0L))).collect(Collectors.toList());
            // Holds departments not yet placed in the tree, keyed by id; the last row for an id
            // wins. appendDeptToDeptTree removes each department once it has been attached.
            Map<Long, Map<String, Object>> subMap = new HashMap<>();
            subList.forEach(dept -> {
                subMap.put(Long.valueOf(dept.get("DEPT_ID").toString()), dept);
            });

            //挂子部门节点
            List<SmartOperationTreeVO> finalOperatorTreeVOList = resultList;
            // Rows repeat per department, so the same department can be offered several times. The
            // child-id check in appendDeptToDeptTree keeps one node per department.
            subList.forEach(dept -> {
                appendDeptToDeptTree(dept, finalOperatorTreeVOList, subMap, dataList);
            });

            // Whatever is still pending had no parent reachable in the tree. These departments are
            // promoted to roots so they still appear.
            if (subMap.size() > 0) {
                // This is a key view of subMap. The loop below only reads the map, so it does not
                // change the keys it walks.
                Set<Long> remnantDeptSet = subMap.keySet();
                remnantDeptSet.forEach(deptId -> {
                    Map<String, Object> dept = subMap.get(deptId);
                    SmartOperationTreeVO deptTreeVO = new SmartOperationTreeVO();
                    deptTreeVO.setTitle(dept.get("DEPT_NAME").toString());
                    deptTreeVO.setLabel(deptTreeVO.getTitle());
                    deptTreeVO.setValue(Long.valueOf(dept.get("DEPT_ID").toString()));
                    deptTreeVO.setId(Long.valueOf(dept.get("DEPT_ID").toString()));
                    deptTreeVO.setKey(Long.valueOf(dept.get("DEPT_ID").toString()));
                    deptTreeVO.setParentId(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()));
                    deptTreeVO.setLevel("LEVEL_DEPT");
                    deptTreeVO.setIsTriggerLoad("1");
                    //查询节点是否有子节点
                    deptTreeVO.setHasChildren(checkDeptHasChild(dataList, dept.get("DEPT_ID").toString()));

                    List<Map<String, Object>> filterList = dataList.stream().filter(m -> m.get("DEPT_ID").equals(dept.get("DEPT_ID"))).collect(Collectors.toList());
                    int count = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("COUNT_NUM").toString())).sum();
                    int selectedNum = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("SELECTED_NUM").toString())).sum();
                    deptTreeVO.setCount(count);
                    deptTreeVO.setSelectedNum(selectedNum);
                    // Adds to the same list object as resultList, so these extra roots are part of
                    // the returned tree.
                    finalOperatorTreeVOList.add(deptTreeVO);
                });
            }
        }
        return resultList;
    }

    /**
     * Returns true when some row names deptId as its parent, or when some row of this department
     * carries a non-empty MAJOR_ID. Ids are compared as strings through toString. A department
     * with neither is treated as a leaf.
     */
    public boolean checkDeptHasChild(List<Map<String, Object>> depts, String deptId) {
        //是否有下级部门
        long deptChildCount = depts.stream().filter(d -> deptId.equals(d.get("DEPT_PARENT_ID").toString())).count();

        //其他情况查询系下是否拥有专业
        long majorChildCount = depts.stream().filter(d -> deptId.equals(d.get("DEPT_ID").toString()) && Func.isNotEmpty(d.get("MAJOR_ID"))).count();

        //如果以上情况都不是，则证明已经是末级班级或者学生，不需要手动判断是否有子集
        return deptChildCount > 0 || majorChildCount > 0;

    }

    /**
     * Places one department under its parent, placing the parent first when needed. If the parent
     * is already in the tree, the child is added once and removed from subMap. If the parent is
     * only pending in subMap, the parent is placed recursively and then this department is tried
     * again. If the parent is neither, the department stays in subMap.
     */
    public void appendDeptToDeptTree(Map<String, Object> dept, List<SmartOperationTreeVO> operationTree, Map<Long, Map<String, Object>> subMap, List<Map<String, Object>> dataList) {
        // A null row or a department that is its own parent is skipped. A self-parent would
        // otherwise recurse forever through the pending branch.
        if (dept == null || Long.valueOf(dept.get("DEPT_ID").toString()).equals(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()))) {
            return;
        }
        SmartOperationTreeVO parentNode = getNodeById(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()), null, operationTree);
        if (parentNode != null) {
            // The parent now has children built locally, so it is flagged "0" rather than "1".
            parentNode.setIsTriggerLoad("0");
            // Relies on getChildren returning a non-null list, since it is streamed and added to
            // directly.
            List<Long> childIds = parentNode.getChildren().stream().map(child -> child.getId()).collect(Collectors.toList());
            if (!childIds.contains(Long.valueOf(dept.get("DEPT_ID").toString()))){
                SmartOperationTreeVO deptNode = new SmartOperationTreeVO();
                deptNode.setTitle(dept.get("DEPT_NAME").toString());
                deptNode.setLabel(deptNode.getTitle());
                deptNode.setValue(Long.valueOf(dept.get("DEPT_ID").toString()));
                deptNode.setId(Long.valueOf(dept.get("DEPT_ID").toString()));
                deptNode.setKey(Long.valueOf(dept.get("DEPT_ID").toString()));
                deptNode.setParentId(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()));
                deptNode.setLevel("LEVEL_DEPT");
                //查询节点是否有子节点
                deptNode.setHasChildren(checkDeptHasChild(dataList, dept.get("DEPT_ID").toString()));
                //聚合获取可选数和已选数
                List<Map<String, Object>> filterList = dataList.stream().filter(m -> m.get("DEPT_ID").equals(dept.get("DEPT_ID"))).collect(Collectors.toList());
                // Same per-department sum as for the roots. Every row with the same DEPT_ID adds
                // its COUNT_NUM and SELECTED_NUM.
                int count = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("COUNT_NUM").toString())).sum();
                int selectedNum = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("SELECTED_NUM").toString())).sum();
                deptNode.setCount(count);
                deptNode.setSelectedNum(selectedNum);
                parentNode.getChildren().add(deptNode);
                //上级结点已经存在
                subMap.remove(deptNode.getId());
            }
        } else {
            // Example: D3 has parent D2, D2 has parent D1, and D1 is a root. When D3 comes first,
            // D2 is not in the tree yet but is pending, so D2 is attached under D1 and removed
            // from subMap, and D3 is then retried and placed under D2.
            if (subMap.get(Long.valueOf(dept.get("DEPT_PARENT_ID").toString())) != null) {
                //先挂入父节点
                appendDeptToDeptTree(subMap.get(Long.valueOf(dept.get("DEPT_PARENT_ID").toString())), operationTree, subMap, dataList);
                //判断父节点是否存在
                SmartOperationTreeVO parentExist = getNodeById(Long.valueOf(dept.get("DEPT_PARENT_ID").toString()), null, operationTree);
                if (parentExist != null) {
                    // The retry ends, because the parent is now found by getNodeById and the first
                    // branch runs.
                    appendDeptToDeptTree(dept, operationTree, subMap, dataList);
                }
            }

        }
    }

    /**
     * Attaches a major node under the node whose id equals the row's DEPT_ID. Rows without a major
     * are skipped.
     */
    public void appendMajorToDeptTree(Map<String, Object> major, List<SmartOperationTreeVO> operationTree, List<Map<String, Object>> dataList) {
        // Concatenating with "" turns a null value into the text "null", which is why that text is
        // checked as well as blank.
        String major_id = major.get("MAJOR_ID") + "";
        if (StringUtil.isBlank(major_id) || StringUtil.equals(major_id, "null")) {
            return;
        }
        // Searches by id alone (zyId null), so the first node anywhere in the tree with that id is
        // taken as the parent.
        SmartOperationTreeVO parentNode = getNodeById(Long.valueOf(major.get("DEPT_ID").toString()), null, operationTree);
        if (parentNode != null) {
            SmartOperationTreeVO majorNode = new SmartOperationTreeVO();
            majorNode.setTitle(major.get("MAJOR_NAME").toString());
            majorNode.setLabel(majorNode.getTitle());
            majorNode.setValue(Long.valueOf(major.get("MAJOR_ID").toString()));
            majorNode.setId(Long.valueOf(major.get("MAJOR_ID").toString()));
            majorNode.setKey(Long.valueOf(major.get("MAJOR_ID").toString()));
            majorNode.setParentId(Long.valueOf(major.get("DEPT_ID").toString()));
            majorNode.setLevel("LEVEL_MAJOR");

            //聚合获取可选数和已选数
            List<Map<String, Object>> filterList = dataList.stream().filter(m -> major.get("MAJOR_ID").equals(m.get("MAJOR_ID"))).collect(Collectors.toList());
            // Sums over every row with the same MAJOR_ID, whatever its department.
            int count = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("COUNT_NUM").toString())).sum();
            int selectedNum = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("SELECTED_NUM").toString())).sum();
            majorNode.setCount(count);
            majorNode.setSelectedNum(selectedNum);
            // A major appears on many rows, one per grade or class. The id check keeps a single
            // node per major under each parent.
            if (!parentNode.getChildren().stream().anyMatch(p -> p.getId().equals(majorNode.getId()))){
                parentNode.getChildren().add(majorNode);
            }

        }
    }

    /**
     * Attaches a grade node under its major. The grade text becomes the node's id, value and key,
     * so it must be numeric; any other text makes Long.valueOf throw NumberFormatException.
     * Because the same grade id repeats under different majors, classes find their grade by the
     * grade and major pair.
     */
    public void appendGradeToDeptTree(Map<String, Object> grade, List<SmartOperationTreeVO> operationTree, List<Map<String, Object>> dataList) {
        String major_id = grade.get("MAJOR_ID") + "";
        if (StringUtil.isBlank(major_id) || StringUtil.equals(major_id, "null")) {
            return;
        }

        String grade_str = grade.get("GRADE") + "";
        if (StringUtil.isBlank(grade_str) || StringUtil.equals(grade_str, "null")) {
            return;
        }

        // The grade's parent is the node whose id equals MAJOR_ID.
        SmartOperationTreeVO parentNode = getNodeById(Long.valueOf(grade.get("MAJOR_ID").toString()), null, operationTree);
        if (parentNode != null) {
            SmartOperationTreeVO gradeNode = new SmartOperationTreeVO();
            gradeNode.setTitle(grade.get("GRADE").toString());
            gradeNode.setLabel(gradeNode.getTitle());
            gradeNode.setValue(Long.valueOf(grade.get("GRADE").toString()));
            gradeNode.setId(Long.valueOf(grade.get("GRADE").toString()));
            gradeNode.setKey(Long.valueOf(grade.get("GRADE").toString()));
            gradeNode.setParentId(Long.valueOf(grade.get("MAJOR_ID").toString()));
            gradeNode.setLevel("LEVEL_GRADE");

            //聚合获取可选数和已选数
            List<Map<String, Object>> filterList = dataList.stream().filter(m -> grade.get("GRADE").equals(m.get("GRADE")) && grade.get("MAJOR_ID").equals(m.get("MAJOR_ID"))).collect(Collectors.toList());
            // Only rows with both the same grade and the same major are summed, so one grade under
            // two majors gets separate totals.
            int count = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("COUNT_NUM").toString())).sum();
            int selectedNum = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("SELECTED_NUM").toString())).sum();
            gradeNode.setCount(count);
            gradeNode.setSelectedNum(selectedNum);
            // The duplicate check runs within this major's children only, so the same grade can
            // appear once under each major.
            if (!parentNode.getChildren().stream().anyMatch(p -> p.getId().equals(gradeNode.getId()))){
                parentNode.getChildren().add(gradeNode);
            }
        }
    }

    /**
     * Attaches a class node under its grade. The row must carry a major, a grade and a class; if
     * any of them is blank or null, the row is skipped.
     */
    public void appendClassToDeptTree(Map<String, Object> classes, List<SmartOperationTreeVO> operationTree,List<Map<String, Object>> dataList) {
        String major_id = classes.get("MAJOR_ID") + "";
        if (StringUtil.isBlank(major_id) || StringUtil.equals(major_id, "null")) {
            return;
        }

        String grade_str = classes.get("GRADE") + "";
        if (StringUtil.isBlank(grade_str) || StringUtil.equals(grade_str, "null")) {
            return;
        }

        String class_id = classes.get("CLASS_ID") + "";
        if (StringUtil.isBlank(class_id) || StringUtil.equals(class_id, "null")) {
            return;
        }
        // Passing MAJOR_ID as zyId makes getNodeById accept only a LEVEL_GRADE node with this
        // grade id whose parent is this major, so the class does not land under the same grade of
        // another major.
        SmartOperationTreeVO parentNode = getNodeById(Long.valueOf(classes.get("GRADE").toString()), Long.valueOf(classes.get("MAJOR_ID").toString()), operationTree);
        if (parentNode != null) {
            SmartOperationTreeVO classNode = new SmartOperationTreeVO();
            classNode.setTitle(classes.get("CLASS_NAME").toString());
            classNode.setLabel(classNode.getTitle());
            classNode.setValue(Long.valueOf(classes.get("CLASS_ID").toString()));
            classNode.setId(Long.valueOf(classes.get("CLASS_ID").toString()));
            classNode.setKey(Long.valueOf(classes.get("CLASS_ID").toString()));
            classNode.setParentId(Long.valueOf(classes.get("GRADE").toString()));
            classNode.setLevel("LEVEL_CLASS");

            //聚合获取可选数和已选数
            List<Map<String, Object>> filterList = dataList.stream().filter(m -> classes.get("CLASS_ID").equals(m.get("CLASS_ID"))).collect(Collectors.toList());
            // Sums over every row with the same CLASS_ID.
            int count = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("COUNT_NUM").toString())).sum();
            int selectedNum = filterList.stream().mapToInt(m -> Integer.parseInt(m.get("SELECTED_NUM").toString())).sum();
            classNode.setCount(count);
            classNode.setSelectedNum(selectedNum);
            // Classes repeat across rows, so each class is added once per grade node.
            if (!parentNode.getChildren().stream().anyMatch(p -> p.getId().equals(classNode.getId()))){
                parentNode.getChildren().add(classNode);
            }
        }
    }

    /**
     * Attaches a person node under the node whose id equals CLASS_ID. The title is XGH, the label
     * is XG_NAME, and the id, value and key come from OPERATION_USER_ID. No counts are set on
     * person nodes.
     */
    public void appendStudentToDeptTree(Map<String, Object> studentMap, List<SmartOperationTreeVO> operationTree, List<Map<String, Object>> dataList) {
        String class_id = studentMap.get("CLASS_ID") + "";
        if (StringUtil.isBlank(class_id) || StringUtil.equals(class_id, "null")) {
            return;
        }
        // A class node must already be in the tree; otherwise the row is dropped.
        SmartOperationTreeVO parentNode = getNodeById(Long.valueOf(studentMap.get("CLASS_ID").toString()), null, operationTree);
        if (parentNode != null) {
            SmartOperationTreeVO studentNode = new SmartOperationTreeVO();
            studentNode.setTitle(studentMap.get("XGH").toString());
            studentNode.setLabel(studentMap.get("XG_NAME").toString());
            studentNode.setValue(Long.valueOf(studentMap.get("OPERATION_USER_ID").toString()));
            studentNode.setId(Long.valueOf(studentMap.get("OPERATION_USER_ID").toString()));
            studentNode.setKey(Long.valueOf(studentMap.get("OPERATION_USER_ID").toString()));
            studentNode.setParentId(Long.valueOf(studentMap.get("CLASS_ID").toString()));
            studentNode.setLevel("LEVEL_PERSON");
            // A person is added once per class node, matched by user id.
            if (!parentNode.getChildren().stream().anyMatch(p -> p.getId().equals(studentNode.getId()))){
                parentNode.getChildren().add(studentNode);
            }
        }
    }

    /**
     * Attaches a person node directly under the department node whose id equals DEPT_ID. The
     * fields are filled as for students.
     */
    public void appendTeacherToDeptTree(Map<String, Object> teacherMap, List<SmartOperationTreeVO> operationTree, List<Map<String, Object>> dataList) {
        String dept_id = teacherMap.get("DEPT_ID") + "";
        if (StringUtil.isBlank(dept_id) || StringUtil.equals(dept_id, "null")) {
            return;
        }
        SmartOperationTreeVO parentNode = getNodeById(Long.valueOf(teacherMap.get("DEPT_ID").toString()), null, operationTree);
        if (parentNode != null) {
            SmartOperationTreeVO teacherNode = new SmartOperationTreeVO();
            teacherNode.setTitle(teacherMap.get("XGH").toString());
            teacherNode.setLabel(teacherMap.get("XG_NAME").toString());
            teacherNode.setValue(Long.valueOf(teacherMap.get("OPERATION_USER_ID").toString()));
            teacherNode.setId(Long.valueOf(teacherMap.get("OPERATION_USER_ID").toString()));
            teacherNode.setKey(Long.valueOf(teacherMap.get("OPERATION_USER_ID").toString()));
            teacherNode.setParentId(Long.valueOf(teacherMap.get("DEPT_ID").toString()));
            teacherNode.setLevel("LEVEL_PERSON");
            if (!parentNode.getChildren().stream().anyMatch(p -> p.getId().equals(teacherNode.getId()))){
                parentNode.getChildren().add(teacherNode);
            }
        }
    }

    /**
     * Depth-first search of the tree. With zyId null it returns the first node whose id equals
     * deptParentId. With zyId set it returns only a LEVEL_GRADE node with that id whose parent id
     * equals zyId. It returns null when nothing matches.
     */
    public SmartOperationTreeVO getNodeById(Long deptParentId, Long zyId, List<SmartOperationTreeVO> operationTree) {
        SmartOperationTreeVO result = null;
        // Ids of the nodes at this level, used to decide whether to look deeper.
        List<Long> idList = operationTree.stream().map(treeNode -> treeNode.getId()).collect(Collectors.toList());
        for (SmartOperationTreeVO treeNode : operationTree) {
            if (zyId == null && deptParentId.equals(treeNode.getId())){
                result = treeNode;
                //查找到后跳出循环
                return result;
            }
            // Grade ids repeat across majors, so the major id tells them apart.
            if ("LEVEL_GRADE".equals(treeNode.getLevel()) && zyId != null
                    && deptParentId.equals(treeNode.getId()) && zyId.equals(treeNode.getParentId())){
                result = treeNode;
                //查找到后跳出循环
                return result;
            }
            // The search goes into children only when the id is absent at the current level. If
            // the id is present here but none of these nodes satisfied the grade test, this level
            // returns null.
            if (!idList.contains(deptParentId)){
                if (treeNode.getChildren() != null && treeNode.getChildren().size() > 0) {
                    // Copies the children into a fresh list typed as SmartOperationTreeVO for the
                    // recursive call.
                    List<SmartOperationTreeVO> children = treeNode.getChildren().stream().map(childNode-> (SmartOperationTreeVO)childNode).collect(Collectors.toList());
                    SmartOperationTreeVO temp = getNodeById(deptParentId, zyId, children);
                    if (temp != null) {
                        result = temp;
                        //查找到后跳出循环
                        return result;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public R deleteByIds(List<Long> ids) {

        int cntSuccess = 0;
        int cntFail = 0;
        boolean res;
        // Deletes one id at a time and counts true results as successes and false results as
        // failures. The result is always R.success, with both counts in the message; an empty list
        // reports 0 and 0.
        for (Long id : ids) {
            res = deleteById(id);
            if (res) {
                ++cntSuccess;
            } else {
                ++cntFail;
            }
        }
        // The {} placeholders are filled in order with the success count, the failure count and a
        // fixed explanation text.
        return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "智能表单操作记录表已被使用，不可删除"));
    }

    @Transactional
    boolean deleteById(Long id) {
        return removeById(id);
    }


    @Override
    public IPage<Map<String, Object>> getTeacherPage(IPage<Map<String, Object>> page, PersonnelSetVO personnelSetVO) {
        // The key becomes a LIKE pattern, so "li" is sent as "%li%". This changes the caller's
        // object in place.
        if (StrUtil.isNotBlank(personnelSetVO.getQueryKey())) {
            personnelSetVO.setQueryKey("%" + personnelSetVO.getQueryKey() + "%");
        }
        if (CollUtil.isNotEmpty(personnelSetVO.getDeptIdList())) {
            // Builds an SQL-style list literal: [1, 2] joins to "1', '2" and is wrapped as "('1',
            // '2')".
            String deptIds = CollUtil.join(personnelSetVO.getDeptIdList(), "', '");
            deptIds = StrUtil.format("('{}')", deptIds);
            personnelSetVO.setDeptIds(deptIds);
        }
        if (CollUtil.isNotEmpty(personnelSetVO.getRoleList())) {
            // Each role alias is resolved to a role id through SysCache and wrapped for LIKE; an
            // id of 7 becomes "%7%".
            List<String> roleList = personnelSetVO.getRoleList().stream().map(role -> StrUtil.format("%{}%", SysCache.getRoleIdByAlias(role))).collect(Collectors.toList());
            personnelSetVO.setRoleIdList(roleList);
        }
        // The current session user is passed to the mapper with the filters.
        Long userId = SecureUtil.getUserId();
        // The mapper rows are set as the records of the page passed in, and that page is returned.
        return page.setRecords(baseMapper.getTeacherPage(page, personnelSetVO, userId));
    }

    @Override
    public IPage<Map<String, Object>> getStudentPage(IPage<Map<String, Object>> page, PersonnelSetVO personnelSetVO) {
        if (StrUtil.isNotBlank(personnelSetVO.getQueryKey())) {
            personnelSetVO.setQueryKey("%" + personnelSetVO.getQueryKey() + "%");
        }
        // With no departments the mapper receives an empty list; otherwise it receives the class,
        // major and department maps from getParamList.
        List<Map<String, Long>> paramList = new ArrayList<>();
        if (CollUtil.isNotEmpty(personnelSetVO.getDeptIdList())) {
            paramList = getParamList(personnelSetVO.getDeptIdList());
        }
        Long userId = SecureUtil.getUserId();
        return page.setRecords(baseMapper.getStudentPage(page, personnelSetVO, userId,paramList));

    }

    @Override
    public IPage<Map<String, Object>> getTeacherStudentPage(IPage<Map<String, Object>> page, PersonnelSetVO personnelSetVO) {
        // Prepares the filters exactly as getTeacherPage does, then queries the combined teacher
        // and student mapper method.
        if (StrUtil.isNotBlank(personnelSetVO.getQueryKey())) {
            personnelSetVO.setQueryKey("%" + personnelSetVO.getQueryKey() + "%");
        }
        if (CollUtil.isNotEmpty(personnelSetVO.getDeptIdList())) {
            String deptIds = CollUtil.join(personnelSetVO.getDeptIdList(), "', '");
            deptIds = StrUtil.format("('{}')", deptIds);
            personnelSetVO.setDeptIds(deptIds);
        }
        if (CollUtil.isNotEmpty(personnelSetVO.getRoleList())) {
            List<String> roleList = personnelSetVO.getRoleList().stream().map(role -> StrUtil.format("%{}%", SysCache.getRoleIdByAlias(role))).collect(Collectors.toList());
            personnelSetVO.setRoleIdList(roleList);
        }
        Long userId = SecureUtil.getUserId();
        return page.setRecords(baseMapper.getTeacherStudentPage(page, personnelSetVO, userId));
    }

    @Override
    public List<Map<String, Object>> getTeacherStudentList(PersonnelSetVO personnelSetVO) {
        // The same preparation as getTeacherStudentPage. It calls the same mapper query with a
        // null page and returns the rows directly.
        if (StrUtil.isNotBlank(personnelSetVO.getQueryKey())) {
            personnelSetVO.setQueryKey("%" + personnelSetVO.getQueryKey() + "%");
        }
        if (CollUtil.isNotEmpty(personnelSetVO.getDeptIdList())) {
            String deptIds = CollUtil.join(personnelSetVO.getDeptIdList(), "', '");
            deptIds = StrUtil.format("('{}')", deptIds);
            personnelSetVO.setDeptIds(deptIds);
        }
        if (CollUtil.isNotEmpty(personnelSetVO.getRoleList())) {
            List<String> roleList = personnelSetVO.getRoleList().stream().map(role -> StrUtil.format("%{}%", SysCache.getRoleIdByAlias(role))).collect(Collectors.toList());
            personnelSetVO.setRoleIdList(roleList);
        }
        Long userId = SecureUtil.getUserId();
        return baseMapper.getTeacherStudentPage(null, personnelSetVO, userId);
    }


    @Override
    public R selectByIds(PersonnelSetVO personnelSet) {
        // selectType "1" inserts one record per personnel id, "0" deletes the records of this task
        // and category for those ids, and any other value fails.
        if ("1".equals(personnelSet.getSelectType())) {
            //选中该人员设置
            List<SmartFormOperation> operationList = new ArrayList<>();
            // The personnel id list must be non-null on both paths.
            List<Long> userIds = personnelSet.getPersonnelIdList();
            userIds.forEach(personnelId -> {
                SmartFormOperation operation = new SmartFormOperation();
                operation.setOperationType(personnelSet.getSetCategory());
                // Category "01" records start with isRead "0"; every other category starts with
                // "1". The category must be non-null.
                if (personnelSet.getSetCategory().equals("01")){
                    operation.setIsRead("0");
                } else {
                    operation.setIsRead("1");
                }
                operation.setTaskId(personnelSet.getId());
                operation.setOperationUserId(personnelId);
                operation.setCreateUser(SecureUtil.getUserId());
                operation.setCreateTime(DateUtil.now());
                operation.setIsDeleted(0);
                operation.setTenantId(SecureUtil.getTenantId());
                operationList.add(operation);
            });
            // The list is inserted in one batch, and R.status reports the boolean from saveBatch.
            // Records already present for these users are not looked up on this path.
            return R.status(saveBatch(operationList));
        } else if ("0".equals(personnelSet.getSelectType())) {
            //取消该人员设置
            Assert.notNull(personnelSet.getId(), "任务id不能为空");
            List<Long> userIds = personnelSet.getPersonnelIdList();
            List<Long> ids = new ArrayList<>();
            //一次查出该任务下的全部人员设置，再在内存中按人员匹配
            List<SmartFormOperation> cancelOperationList =  this.list(Wrappers.<SmartFormOperation>lambdaQuery()
                    .eq(SmartFormOperation::getTaskId, personnelSet.getId())
                    .eq(SmartFormOperation::getOperationType, personnelSet.getSetCategory()));
            // Example: users [5, 9] against records for users 5, 5 and 7 collect the ids of both
            // records for 5; user 9 adds nothing.
            for (int i = 0; i < userIds.size(); i++) {
                Long userId = userIds.get(i);
                List<SmartFormOperation> exitList = cancelOperationList.stream().filter(obj -> obj.getOperationUserId().equals(userId)).collect(Collectors.toList());
                if (exitList.size()>0) {
                    for (int j = 0; j < exitList.size(); j++) {
                        ids.add(exitList.get(j).getId());
                    }
                }
            }
            // The deletion goes through deleteByIds, so the reply carries the success and failure
            // counts.
            return deleteByIds(ids);
        } else {
            return R.fail("是否选择参数不合法");
        }
    }


    @Override
    public boolean importPersonnelSet(List<PersonnelSetTemplate> successList, BladeUser user, Long taskId, String operationType) {
        // Returns false only for a null or empty upload. Any other upload returns true, even when
        // nothing new is inserted.
        if (successList == null || successList.isEmpty()) {
            return false;
        }
        //true表示已做处理
        List<SmartFormOperation> list = this.list(Wrappers.<SmartFormOperation>lambdaQuery().eq(SmartFormOperation::getTaskId, taskId).eq(SmartFormOperation::getOperationType, operationType));
        // Sets remove duplicate user ids, both among existing records and within the upload
        // itself.
        Set<Long> exists = new HashSet<>();
        Set<Long> needInsert = new HashSet<>();
        list.forEach(obj -> {
            exists.add(obj.getOperationUserId());
        });

        successList.forEach(personnelSetTemplate -> {
            String studentNo = personnelSetTemplate.getStudentNo();
            // Each row's number is resolved to a user id with one mapper call per row.
            Long studentId = baseMapper.selectIdByNo(studentNo);
            needInsert.add(studentId);
        });

        // Example: existing {1, 2} and an upload resolving to 2, 3, 3 give needInsert {2, 3},
        // which becomes {3} after removing the existing ids.
        needInsert.removeAll(exists); //去重复添加，同时不考虑重复上传情况
        exists.clear();
        List<SmartFormOperation> smartFormOperations = new ArrayList<>();

        if (needInsert.size() > 0) {
            needInsert.forEach(id -> {
                SmartFormOperation operation = new SmartFormOperation();
                operation.setTaskId(taskId);
                operation.setOperationType(operationType);
                // Same isRead rule as selectByIds: "0" for type "01", "1" for every other type.
                if (operationType.equals("01")){
                    operation.setIsRead("0");
                } else {
                    operation.setIsRead("1");
                }
                operation.setOperationUserId(id);
                // The creator and tenant come from the user argument rather than from the session.
                operation.setCreateUser(user.getUserId());
                operation.setCreateTime(DateUtil.now());
                operation.setIsDeleted(0);
                operation.setTenantId(user.getTenantId());
                smartFormOperations.add(operation);
            });
            this.saveBatch(smartFormOperations);
        }

        return true;
    }


    @Override
    public List<PersonnelSetTemplate> getExcelImportHelp() {
        // A single sample row whose number cell holds instruction text, returned as the help
        // content for the import template.
        PersonnelSetTemplate personnelSetTemplate = new PersonnelSetTemplate();
        personnelSetTemplate.setStudentNo("学号/教工号唯一");
        List<PersonnelSetTemplate> list = new ArrayList<>();
        list.add(personnelSetTemplate);
        return list;
    }

    @Override
    @Transactional
    public R selectByCondition(PersonnelSetVO personnelSet) {
        if (StrUtil.isNotBlank(personnelSet.getQueryKey())) {
            personnelSet.setQueryKey("%" + personnelSet.getQueryKey() + "%");
        }
        // Applies a selection to every person matching the filters instead of an explicit list.
        // The whole method runs in one transaction.
        String selectType = personnelSet.getSelectType();
        // The flag is inverted for the query. Selecting ("1") asks for people not yet selected
        // (isSelect "0"); any other value asks for isSelect "1".
        String isSelect = "1".equals(personnelSet.getSelectType()) ? "0" : "1";
        personnelSet.setIsSelect(isSelect);
        Long userId = SecureUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败");
        List<Map<String, Object>> resList = new ArrayList<>();
        // setType "tea" queries teachers and "stu" queries students. Any other value leaves
        // resList empty, and the method then returns the failure below.
        if ("tea".equals(personnelSet.getSetType())) {
            //老师数据查询
            if (CollUtil.isNotEmpty(personnelSet.getDeptIdList())) {
                String deptIds = CollUtil.join(personnelSet.getDeptIdList(), "', '");
                deptIds = StrUtil.format("('{}')", deptIds);
                personnelSet.setDeptIds(deptIds);
            }
            if (CollUtil.isNotEmpty(personnelSet.getRoleList())) {
                List<String> roleList = personnelSet.getRoleList().stream().map(role -> StrUtil.format("%{}%", SysCache.getRoleIdByAlias(role))).collect(Collectors.toList());
                personnelSet.setRoleIdList(roleList);
            }
            // A null page makes the mapper return every matching row at once.
            resList = baseMapper.getTeacherPage(null, personnelSet, userId);
        } else if ("stu".equals(personnelSet.getSetType())) {
            //学生数据查询
            List<Map<String, Long>> paramList = new ArrayList<>();
            if (CollUtil.isNotEmpty(personnelSet.getDeptIdList())) {
                paramList = getParamList(personnelSet.getDeptIdList());
            }
            resList = baseMapper.getStudentPage(null, personnelSet, userId,paramList);
        }
        // Every row must carry an "id" value that parses as a long.
        List<Long> idList = resList.stream().map(personnel -> Long.valueOf(personnel.get("id").toString())).collect(Collectors.toList());
        if (CollUtil.isEmpty(idList)) {
            return R.fail("无符合指定条件人员信息");
        }
        personnelSet.setPersonnelIdList(idList);
        // selectType must be non-null here. "0" removes every record of this task and category
        // through the mapper; idList serves only as the non-empty check on this path.
        if (selectType.equals("0")) {
            //取消所有选中人员
            baseMapper.deleteAllByTaskId(personnelSet.getId(), personnelSet.getSetCategory(), userId);
            return R.data(personnelSet.getId());
        } else {
            // For "1" this inserts one record per matched id. Other values reach the error reply
            // in selectByIds.
            return selectByIds(personnelSet);
        }
    }

    @Override
    @Transactional
    public boolean setShareGroup(SmartFormOperationVO smartFormOperationVO) {
        // Needs a logged-in user; the share records are deleted and created in this user's name.
        Long userId = SecureUtil.getUser().getUserId();
        List<SmartFormOperation> saveList = new ArrayList<>();
        //删除taskId下所有分享群组
        baseMapper.deleteAllByTaskId(smartFormOperationVO.getTaskId(), "06", userId);
        baseMapper.deleteAllByTaskId(smartFormOperationVO.getTaskId(), "03", userId);
        if (CollectionUtil.isNotEmpty(smartFormOperationVO.getGroupIdList())) {
            smartFormOperationVO.getGroupIdList().forEach(groupId -> {
                SmartFormOperation operation = new SmartFormOperation();
                operation.setTaskId(smartFormOperationVO.getTaskId());
                // One "06" record per group id, with the group id stored in the operation user
                // field.
                operation.setOperationType("06");
                operation.setIsRead("1");
                operation.setOperationUserId(groupId);
                operation.setCreateUser(userId);
                operation.setCreateTime(DateUtil.now());
                operation.setIsDeleted(0);
                operation.setTenantId(SecureUtil.getTenantId());
                saveList.add(operation);
            });
        }
        if (CollectionUtil.isNotEmpty(smartFormOperationVO.getUserIds())) {
            smartFormOperationVO.getUserIds().forEach(operationId -> {
                SmartFormOperation operation = new SmartFormOperation();
                operation.setTaskId(smartFormOperationVO.getTaskId());
                // One "03" record per user id. Both kinds of share start with isRead "1".
                operation.setOperationType("03");
                operation.setIsRead("1");
                operation.setOperationUserId(operationId);
                operation.setCreateUser(userId);
                operation.setCreateTime(DateUtil.now());
                operation.setIsDeleted(0);
                operation.setTenantId(SecureUtil.getTenantId());
                saveList.add(operation);
            });
        }
        // When both lists are empty, the deletes still happen and an empty batch is saved.
        return this.saveBatch(saveList);
    }

    /**
     * 根据任务id和任务归属获取执行状态数量
     *
     * @param smartFormOperationVO
     * @return
     */
    @Override
    public SmartFormOperationVO getExecRadioByTaskId(SmartFormOperationVO smartFormOperationVO) {

        // taskAscription must be non-null. Only "shared" builds the scope map from isAllDataScope;
        // every other ascription sends a map with isAllDataScope null.
        Map<String, Object> map = new HashMap<>();
        if (smartFormOperationVO.getTaskAscription().equals("shared")) {
            map = isAllDataScope(smartFormOperationVO.getTaskId());
        } else {//我创建和我执行的不需要进行权限判断
            map.put("isAllDataScope", null);
        }
        return baseMapper.getExecRadioByTaskId(smartFormOperationVO, map);
    }

    /**
     * 执行情况中已执行或者未执行学生列表
     *
     * @param page
     * @param operationVO
     * @return
     */
    @Override
    public IPage<SmartFormOperationVO> getExecRecodeInExec(IPage page, SmartFormOperationVO operationVO) {
        // Wraps the query key for LIKE, then forces operation type "02" before querying the paged
        // list.
        if (StrUtil.isNotBlank(operationVO.getQueryKey())) {
            operationVO.setQueryKey("%" + operationVO.getQueryKey() + "%");
        }
        //02为执行
        operationVO.setOperationType("02");
        Map<String, Object> map = new HashMap<>();
        if (operationVO.getTaskAscription().equals("shared")) {
            map = isAllDataScope(operationVO.getTaskId());
        } else {//我创建和我执行的不需要进行权限判断
            map.put("isAllDataScope", null);
        }
        // The records go onto the page object passed in, which is returned.
        return page.setRecords(baseMapper.getExecRecodeInExec(page, operationVO, map));
    }

    @Override
    public List<SmartExecEasyTemplate> exportExec(SmartFormOperationVO smartFormOperationVO) {
        List<SmartExecEasyTemplate> templateList = new ArrayList<>();
        if (StrUtil.isNotBlank(smartFormOperationVO.getQueryKey())) {
            smartFormOperationVO.setQueryKey("%" + smartFormOperationVO.getQueryKey() + "%");
        }
        //02为执行
        smartFormOperationVO.setOperationType("02");
        Map<String, Object> map = new HashMap<>();
        if (smartFormOperationVO.getTaskAscription().equals("shared")) {
            map = isAllDataScope(smartFormOperationVO.getTaskId());
        } else {//我创建和我执行的不需要进行权限判断
            map.put("isAllDataScope", null);
        }
        // The same query as getExecRecodeInExec, with a null page, so every matching row is
        // exported.
        List<SmartFormOperationVO> list = baseMapper.getExecRecodeInExec(null, smartFormOperationVO, map);
        // Code-to-text maps from the system "yes_no" dictionary and the business "exec_status"
        // dictionary.
        Map<String,String> yesNoMap = DictCache.getKeyValueMap("yes_no");
        Map<String,String> execStatusMap = DictBizCache.getKeyValueMap("exec_status");
        list.forEach(vo -> {
            SmartExecEasyTemplate template = new SmartExecEasyTemplate();
            template.setTeacherName(vo.getTeacherName());
            template.setTeacherNo(vo.getTeacherNo());
            template.setDeptName(vo.getDeptName());
            // Codes missing from a dictionary map to null in the exported cell.
            template.setIsRead(yesNoMap.get(vo.getIsRead()));
            template.setExecStatus(execStatusMap.get(vo.getExecStatus()));
            templateList.add(template);
        });
        return templateList;
    }

    public List<SmartFormOperationVO> getExecRecordData(IPage<SmartFormOperationVO> page, SmartFormOperationVO smartFormOperationVO) {
        // Shared by the paged query and the export. It loads the task to find out whether it
        // repeats on a cycle.
        SmartFormTaskVO task = taskMapper.getOneDetail(smartFormOperationVO.getTaskId());
        if (task.getIsEnableCycle().equals("1")) {
            // Assert.isTrue(false, ...) throws IllegalArgumentException with this message, so a
            // cycle task without a date or time slot ends the call.
            if (StrUtil.hasEmpty(smartFormOperationVO.getDate(), smartFormOperationVO.getTimeSlot())) {
                Assert.isTrue(false, "周期任务日期和时段不能为空");
            }
            // The time slot is split on "~". Date D with slot "08:00~10:00" gives start "D 08:00"
            // and end "D 10:00". A slot without "~" makes index 1 throw.
            smartFormOperationVO.setStartTime(smartFormOperationVO.getDate() + " " + smartFormOperationVO.getTimeSlot().split("~")[0]);
            smartFormOperationVO.setEndTime(smartFormOperationVO.getDate() + " " + smartFormOperationVO.getTimeSlot().split("~")[1]);
        }
        // The task's own cycle flag is copied onto the request for the mapper.
        smartFormOperationVO.setIsEnableCycle(task.getIsEnableCycle());

        //04为填写
        smartFormOperationVO.setOperationType("04");
        // Operation type "04" is set before the scope map is built. Only "shared" gets a real
        // scope map.
        Map<String, Object> map = new HashMap<>();
        if (smartFormOperationVO.getTaskAscription().equals("shared")) {
            map = isAllDataScope(smartFormOperationVO.getTaskId());
        } else {//我创建和我执行的不需要进行权限判断
            map.put("isAllDataScope", null);
        }
        // page is null when called from exportExecRecord, so the export gets every row.
        return baseMapper.getExecRecord(page, smartFormOperationVO, map);
    }

    @Override
    public R<IPage<SmartFormOperationVO>> getExecRecord(IPage<SmartFormOperationVO> page, SmartFormOperationVO smartFormOperationVO) {

        // The rows are placed on the page passed in and wrapped in an R reply.
        List<SmartFormOperationVO> list = getExecRecordData(page, smartFormOperationVO);
        return R.data(page.setRecords(list));
    }

    @Override
    public List<SmartExceRecordTemplate> exportExecRecord(SmartFormOperationVO smartFormOperationVO) {
        List<SmartExceRecordTemplate> templateList = new ArrayList<>();
        // Copies the fill count, total and ratio of each row into an export template.
        List<SmartFormOperationVO> list = getExecRecordData(null, smartFormOperationVO);
        if (CollectionUtil.isNotEmpty(list)) {
            list.forEach(vo -> {
                SmartExceRecordTemplate temp = new SmartExceRecordTemplate();
                temp.setTeacherName(vo.getTeacherName());
                temp.setTeacherNo(vo.getTeacherNo());
                temp.setDeptName(vo.getDeptName());
                temp.setFillNum(vo.getFillNum());
                temp.setFillCount(vo.getFillCount());
                temp.setFillRadio(vo.getFillRadio());
                templateList.add(temp);
            });
        }
        return templateList;
    }

    /**
     * 创建端填写情况比例
     *
     * @param smartFormOperationVO
     * @return
     */
    @Override
    public R<SmartFormOperationVO> getFillRadioByCreate(SmartFormOperationVO smartFormOperationVO) {
        // Builds the fill ratio from the creator's side, scoped like the other statistics.
        if (StrUtil.isNotBlank(smartFormOperationVO.getQueryKey())) {
            smartFormOperationVO.setQueryKey("%" + smartFormOperationVO.getQueryKey() + "%");
        }
        // A cycle flag sent with the request takes priority; otherwise the task is loaded to read
        // it.
        String isEnableCycle = "";
        if (StrUtil.isNotBlank(smartFormOperationVO.getIsEnableCycle())) {
            isEnableCycle = smartFormOperationVO.getIsEnableCycle();
        } else {
            SmartFormTaskVO task = taskMapper.getOneDetail(smartFormOperationVO.getTaskId());
            isEnableCycle = task.getIsEnableCycle();
        }
        if (isEnableCycle.equals("1")) {
            if (StrUtil.hasBlank(smartFormOperationVO.getDate(), smartFormOperationVO.getTimeSlot())) {
                // Unlike getExecRecordData, a missing date or slot returns a failed reply rather
                // than throwing.
                return R.fail("周期任务日期和时段不能为空;");
            }
            smartFormOperationVO.setStartTime(smartFormOperationVO.getDate() + " " + smartFormOperationVO.getTimeSlot().split("~")[0]);
            smartFormOperationVO.setEndTime(smartFormOperationVO.getDate() + " " + smartFormOperationVO.getTimeSlot().split("~")[1]);
        }
        smartFormOperationVO.setIsEnableCycle(isEnableCycle);

        //04为填写
        smartFormOperationVO.setOperationType("04");
        Map<String, Object> map = new HashMap<>();
        if (smartFormOperationVO.getTaskAscription().equals("shared")) {
            map = isAllDataScope(smartFormOperationVO.getTaskId());
        } else {//我创建和我执行的不需要进行权限判断
            map.put("isAllDataScope", null);
        }
        // The ratio object is computed by the mapper, using the time window, type "04" and the
        // scope map.
        return R.data(baseMapper.getFillRadioByCreate(smartFormOperationVO, map));
    }

    /**
     * 执行端填写情况比例
     *
     * @param smartFormOperationVO
     * @return
     */
    @Override
    public R<SmartFormOperationVO> getFillRadioByExec(SmartFormOperationVO smartFormOperationVO) {
        if (StrUtil.isNotBlank(smartFormOperationVO.getQueryKey())) {
            smartFormOperationVO.setQueryKey("%" + smartFormOperationVO.getQueryKey() + "%");
        }
        // The cycle flag and time window are worked out the same way as in getFillRadioByCreate.
        String isEnableCycle = "";
        if (StrUtil.isNotBlank(smartFormOperationVO.getIsEnableCycle())) {
            isEnableCycle = smartFormOperationVO.getIsEnableCycle();
        } else {
            SmartFormTaskVO task = taskMapper.getOneDetail(smartFormOperationVO.getTaskId());
            isEnableCycle = task.getIsEnableCycle();
        }
        if (isEnableCycle.equals("1")) {
            if (StrUtil.hasBlank(smartFormOperationVO.getDate(), smartFormOperationVO.getTimeSlot())) {
                return R.fail("周期任务日期和时段不能为空");
            }
            smartFormOperationVO.setStartTime(smartFormOperationVO.getDate() + " " + smartFormOperationVO.getTimeSlot().split("~")[0]);
            smartFormOperationVO.setEndTime(smartFormOperationVO.getDate() + " " + smartFormOperationVO.getTimeSlot().split("~")[1]);
        }

        // The "created" and "shared" views must name the executor. Any other ascription is forced
        // to the current user's id, so that view sees only the user's own ratio.
        if (smartFormOperationVO.getTaskAscription().equals("created") || smartFormOperationVO.getTaskAscription().equals("shared")) {
            if (Func.isEmpty(smartFormOperationVO.getExecId())) {
                return R.fail("执行人Id(execId)不可为空!");
            }
        } else {
            smartFormOperationVO.setExecId(SecureUtil.getUser().getUserId());
        }

        smartFormOperationVO.setIsEnableCycle(isEnableCycle);
        //04为填写
        smartFormOperationVO.setOperationType("04");

        // No scope map is passed here. Filtering relies on execId and the time window.
        SmartFormOperationVO fillRadioVO = baseMapper.getFillRadioByExec(smartFormOperationVO);
        return R.data(fillRadioVO);
    }

    @Override
    public List<String> getUnExecutedListByTask(Long taskId) {
        // Tasks of type "02" return an empty list without querying the records.
        SmartFormTask task = taskMapper.getOneDetail(taskId);
        if ("02".equals(task.getTaskType())) {
            return new ArrayList<>();
        }
        return baseMapper.getUnExecutedListByTask(taskId);
    }

    @Override
    public List<String> getUnSignedListByTask(Long taskId, String date, String timeSlot) {
        // The task is loaded for its creator, cycle flag and date strings.
        SmartFormTaskVO task = taskMapper.getOneDetail(taskId);

        Long createUser = task.getCreateUser();
        Long execUserId = null;
        Long userId = AuthUtil.getUserId();
        Assert.notNull(userId, "用户身份获取失败");
        // The creator sees results by creator (execUserId null). Any other user is limited to
        // their own records (createUser null).
        if (!userId.equals(createUser)) {
            execUserId = userId;
            createUser = null;
        }

        String beginTime = null;
        String endTime = null;
        // Time bounds are computed only for cycle tasks. For other tasks both bounds stay null.
        if (task.getIsEnableCycle().equals("1")) {
            Map<String, String> timeMap = getBeginAndEndTime(date, timeSlot, task.getIsEnableCycle(), task.getStartDateStr(), task.getEndDateStr());
            beginTime = timeMap.get("beginTime");
            endTime = timeMap.get("endTime");
        }

        return baseMapper.getUnSignedListByTask(taskId, beginTime, endTime, createUser, execUserId);
    }

    @Override
    public Map<String, String> getBeginAndEndTime(String date, String timeSlot, String isEnableCycle, String startDateStr, String endDateStr) {
        String beginTime = "";
        String endTime= "";
        // Picks the base day. An explicit date comes first; otherwise a non-cycle task ("0") uses
        // its start and end date strings, and any other case uses today.
        if (Func.isNotEmpty(date)) {
            beginTime = date;
            endTime = date;
        } else if (isEnableCycle.equals("0")) {
            beginTime = startDateStr;
            endTime = endDateStr;
        } else {
            beginTime = DateUtil.format(DateUtil.now(), "yyyy-MM-dd");
            endTime = DateUtil.format(DateUtil.now(), "yyyy-MM-dd");
        }
        // A slot adds its two halves; otherwise the window covers the whole day. With no date, a
        // cycle task and no slot, the window is today 00:00:00 to today 23:59:59.
        if (StrUtil.isNotBlank(timeSlot)) {
            beginTime = beginTime + " " + timeSlot.split("~")[0];
            endTime = endTime + " " + timeSlot.split("~")[1];
        } else {
            beginTime = beginTime + " 00:00:00";
            endTime = endTime + " 23:59:59";
        }
        Map<String, String> timeMap = new HashMap<>();
        timeMap.put("beginTime", beginTime);
        timeMap.put("endTime", endTime);


        return timeMap;
    }

    @Override
    public List<Map<String, Object>> getDateList(String[] dateRange, String cycleRule, String[] singleDayRange, String[] timeSlot) {
        // Lists every occurrence of a cycle task between two dates. Each map holds startTime,
        // endTime, date and timeSlot. With only one entry in dateRange, the range is that single
        // day.
        Date startDate = DateUtil.parse(dateRange[0], "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        List<Map<String, Object>> dateList = new ArrayList<>();


        Date endDate;
        if (dateRange.length > 1) {
            endDate = DateUtil.parse(dateRange[1], "yyyy-MM-dd");
        } else {
            endDate = DateUtil.parse(dateRange[0], "yyyy-MM-dd");
        }
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        // The loop includes the end day. Both calendars hold midnight of a parsed day, so the
        // final day compares equal.
        while (calendar.before(endCalendar) || calendar.equals(endCalendar)) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 gives 0 for
            // Sunday through 6 for Saturday.
            int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);
            // The rule is matched by text containment, so a rule of "1,3,5" accepts Monday,
            // Wednesday and Friday; a Wednesday gives 4 - 1 = 3.
            if (cycleRule.contains(String.valueOf(weekIndex - 1))) {
                // When neither array has exactly one entry, each slot yields its own entry per
                // day, so 2 slots give 2 maps for each matching day. Otherwise only the first slot
                // is used.
                if (singleDayRange.length != 1 && timeSlot.length != 1) {
                    for (int i = 0; i < timeSlot.length; i++) {
                        Map<String, Object> dateMap = new HashMap<>();
                        dateMap.put("startTime", DateUtil.format(calendar.getTime(), "yyyy-MM-dd") + " " + timeSlot[i].split("~")[0]);
                        dateMap.put("endTime", DateUtil.format(calendar.getTime(), "yyyy-MM-dd") + " " + timeSlot[i].split("~")[1]);
                        dateMap.put("date", DateUtil.format(calendar.getTime(), "yyyy-MM-dd"));
                        dateMap.put("timeSlot", timeSlot[i]);
                        dateList.add(dateMap);
                    }
                } else {
                    Map<String, Object> dateMap = new HashMap<>();
                    dateMap.put("startTime", DateUtil.format(calendar.getTime(), "yyyy-MM-dd") + " " + timeSlot[0].split("~")[0]);
                    dateMap.put("endTime", DateUtil.format(calendar.getTime(), "yyyy-MM-dd") + " " + timeSlot[0].split("~")[1]);
                    dateMap.put("date", DateUtil.format(calendar.getTime(), "yyyy-MM-dd"));
                    dateMap.put("timeSlot", timeSlot[0]);
                    dateList.add(dateMap);
                }
            }
            // Advances one day. The loop ends once the calendar passes the end date.
            calendar.add(Calendar.DAY_OF_MONTH,1);
        }

        return dateList;
    }

    /**
     * 是否所有数据权限,获取部门权限
     *
     * @return
     */
    @Override
    public Map<String, Object> isAllDataScope(Long taskId) {
        // Builds the scope map the mapper uses for "shared" tasks: userId, isAllDataScope ("0" or
        // "1"), roleName, and comma-joined deptIds or classIds. The session user's role names must
        // be a non-null comma-separated string.
        BladeUser user = SecureUtil.getUser();
        String[] roleName = user.getRoleName().split(",");
        List<String> roleList = Arrays.asList(roleName);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", user.getUserId());
        map.put("isAllDataScope", "0");
        map.put("deptIds", null);
        map.put("classIds", null);
        // Rows for this task and user. Any row with IS_ENABLE "0" grants full scope.
        List<Map<String, Object>> list = baseMapper.isAllDataScope(taskId, user.getUserId());
        if (CollectionUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                // IS_ENABLE is compared with String equals, and the first "0" found ends the loop.
                if (list.get(i).get("IS_ENABLE").equals("0")) {
                    map.put("isAllDataScope", "1");
                    break;
                }
            }
        }
        // Roles are tried only when full scope was not granted, in priority order: student_worker,
        // then dept_manager, then tutor for everyone else.
        if (map.get("isAllDataScope").equals("0")) {
            if (roleList.contains("student_worker")) {
                // student_worker always gets full scope.
                map.put("isAllDataScope", "1");
                map.put("roleName", "student_worker");
            } else if (roleList.contains("dept_manager")) {
                map.put("roleName", "dept_manager");
                R<List<Dept>> rData = deptManagerClient.getDeptByDeptManger();
                // Department ids are filled only when the remote call returns code 200 with a
                // non-empty list; otherwise deptIds stays null.
                if (rData.getCode() == 200) {
                    List<Dept> deptList = rData.getData();
                    if (CollectionUtil.isNotEmpty(deptList)) {
                        List<String> deptStrList = deptList.stream().map(dept -> dept.getId().toString()).collect(Collectors.toList());
                        // Ids 3 and 8 are joined as "3,8".
                        map.put("deptIds", String.join(",", deptStrList));
                    }
                }
            } else {
                map.put("roleName", "tutor");

                List<Map<String, String>> classDeptIdList = baseMapper.getTutorManage(user.getUserId());
                if (CollectionUtil.isNotEmpty(classDeptIdList)) {
                    // Repeated classes are collapsed, so a class listed twice appears once.
                    List<String> classIdList = classDeptIdList.stream().map(c -> c.get("CLASS_ID")).distinct().collect(Collectors.toList());
                    if (CollectionUtil.isNotEmpty(classIdList)) {
                        map.put("classIds", String.join(",", classIdList));
                    }
                }

            }
        }

        return map;
    }

    /**
     * 获取学生树tree
     *
     * @param operationDTO
     * @return
     */
    @Override
    public List<SmartOperationTreeVO> getStudentTree(SmartFormOperationDTO operationDTO) {
        // Fetches the student model rows and builds a tree of department, major, grade and class.
        // The result is empty when the call fails or returns no rows.
        List<SmartOperationTreeVO> resultList = new ArrayList<>();
        //处理查询关键字
        if (StrUtil.isNotBlank(operationDTO.getQueryKey())) {
            operationDTO.setQueryKey("%" + operationDTO.getQueryKey() + "%");
        }
        Map<String, String> map = new HashMap<>();
        // The task id must be non-null. Every parameter is passed to the model client as a string.
        map.put("taskId", operationDTO.getTaskId().toString());
        map.put("operationType", operationDTO.getOperationType());
        map.put("queryKey", operationDTO.getQueryKey());
        // Department, class and major filters are added only when present. Grade is always put,
        // possibly as null.
        if (Func.isNotEmpty(operationDTO.getDeptId())) {
            map.put("deptId", operationDTO.getDeptId().toString());
        }
        if (Func.isNotEmpty(operationDTO.getClassId())) {
            map.put("classId", operationDTO.getClassId().toString());
        }
        if (Func.isNotEmpty(operationDTO.getMajorId())) {
            map.put("majorId", operationDTO.getMajorId().toString());
        }
        map.put("grade", operationDTO.getGrade());
        R<List<Map<String, Object>>> rData = modelClient.getModelJson("smart_operation_student", map);
        if (rData.isSuccess()) {
            List<Map<String, Object>> dataList = rData.getData();
            if (dataList != null && dataList.size() > 0) {
                //获取最顶层的树
                resultList = getDeptTreeByDataResult(dataList);
                //挂专业
                List<SmartOperationTreeVO> finalDeptTreeVOList = resultList;
                // Majors go in before grades and grades before classes, because each level can be
                // found by getNodeById only after its parent is in the tree.
                dataList.forEach(major -> {
                    appendMajorToDeptTree(major, finalDeptTreeVOList, dataList);
                });
                //挂年级
                dataList.forEach(grade -> {
                    appendGradeToDeptTree(grade, finalDeptTreeVOList, dataList);
                });
                //挂班级
                dataList.forEach(classes -> {
                    appendClassToDeptTree(classes, finalDeptTreeVOList, dataList);
                });
            }
        }
        return resultList;
    }

    /**
     * 获取老师tree
     *
     * @param operationDTO
     * @return
     */
    @Override
    public List<SmartOperationTreeVO> getTeacherTree(SmartFormOperationDTO operationDTO) {
        // The teacher tree has the department layer only, with counts per department. It is empty
        // when the model call fails or returns no rows.
        List<SmartOperationTreeVO> resultList = new ArrayList<>();
        //处理查询关键字
        if (StrUtil.isNotBlank(operationDTO.getQueryKey())) {
            operationDTO.setQueryKey("%" + operationDTO.getQueryKey() + "%");
        }
        Map<String, String> map = new HashMap<>();
        map.put("taskId", operationDTO.getTaskId().toString());
        map.put("operationType", operationDTO.getOperationType());
        map.put("queryKey", operationDTO.getQueryKey());
        if (Func.isNotEmpty(operationDTO.getDeptId())) {
            map.put("deptId", operationDTO.getDeptId().toString());
        }
        // Only task, operation type, query key and optional department are sent to the teacher
        // model.
        R<List<Map<String, Object>>> rData = modelClient.getModelJson("smart_operation_teacher", map);
        if (rData.isSuccess()) {
            List<Map<String, Object>> dataList = rData.getData();
            if (dataList != null && dataList.size() > 0) {

                //获取最顶层的树
                resultList = getDeptTreeByDataResult(dataList);
            }

        }
        return resultList;
    }

    /**
     * 获取班级下人员
     *
     * @param operationDTO
     * @return
     */
    @Override
    public List<Map<String, Object>> getStudentByClassId(SmartFormOperationDTO operationDTO) {
        //处理查询关键字
        if (StrUtil.isNotBlank(operationDTO.getQueryKey())) {
            // Wraps the query key for LIKE, then returns the mapper rows unchanged.
            operationDTO.setQueryKey("%" + operationDTO.getQueryKey() + "%");
        }
        List<Map<String, Object>> resultList = baseMapper.getStudentByClassId(operationDTO);
        return resultList;
    }

    /**
     * 获取系下人员
     *
     * @param operationDTO
     * @return
     */
    @Override
    public List<Map<String, Object>> getTeacherByDeptId(SmartFormOperationDTO operationDTO) {
        //处理查询关键字
        if (StrUtil.isNotBlank(operationDTO.getQueryKey())) {
            // Same key handling as getStudentByClassId, using the mapper's department-based query.
            operationDTO.setQueryKey("%" + operationDTO.getQueryKey() + "%");
        }
        List<Map<String, Object>> resultList = baseMapper.getTeacherByDeptId(operationDTO);
        return resultList;
    }


    @Override
    public R selectOperation(SmartFormOperationDTO operationDTO) {
        // personType "1" loads students by class and "2" loads teachers by department. Any other
        // value leaves the list empty.
        List<Map<String, Object>> hasSelectList = new ArrayList<>();
        if (operationDTO.getPersonType().equals("1")) {
            hasSelectList = baseMapper.getStudentByClassId(operationDTO);
        } else if (operationDTO.getPersonType().equals("2")) {
            hasSelectList = baseMapper.getTeacherByDeptId(operationDTO);
        }
        // selectType "1" selects everyone in the loaded list. Any other value removes the
        // selection at the level given in the request.
        if (operationDTO.getSelectType().equals("1")) {
            //选中全部
            List<SmartFormOperation> operationList = new ArrayList<>();
            // Rows with isSelected "0" are the only ones inserted, so people already selected get
            // no second record. Each row must carry isSelected and id.
            List<Map<String, Object>> noSelectList = hasSelectList.stream().filter(obj -> obj.get("isSelected").toString().equals("0")).collect(Collectors.toList());
            noSelectList.forEach(dto -> {
                SmartFormOperation operation = new SmartFormOperation();
                operation.setOperationUserId(Long.valueOf(dto.get("id").toString()));
                operation.setOperationType(operationDTO.getOperationType());
                if (operationDTO.getOperationType().equals("01")){
                    operation.setIsRead("0");
                } else {
                    operation.setIsRead("1");
                }
                operation.setTaskId(operationDTO.getTaskId());
                operation.setCreateUser(SecureUtil.getUserId());
                operation.setCreateTime(DateUtil.now());
                operation.setIsDeleted(0);
                operation.setTenantId(SecureUtil.getTenantId());
                operationList.add(operation);
            });
            // R.status reports the boolean from saveBatch. An empty candidate list saves an empty
            // batch.
            return R.status(this.saveBatch(operationList));
        } else {
            //取消该人员设置
            if (operationDTO.getPersonType().equals("1")) {
                // The removal runs in the mapper at the selected level, not from the rows loaded
                // above.
                return R.status(baseMapper.removeStuBySelectLevel(operationDTO));
            } else if (operationDTO.getPersonType().equals("2")) {
                return R.status(baseMapper.removeTeaBySelectLevel(operationDTO));
            } else {
                return R.fail("人员类型不符");
            }
        }
    }

    /**
     * 获取已填写人员
     * @param operationVO
     * @return
     */
    @Override
    public List<SmartOperationTreeVO> getFilledTree(SmartFormOperationVO operationVO) {
        // Tree of people who have filled the form. "shared" adds the scope map from
        // isAllDataScope, and "assigned" limits rows to tasks created by the current user. Any
        // other ascription queries with an empty scope map.
        List<SmartOperationTreeVO> resultList = new ArrayList<>();
        Map<String, Object> scopeMap = new HashMap<>();
        if (operationVO.getTaskAscription().equals("shared")) {
            scopeMap = isAllDataScope(operationVO.getTaskId());
        } else if (operationVO.getTaskAscription().equals("assigned")) {
            operationVO.setCreateUser(SecureUtil.getUserId());
        }
        List<Map<String, Object>> filledList = baseMapper.getFilledTree(operationVO, scopeMap);
        if (CollectionUtil.isNotEmpty(filledList)) {
            //获取树的顶层节点
            resultList = getDeptTreeByDataResult(filledList);
            //挂载下级节点
            if (operationVO.getPersonType().equals("1")) {
                // Only students (personType "1") get majors, grades and classes below the
                // departments. Teachers keep the department layer alone.
                List<SmartOperationTreeVO> finalDeptTreeVOList = resultList;
                // A copy of the rows, with the same contents, used for the grade and class totals.
                List<Map<String, Object>> dataList = new ArrayList<>(filledList);
                //挂专业
                filledList.forEach(major -> {
                    appendMajorToDeptTree(major, finalDeptTreeVOList, filledList);
                });
                //挂年级
                filledList.forEach(grade -> {
                    appendGradeToDeptTree(grade, finalDeptTreeVOList, dataList);
                });
                //挂班级
                filledList.forEach(classes -> {
                    appendClassToDeptTree(classes, finalDeptTreeVOList, dataList);
                });
            }
        }
        return resultList;
    }
}
