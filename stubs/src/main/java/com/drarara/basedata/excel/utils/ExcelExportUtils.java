// Replaces the basedata service's Excel export helper (writes .xlsx downloads with EasyExcel).
package com.drarara.basedata.excel.utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.drarara.basedata.excel.template.ExcelTemplate;

import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.jackson.JsonUtil;
import org.springblade.core.tool.utils.SpringUtil;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Excel 导出：第一个工作表为数据（列取自模板类，错误信息列只在错误数据导出中写出），
 * 模板与错误数据导出另加“填写说明”工作表写入帮助行
 */
public class ExcelExportUtils {

	private static final Set<String> NO_ERROR_COLUMN = Collections.singleton("errorMessage");

	/**
	 * 导出数据
	 */
	public static <T extends ExcelTemplate> void exportData(String fileName, T template, List<T> list, HttpServletRequest request, HttpServletResponse response) throws IOException {
		write(fileName, template, list, null, false, response);
	}

	/**
	 * 导出空导入模板及帮助行
	 */
	public static <T extends ExcelTemplate> void exportTemplate(String fileName, T template, List<T> helpList, HttpServletRequest request, HttpServletResponse response) throws IOException {
		write(fileName, template, new ArrayList<>(), helpList, false, response);
	}

	/**
	 * 导出当前用户最近一次导入的失败行（带错误信息）及帮助行
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ExcelTemplate> void exportErrorNew(String fileName, T template, List<T> helpList, HttpServletRequest request, HttpServletResponse response) throws IOException {
		StringRedisTemplate redis = SpringUtil.getBean(StringRedisTemplate.class);
		String errorKey = redis.opsForValue().get(ExcelImportUtils.KEY_PREFIX + AuthUtil.getUserId() + ExcelImportUtils.LAST_KEY);
		String json = errorKey == null ? null : redis.opsForValue().get(errorKey);
		List<T> errorList = json == null ? new ArrayList<>() : (List<T>) JsonUtil.parseArray(json, template.getClass());
		write(fileName + "错误数据", template, errorList, helpList, true, response);
	}

	private static <T extends ExcelTemplate> void write(String fileName, T template, List<T> list, List<T> helpList, boolean withError, HttpServletResponse response) throws IOException {
		response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20") + ".xlsx");
		ExcelWriter writer = EasyExcel.write(response.getOutputStream(), template.getClass()).build();
		writer.write(list, EasyExcel.writerSheet(0, "数据").excludeColumnFieldNames(withError ? Collections.<String>emptySet() : NO_ERROR_COLUMN).build());
		if (helpList != null) {
			writer.write(helpList, EasyExcel.writerSheet(1, "填写说明").excludeColumnFieldNames(NO_ERROR_COLUMN).build());
		}
		writer.finish();
	}
}
