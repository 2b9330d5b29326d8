// Replaces the system service's DeptTreeVO: a tree node over the served TreeNode.
package org.springblade.system.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.springblade.core.tool.node.TreeNode;

/**
 * 部门树 视图实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeptTreeVO extends TreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * 显示名
	 */
	private String label;

	/**
	 * 层级 LEVEL_DEPT|LEVEL_MAJOR|LEVEL_GRADE|LEVEL_CLASS|LEVEL_PERSON
	 */
	private String level;

	/**
	 * 是否触发加载 0/1
	 */
	private String isTriggerLoad;

}
