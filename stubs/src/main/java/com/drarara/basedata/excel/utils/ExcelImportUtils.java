// Replaces the basedata service's Excel import helper (reads with EasyExcel, keeps the failed rows in Redis for the error export).
package com.drarara.basedata.excel.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.alibaba.excel.EasyExcel;
import com.drarara.basedata.excel.listener.ExcelTemplateReadListenerV1;
import com.drarara.basedata.excel.template.ExcelTemplate;

import org.springblade.core.tool.api.R;
import org.springblade.core.tool.jackson.JsonUtil;
import org.springblade.core.tool.utils.SpringUtil;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Excel 导入：读取第一个工作表，按行校验、保存，失败行（JSON）存入 Redis 一天，
 * 键为 getRedisKeyPrefix()（为 null 时 "excel:import:" + 用户id）加 ":error"；
 * 另以 "excel:import:" + 用户id + ":last" 记下该用户最近一次导入的错误键，供 ExcelExportUtils.exportErrorNew 读取。
 */
public class ExcelImportUtils {

	static final String KEY_PREFIX = "excel:import:";

	static final String LAST_KEY = ":last";

	public static <T extends ExcelTemplate> R importExcel(MultipartFile file, ExcelTemplateReadListenerV1<T> listener, T template) {
		try {
			EasyExcel.read(file.getInputStream(), template.getClass(), listener).sheet(0).doRead();
		} catch (IOException e) {
			return R.fail("读取文件失败");
		}
		Long userId = listener.getUser().getUserId();
		String errorKey = (listener.getRedisKeyPrefix() == null ? KEY_PREFIX + userId : listener.getRedisKeyPrefix()) + ":error";
		StringRedisTemplate redis = SpringUtil.getBean(StringRedisTemplate.class);
		redis.opsForValue().set(errorKey, JsonUtil.toJson(listener.getErrorList()), 1, TimeUnit.DAYS);
		redis.opsForValue().set(KEY_PREFIX + userId + LAST_KEY, errorKey, 1, TimeUnit.DAYS);
		if (!listener.isSaved()) {
			return R.fail("数据保存失败");
		}
		Map<String, Integer> result = new HashMap<>();
		result.put("successCount", listener.getSuccessList().size());
		result.put("errorCount", listener.getErrorList().size());
		return R.data(result, "导入成功" + listener.getSuccessList().size() + "条，失败" + listener.getErrorList().size() + "条");
	}
}
