// Replaces the basedata service's Excel import listener: checks each row through the subclass hooks, saves the good rows, keeps the bad ones.
package com.drarara.basedata.excel.listener;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarara.basedata.excel.template.ExcelTemplate;

import lombok.Getter;

import org.springblade.core.secure.BladeUser;

/**
 * Excel 导入读取监听：每行经 verifyHandler 校验，通过的行读完后一次交给 saveDataBase 保存，
 * 未通过的行带错误信息留在 errorList，由 ExcelImportUtils 存入 Redis（键以 getRedisKeyPrefix 开头）供错误数据导出。
 * 构造器不调用 afterInit，子类设置好自身字段后自行调用。
 */
@Getter
public abstract class ExcelTemplateReadListenerV1<T extends ExcelTemplate> extends AnalysisEventListener<T> {

	/**
	 * 导入人
	 */
	protected BladeUser user;

	private final List<T> successList = new ArrayList<>();

	private final List<T> errorList = new ArrayList<>();

	/**
	 * 通过的行是否保存成功
	 */
	private boolean saved = true;

	public ExcelTemplateReadListenerV1(BladeUser user) {
		this.user = user;
	}

	/**
	 * 错误数据的 Redis 键前缀，null 时按导入人取默认键
	 */
	public abstract String getRedisKeyPrefix();

	/**
	 * 读取前的准备（加载校验所需数据）
	 */
	public abstract void afterInit();

	/**
	 * 导入结束后的处理
	 */
	public abstract void importEnd();

	/**
	 * 保存校验通过的行
	 */
	public abstract boolean saveDataBase(List<T> successList, BladeUser user);

	/**
	 * 校验一行，失败时经 setErrorMessage 记下原因
	 */
	public abstract boolean verifyHandler(T entity);

	/**
	 * 追加一行的错误信息
	 */
	protected void setErrorMessage(T entity, String message) {
		entity.setErrorMessage(entity.getErrorMessage() == null ? message : entity.getErrorMessage() + message);
	}

	@Override
	public void invoke(T entity, AnalysisContext context) {
		entity.setErrorMessage(null);
		(verifyHandler(entity) ? successList : errorList).add(entity);
	}

	@Override
	public void doAfterAllAnalysed(AnalysisContext context) {
		if (!successList.isEmpty()) {
			saved = saveDataBase(successList, user);
		}
		importEnd();
	}
}
