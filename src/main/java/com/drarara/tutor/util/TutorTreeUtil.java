package com.drarara.tutor.util;

import com.drarara.tutor.constant.SmartFormConstant;
import com.drarara.tutor.vo.SmartOperationTreeVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.springblade.core.tool.node.TreeNode;
import org.springblade.core.tool.utils.Func;

/**
 * 选人机构树工具类: 院系 -> 专业 -> 年级 -> 班级, built from the rows of a basedata model
 * (ICommonModelClient.getModelJson). Row keys read: DEPT_ID, DEPT_NAME, DEPT_PARENT_ID, MAJOR_ID, MAJOR_NAME,
 * GRADE (a number, e.g. 2021), CLASS_ID, CLASS_NAME, COUNT_NUM (persons selectable), SELECTED_NUM (persons selected).
 * A student tree has one row per class (or per dept/major/grade without one); a teacher tree one row per dept.
 */
public class TutorTreeUtil {

	/**
	 * 院系树: every dept of the rows once, a dept under its parent dept when the parent is among the rows,
	 * else at the top
	 */
	public static List<SmartOperationTreeVO> getDeptTreeByDataResult(List<Map<String, Object>> dataList) {
		Map<Long, SmartOperationTreeVO> deptMap = new LinkedHashMap<>();
		for (Map<String, Object> row : dataList) {
			Long deptId = id(row, "DEPT_ID");
			if (deptId != null && !deptMap.containsKey(deptId)) {
				SmartOperationTreeVO node = node(deptId, id(row, "DEPT_PARENT_ID"), String.valueOf(row.get("DEPT_NAME")),
					SmartFormConstant.LEVEL_DEPT, dataList, m -> deptId.equals(id(m, "DEPT_ID")));
				node.setIsTriggerLoad("1");
				node.setHasChildren(dataList.stream().anyMatch(m -> deptId.equals(id(m, "DEPT_PARENT_ID"))
					|| deptId.equals(id(m, "DEPT_ID")) && id(m, "MAJOR_ID") != null));
				deptMap.put(deptId, node);
			}
		}
		List<SmartOperationTreeVO> resultList = new ArrayList<>();
		for (SmartOperationTreeVO node : deptMap.values()) {
			SmartOperationTreeVO parent = node.getId().equals(node.getParentId()) ? null : deptMap.get(node.getParentId());
			if (parent == null) {
				resultList.add(node);
			} else {
				parent.setIsTriggerLoad("0");
				parent.getChildren().add(node);
			}
		}
		return resultList;
	}

	/**
	 * 挂专业: the row's major under its dept
	 */
	public static void appendMajorToDeptTree(Map<String, Object> major, List<SmartOperationTreeVO> deptTree, List<Map<String, Object>> dataList) {
		Long majorId = id(major, "MAJOR_ID");
		if (majorId != null) {
			append(getNodeById(id(major, "DEPT_ID"), null, deptTree), node(majorId, id(major, "DEPT_ID"), String.valueOf(major.get("MAJOR_NAME")),
				SmartFormConstant.LEVEL_MAJOR, dataList, m -> majorId.equals(id(m, "MAJOR_ID"))));
		}
	}

	/**
	 * 挂年级: the row's grade under its major
	 */
	public static void appendGradeToDeptTree(Map<String, Object> grade, List<SmartOperationTreeVO> deptTree, List<Map<String, Object>> dataList) {
		Long majorId = id(grade, "MAJOR_ID");
		Long gradeId = id(grade, "GRADE");
		if (majorId != null && gradeId != null) {
			append(getNodeById(majorId, null, deptTree), node(gradeId, majorId, gradeId.toString(), SmartFormConstant.LEVEL_GRADE,
				dataList, m -> gradeId.equals(id(m, "GRADE")) && majorId.equals(id(m, "MAJOR_ID"))));
		}
	}

	/**
	 * 挂班级: the row's class under the grade of its major
	 */
	public static void appendClassToDeptTree(Map<String, Object> classes, List<SmartOperationTreeVO> deptTree, List<Map<String, Object>> dataList) {
		Long majorId = id(classes, "MAJOR_ID");
		Long gradeId = id(classes, "GRADE");
		Long classId = id(classes, "CLASS_ID");
		if (majorId != null && gradeId != null && classId != null) {
			append(getNodeById(gradeId, majorId, deptTree), node(classId, gradeId, String.valueOf(classes.get("CLASS_NAME")),
				SmartFormConstant.LEVEL_CLASS, dataList, m -> classId.equals(id(m, "CLASS_ID"))));
		}
	}

	/**
	 * Node with the given id; with majorId set, the grade node of that id under that major
	 */
	private static SmartOperationTreeVO getNodeById(Long id, Long majorId, List<? extends TreeNode> tree) {
		for (TreeNode treeNode : tree) {
			SmartOperationTreeVO node = (SmartOperationTreeVO) treeNode;
			if (id.equals(node.getId()) && (majorId == null
				|| SmartFormConstant.LEVEL_GRADE.equals(node.getLevel()) && majorId.equals(node.getParentId()))) {
				return node;
			}
			SmartOperationTreeVO child = getNodeById(id, majorId, node.getChildren());
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	private static void append(SmartOperationTreeVO parent, SmartOperationTreeVO node) {
		if (parent != null && parent.getChildren().stream().noneMatch(child -> node.getId().equals(child.getId()))) {
			parent.getChildren().add(node);
		}
	}

	/**
	 * Tree node whose counts sum COUNT_NUM and SELECTED_NUM over the rows it covers
	 */
	private static SmartOperationTreeVO node(Long id, Long parentId, String title, String level, List<Map<String, Object>> dataList,
											 Predicate<Map<String, Object>> covers) {
		SmartOperationTreeVO node = new SmartOperationTreeVO();
		node.setId(id);
		node.setKey(id);
		node.setValue(id);
		node.setParentId(parentId);
		node.setTitle(title);
		node.setLabel(title);
		node.setLevel(level);
		int count = 0;
		int selectedNum = 0;
		for (Map<String, Object> row : dataList) {
			if (covers.test(row)) {
				count += Func.toInt(row.get("COUNT_NUM"), 0);
				selectedNum += Func.toInt(row.get("SELECTED_NUM"), 0);
			}
		}
		node.setCount(count);
		node.setSelectedNum(selectedNum);
		return node;
	}

	private static Long id(Map<String, Object> row, String key) {
		Object value = row.get(key);
		return Func.isEmpty(value) ? null : Long.valueOf(value.toString());
	}

}
