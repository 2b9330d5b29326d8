package com.drarara.tutor.util;

import com.drarara.tutor.service.impl.SmartFormOperationServiceImpl;
import com.drarara.tutor.vo.SmartOperationTreeVO;

import java.util.List;
import java.util.Map;

import org.springblade.core.tool.utils.SpringUtil;

/**
 * 选人机构树工具类: 院系 -> 专业 -> 年级 -> 班级, built from the rows of a basedata model
 * (ICommonModelClient.getModelJson). Hands on to the tree builders of SmartFormOperationServiceImpl,
 * which build the same tree for the smart form operators.
 */
public class TutorTreeUtil {

	private static SmartFormOperationServiceImpl builder() {
		return SpringUtil.getBean(SmartFormOperationServiceImpl.class);
	}

	public static List<SmartOperationTreeVO> getDeptTreeByDataResult(List<Map<String, Object>> dataList) {
		return builder().getDeptTreeByDataResult(dataList);
	}

	public static void appendMajorToDeptTree(Map<String, Object> major, List<SmartOperationTreeVO> deptTree, List<Map<String, Object>> dataList) {
		builder().appendMajorToDeptTree(major, deptTree, dataList);
	}

	public static void appendGradeToDeptTree(Map<String, Object> grade, List<SmartOperationTreeVO> deptTree, List<Map<String, Object>> dataList) {
		builder().appendGradeToDeptTree(grade, deptTree, dataList);
	}

	public static void appendClassToDeptTree(Map<String, Object> classes, List<SmartOperationTreeVO> deptTree, List<Map<String, Object>> dataList) {
		builder().appendClassToDeptTree(classes, deptTree, dataList);
	}

}
