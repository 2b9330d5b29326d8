/*
 * Implements journal record queries, approval, deletion, submission and Excel export. Query
 * methods turn a "start,end" date range into start and end timestamps and wrap keywords in %
 * wildcards. They widen a department to its child departments through SysCache, run a mapper
 * query, then fill in display names from the journal type service, the role cache and the
 * "journal_approve_status" dictionary. Journal content is a JSON object. convertDict adds labels
 * for its option codes, using inline dictionaries from the form config or remote dictionaries that
 * invokeRemoteDict caches per URL; callers clear that cache after each batch. Status "0" is
 * pending, "1" passed and "2" rejected.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.google.common.collect.Lists;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.SchoolCalendar;
import com.drarara.basedata.excel.handler.CustomCellWriteHandler;
import com.drarara.tutor.entity.FormVersion;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.entity.JournalRecordData;
import com.drarara.tutor.excel.template.JournalRecordTemplate;
import com.drarara.tutor.mapper.JournalRecordMapper;
import com.drarara.tutor.service.IFormVersionService;
import com.drarara.tutor.service.IJournalRecordDataService;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.service.IJournalTypeService;
import com.drarara.tutor.vo.JournalRecordVO;
import com.drarara.tutor.vo.JournalTypeVO;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.utils.BeanUtil;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.core.tool.utils.WebUtil;
import org.springblade.system.cache.DictCache;
import org.springblade.system.cache.SysCache;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日志填写记录 服务实现类
 */
@Service
public class JournalRecordServiceImpl extends BasicServiceImpl<JournalRecordMapper, JournalRecord> implements IJournalRecordService {
    private static final Logger log = LoggerFactory.getLogger(JournalRecordServiceImpl.class);

    /**
     * The three services are field-injected. formVersionService supplies the form version for new
     * records, journalTypeService supplies type details and the writing window, and
     * journalRecordDataService handles the parsed data rows of a record.
     */
    @Autowired
    private IFormVersionService formVersionService;

    @Autowired
    private IJournalTypeService journalTypeService;

    @Autowired
    private IJournalRecordDataService journalRecordDataService;

    @Override
	public IPage<JournalRecordVO> selectJournalRecordTypePage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord) {
		// dateRange holds two yyyy-MM-dd dates joined by a comma. The start gets 00:00:00 and the
		// end 23:59:59, so records from the whole last day fall inside the range.
		if(StrUtil.isNotBlank(journalRecord.getDateRange())){
			String startDateStr = journalRecord.getDateRange().split(",")[0];//开始日期
			String endDateStr = journalRecord.getDateRange().split(",")[1];//结束日期
			DateUtil.parse(endDateStr + " 23:59:59","yyyy-MM-dd HH:mm:ss");
			journalRecord.setStartDate(DateUtil.parse(startDateStr + " 00:00:00","yyyy-MM-dd HH:mm:ss"));
			journalRecord.setEndDate(DateUtil.parse(endDateStr + " 23:59:59","yyyy-MM-dd HH:mm:ss"));
		}

		List<JournalRecordVO> journalRecordVOS = baseMapper.selectJournalRecordTypePage(page, journalRecord);
		// Both auth headers are read once from the current request and forwarded on every remote
		// dictionary call made while converting the rows.
		HttpServletRequest request = WebUtil.getRequest();
		String bladeAuth = request.getHeader("Blade-Auth");
		String authorization = request.getHeader("Authorization");
		if (CollectionUtil.isNotEmpty(journalRecordVOS)) {
			journalRecordVOS.forEach(j -> {
				if (StrUtil.isNotBlank(j.getApproveStatus())) {
					String statusName = DictCache.getValue("journal_approve_status", j.getApproveStatus());
					j.setApproveStatusName(statusName);
				}

				// 日志内容名称转换
				String conventContent = this.convertDict(j.getFormConfig(), j.getJournalContent(), bladeAuth, authorization);
				j.setJournalContent(conventContent);

			});
		}
		// The remote dictionary cache is cleared after all rows are converted, so rows of one page
		// reuse each fetched dictionary and the next call fetches it anew.
		CacheUtil.clear("tutor:journal:convert:dict");

		return page.setRecords(journalRecordVOS);
	}

	@Override
	public IPage<JournalRecordVO> selectJournalRecordCountPage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord) {
		// The keyword and role id are wrapped in % wildcards, so role id "12" becomes "%12%".
		if (StrUtil.isNotBlank(journalRecord.getQueryKey())) {
			journalRecord.setQueryKey("%" + journalRecord.getQueryKey() + "%");
		}

		if (StrUtil.isNotBlank(journalRecord.getRoleId())) {
			journalRecord.setRoleId("%" + journalRecord.getRoleId() + "%");
		}

		// Each role alias is resolved to its role id through SysCache and wrapped the same way, so
		// an alias whose id is 5 becomes "%5%".
		if (CollUtil.isNotEmpty(journalRecord.getRoleList())) {
			List<String> roleList = journalRecord.getRoleList().stream().map(role -> StrUtil.format("%{}%", SysCache.getRoleIdByAlias(role))).collect(Collectors.toList());
			journalRecord.setRoleIdList(roleList);
		}
		// 查询部门及其子部门
		List<Long> deptIdList = null;
		// deptIdList stays null when no department is given and is passed to the mapper as null.
		if (Func.notNull(journalRecord.getDeptId())) {
			deptIdList = SysCache.getDeptChildIds(journalRecord.getDeptId());
		}
		if (StrUtil.isNotBlank(journalRecord.getDateRange())) {
			String startDateStr = journalRecord.getDateRange().split(",")[0];//开始日期
			String endDateStr = journalRecord.getDateRange().split(",")[1];//结束日期
			DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
			journalRecord.setStartDate(DateUtil.parse(startDateStr + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
			journalRecord.setEndDate(DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		}
		List<JournalRecordVO> journalRecordVOList = baseMapper.selectJournalRecordCountPage(page, deptIdList, journalRecord);
		// Each row costs one journal type lookup and one role-name lookup. Role names are joined
		// with Func.join, and the status name comes from the "journal_approve_status" dictionary.
		if (CollectionUtil.isNotEmpty(journalRecordVOList)) {
			journalRecordVOList.forEach(r -> {
				JournalTypeVO journalType = journalTypeService.getDetailById(r.getTypeId());
				if (Func.notNull(journalType)) {
					r.setFrequencyName(journalType.getFrequencyName());
				}
				List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
				if (CollectionUtil.isNotEmpty(roleNameList)) {
					r.setRoleName(Func.join(roleNameList));
				}
				if (StrUtil.isNotBlank(r.getApproveStatus())) {
					r.setApproveStatusName(DictCache.getValue("journal_approve_status", r.getApproveStatus()));
				}
			});
		}
		return page.setRecords(journalRecordVOList);
	}

	/**
	 * Builds export rows with the same filters as the count page but without paging: null is
	 * passed in place of the page.
	 */
	@Override
	public List<JournalRecordTemplate> selectJournalRecordExportList(JournalRecordVO journalRecord) {
		if (StrUtil.isNotBlank(journalRecord.getQueryKey())) {
			journalRecord.setQueryKey("%" + journalRecord.getQueryKey() + "%");
		}
		if (StrUtil.isNotBlank(journalRecord.getRoleId())) {
			journalRecord.setRoleId("%" + journalRecord.getRoleId() + "%");
		}
		List<Long> deptIdList = null;
		if (Func.notNull(journalRecord.getDeptId())) {
			deptIdList = SysCache.getDeptChildIds(journalRecord.getDeptId());
		}
		if (StrUtil.isNotBlank(journalRecord.getDateRange())) {
			String startDateStr = journalRecord.getDateRange().split(",")[0];//开始日期
			String endDateStr = journalRecord.getDateRange().split(",")[1];//结束日期
			journalRecord.setStartDate(DateUtil.parse(startDateStr + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
			journalRecord.setEndDate(DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		}
		List<JournalRecordVO> journalRecordVOList = baseMapper.selectJournalRecordCountPage(null, deptIdList, journalRecord);
		// Each distinct type id is looked up once and stored in frequencyNameMap, whereas the page
		// method looks the type up for every row.
		List<Long> typeIdList = journalRecordVOList.stream().map(vo -> vo.getTypeId()).distinct().collect(Collectors.toList());
		Map<Long, String> frequencyNameMap = new HashMap<>();
		if (CollectionUtil.isNotEmpty(typeIdList)) {
			typeIdList.forEach(typeId -> {
				JournalTypeVO journalType = journalTypeService.getDetailById(typeId);
				if (Func.notNull(journalType) && !frequencyNameMap.containsKey(typeId)) {
					frequencyNameMap.put(typeId, journalType.getFrequencyName());
				}
			});
		}
		List<JournalRecordTemplate> journalRecordTemplateList = new ArrayList<>(journalRecordVOList.size());
		if (CollectionUtil.isNotEmpty(journalRecordVOList)) {
			journalRecordVOList.forEach(r -> {
				JournalRecordTemplate template = new JournalRecordTemplate();
				// copyNonNull copies the matching non-null properties. Role names, frequency, the
				// join date as yyyy-MM-dd and the three counts are set afterwards, the counts
				// converted to strings for the template.
				BeanUtil.copyNonNull(r, template);
				List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
				if (CollectionUtil.isNotEmpty(roleNameList)) {
					template.setRoleName(Func.join(roleNameList));
				}
				template.setFrequencyName(frequencyNameMap.get(r.getTypeId()));
				template.setJoinTime(DateUtil.format(r.getJoinTime(), "yyyy-MM-dd"));
				template.setTotalCount(r.getTotalCount().toString());
				template.setPassCount(r.getPassCount().toString());
				template.setRejectCount(r.getRejectCount().toString());
				journalRecordTemplateList.add(template);
			});
		}
		return journalRecordTemplateList;
	}

	/**
	 * Requires typeId and userId and throws ServiceException if either is null. It then returns
	 * the mapper's count result for that user and type within the optional date range.
	 */
	@Override
	public JournalRecordVO selectCountByUserAndType(JournalRecordVO journalRecord) {
		if (Func.isNull(journalRecord.getTypeId())) {
			throw new ServiceException("日志类型不能为空");
		}
		if (Func.isNull(journalRecord.getUserId())) {
			throw new ServiceException("用户不能为空");
		}

		if (StrUtil.isNotBlank(journalRecord.getDateRange())) {
			String startDateStr = journalRecord.getDateRange().split(",")[0];//开始日期
			String endDateStr = journalRecord.getDateRange().split(",")[1];//结束日期
			DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
			journalRecord.setStartDate(DateUtil.parse(startDateStr + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
			journalRecord.setEndDate(DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		}

		JournalRecordVO journalRecordVO = baseMapper.selectCountByUserAndType(journalRecord);

		return journalRecordVO;
	}

	/**
	 * Sets status "1" on every listed id in one update; ids is a comma-separated list.
	 */
	@Override
	@Transactional
	public boolean pass(String ids) {
		boolean res = update(Wrappers.<JournalRecord>lambdaUpdate().set(JournalRecord::getApproveStatus, "1").in(JournalRecord::getId, Func.toLongList(ids)));
		return res;
	}

	/**
	 * Marks the record "2" and raises its reject count by one, treating a null count as zero so
	 * that the first rejection stores 1. A missing record throws ServiceException instead of
	 * returning false.
	 */
	@Override
	@Transactional
	public boolean reject(Long id) {
		JournalRecord originalRecord = getById(id);
		if (originalRecord != null) {
			originalRecord.setApproveStatus("2");
			Integer rejectCount = originalRecord.getRejectCount();
			if (rejectCount != null) {
				rejectCount++;
				originalRecord.setRejectCount(rejectCount);
			} else {
				originalRecord.setRejectCount(1);
			}
			boolean res = updateById(originalRecord);
			return res;
		} else {
			throw new ServiceException("未找到该日志记录");
		}
	}

	/**
	 * 字典字段名称转换
	 *
	 * @param formConfig 表单配置
	 * @param journalContent 日志内容
	 * @param bladeAuth Blade-Auth 请求头
	 * @param authorization Authorization 请求头
	 * @return 补充了字典名称的日志内容
	 */
	@Override
	public String convertDict(String formConfig, String journalContent, String bladeAuth, String authorization) {
		// Adds a "<prop>Name" entry for each form column whose value maps through a dictionary and
		// keeps the original values. For example, prop "level" with value "1,3" and dictionary {1:
		// Low, 3: High} gains levelName "Low,High". Both inputs must parse as JSON objects, and
		// the form config needs a "column" array.
		JSONObject formJson = JSONObject.parseObject(formConfig);
		JSONObject contentJson = JSONObject.parseObject(journalContent);
		Map<String, String> convertMap = new HashMap<>();
		// Labels are collected in convertMap and written into contentJson only after all columns
		// are processed.
		JSONArray columnAry = formJson.getJSONArray("column");
		for (int i = 0; i < columnAry.size(); i++) {
			JSONObject column = columnAry.getJSONObject(i);
			String type = column.getString("type");
			String prop = column.getString("prop");
			Object valueObject = contentJson.get(prop);
			// Columns with no value in the content are skipped.
			if (Func.notNull(valueObject)) {
				JSONArray dictDataAry = null;
				// The type is tested as a substring of "radio,checkbox,select", so the radio,
				// checkbox and select option types qualify for a dictionary.
				if (type != null && "radio,checkbox,select".indexOf(type) > -1) {
					// A non-empty inline dicData array is used first; dicUrl is read only when
					// dicData is missing or empty.
					if (column.containsKey("dicData") && column.getJSONArray("dicData").size() > 0) {
						dictDataAry = column.getJSONArray("dicData");
					} else if (column.containsKey("dicUrl") && StrUtil.isNotBlank(column.getString("dicUrl"))) {
						// 远程字典
						String dictUrl = column.getString("dicUrl");
						// 判断是否以 http 开头
						if (!dictUrl.startsWith("http")) {
							// A relative dicUrl is prefixed with the NGINX_ADDR system parameter.
							// One trailing "/" is removed from that parameter first, so a dicUrl
							// that starts with "/" does not produce "//".
							String nginxAddr = SysCache.getParamByKey("NGINX_ADDR");
							if ("/".equals(nginxAddr.substring(nginxAddr.length() - 1))) {
								nginxAddr = nginxAddr.substring(0, nginxAddr.length() - 1);
							}
							dictUrl = nginxAddr + dictUrl;
						}
						// The remote reply must be JSON whose "data" field holds the dictionary
						// array. An empty reply leaves the column unconverted, and an empty data
						// field is only logged.
						String remoteRes = invokeRemoteDict(dictUrl, bladeAuth, authorization);
						if (StrUtil.isNotBlank(remoteRes)) {
							JSONObject remoteResJson = JSONObject.parseObject(remoteRes);
							String resData = remoteResJson.getString("data");
							if (StrUtil.isNotBlank(resData)) {
								dictDataAry = JSONArray.parseArray(resData);
							} else {
								log.error("调用远程字典 未取到有效数据");
							}
						}
					}
				}
				if (Func.notNull(dictDataAry)) {
					String propsLabel = "label";
					String propsValue = "value";
					// Dictionary entries are read with the keys "label" and "value" unless the
					// column's props object names others. For example, props {label: "name",
					// value: "code"} reads the entries' name and code keys.
					if (column.containsKey("props") && Func.notNull(column.get("props"))) {
						JSONObject props = column.getJSONObject("props");
						if (StrUtil.isNotBlank(props.getString("label"))) {
							propsLabel = props.getString("label");
						}
						if (StrUtil.isNotBlank(props.getString("value"))) {
							propsValue = props.getString("value");
						}
					}
					// Maps each dictionary value to its label; when two entries have the same
					// value, the later one wins.
					Map<String, String> dictValueLabelMap = new HashMap<>();
					for (int j = 0; j < dictDataAry.size(); j++) {
						JSONObject dictData = dictDataAry.getJSONObject(j);
						String dictLabel = dictData.getString(propsLabel);
						String dictValue = dictData.getString(propsValue);
						dictValueLabelMap.put(dictValue, dictLabel);
					}
					// A JSON array value, as checkboxes produce, is taken element by element. Any
					// other value is split on commas, so "1,3" gives ["1", "3"].
					String[] valueAry = null;
					if (valueObject instanceof JSONArray) {
						JSONArray valueJsonAry = (JSONArray) valueObject;
						valueAry = valueJsonAry.stream().map(String::valueOf).toArray(String[]::new);
					} else {
						String valueStr = valueObject.toString();
						valueAry = valueStr.split(",");
					}
					// A code with no dictionary entry gives null at its position in the label
					// array.
					String[] valueNameAry = new String[valueAry.length];
					for (int k = 0; k < valueAry.length; k++) {
						String v = valueAry[k];
						valueNameAry[k] = dictValueLabelMap.get(v);
					}
					convertMap.put(prop + "Name", Func.join(valueNameAry));
				}

			}
		}
		if (convertMap.size() > 0) {
			Set<String> convertMapKey = convertMap.keySet();
			for (String key : convertMapKey) {
				contentJson.put(key, convertMap.get(key));
			}
		}
		// Returns the whole content serialized again, with the original fields included.
		return contentJson.toString();
	}

	/**
	 * Refuses deletion when any listed record has status "1". The logical delete and the removal
	 * of the records' data rows run in one transaction, so a runtime exception in either step
	 * rolls back both.
	 */
	@Override
	@Transactional
	public boolean removeRecord(String ids) {
		int passCount = count(Wrappers.<JournalRecord>lambdaQuery().in(JournalRecord::getId, Func.toLongList(ids))
				.eq(JournalRecord::getApproveStatus, "1"));
		if (passCount > 0) {
			throw new ServiceException("存在已审查通过的记录，不能删除");
		}

		// 逻辑删除记录
		this.deleteLogic(Func.toLongList(ids));
		// 删除关联记录数据
		journalRecordDataService.remove(Wrappers.<JournalRecordData>lambdaQuery()
				.in(JournalRecordData::getRecordId, Func.toLongList(ids)));
		return Boolean.TRUE;
	}

	/**
	 * Prepares filters and fills in names like the count page, but against the approval page
	 * query; roleList is not applied here.
	 */
	@Override
	public IPage<JournalRecordVO> selectJournalRecordApprovePage(IPage<JournalRecordVO> page, JournalRecordVO journalRecord) {
		if (StrUtil.isNotBlank(journalRecord.getQueryKey())) {
			journalRecord.setQueryKey("%" + journalRecord.getQueryKey() + "%");
		}

		if (StrUtil.isNotBlank(journalRecord.getRoleId())) {
			journalRecord.setRoleId("%" + journalRecord.getRoleId() + "%");
		}
		// 查询部门及其子部门
		List<Long> deptIdList = null;
		if (Func.notNull(journalRecord.getDeptId())) {
			deptIdList = SysCache.getDeptChildIds(journalRecord.getDeptId());
		}
		if (StrUtil.isNotBlank(journalRecord.getDateRange())) {
			String startDateStr = journalRecord.getDateRange().split(",")[0];//开始日期
			String endDateStr = journalRecord.getDateRange().split(",")[1];//结束日期
			DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
			journalRecord.setStartDate(DateUtil.parse(startDateStr + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
			journalRecord.setEndDate(DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		}
		List<JournalRecordVO> journalRecordVOList = baseMapper.selectJournalRecordApprovePage(page, deptIdList, journalRecord);
		if (CollectionUtil.isNotEmpty(journalRecordVOList)) {
			journalRecordVOList.forEach(r -> {
				JournalTypeVO journalType = journalTypeService.getDetailById(r.getTypeId());
				if (Func.notNull(journalType)) {
					r.setFrequencyName(journalType.getFrequencyName());
				}
				List<String> roleNameList = SysCache.getRoleNames(r.getRoleId());
				if (CollectionUtil.isNotEmpty(roleNameList)) {
					r.setRoleName(Func.join(roleNameList));
				}
				if (StrUtil.isNotBlank(r.getApproveStatus())) {
					r.setApproveStatusName(DictCache.getValue("journal_approve_status", r.getApproveStatus()));
				}
			});
		}
		return page.setRecords(journalRecordVOList);
	}

	/**
	 * Checks, in this order, the type id, non-empty content, the type's writing window and that
	 * the type exists. It then inserts the record when it has no id and updates it otherwise.
	 */
	@Override
	@Transactional
	public boolean submitRecord(JournalRecord record) {
		SecureUtil.getUser();

		if (Func.isNull(record.getTypeId())) {
			throw new ServiceException("日志类型不能为空");
		}
		if (StrUtil.isBlank(record.getJournalContent())) {
			throw new ServiceException("日志内容不能为空");
		}
		boolean isWritable = journalTypeService.checkWritable(record.getTypeId());
		if (!isWritable) {
			throw new ServiceException("该日志类型不在填写时间范围内");
		}
		JournalTypeVO detailById = journalTypeService.getDetailById(record.getTypeId());
		if (Func.isNull(detailById)) {
			throw new ServiceException("未找到日志类型，typeId=" + record.getTypeId());
		}
		if (Func.isNull(record.getId())) {
			// 获取日志类型关联的表单版本记录
			FormVersion formVersion = formVersionService.getFormVersion(detailById.getFormId());
			// A new record is bound to the form version that the type's form currently resolves
			// to.
			if (Func.isNull(formVersion)) {
				throw new ServiceException("未找到表单信息，formId=" + detailById.getFormId());
			}
			// 新填写表单
			record.setFormVersionId(formVersion.getId());
			// 记录填写所在的周
			record.setCreateWeek(cn.hutool.core.date.DateUtil.thisWeekOfYear());
			// 判断是否需要审核
			if ("1".equals(detailById.getIsApprove())) {
				// Types that need approval start as pending "0"; for other types the approveStatus
				// set by the caller is kept.
				record.setApproveStatus("0");
			}

			// School year and term come from the current term in BaseCache; without a current term
			// the submission fails.
			SchoolCalendar nowSchoolTerm = BaseCache.getNowSchoolTerm();
			if (Func.isNull(nowSchoolTerm)) {
				throw new ServiceException("获取当前学年学期失败");
			}
			record.setSchoolYear(nowSchoolTerm.getSchoolYear());
			record.setSchoolTermCode(nowSchoolTerm.getSchoolTermCode());

			int year = cn.hutool.core.date.DateUtil.thisYear();
			record.setCreateYear(year + "");

			// Hutool's thisMonth is zero-based, so 1 is added to store months 1 to 12.
			int month = cn.hutool.core.date.DateUtil.thisMonth() + 1;
			record.setCreateMonth(month + "");

			// The quarter is the month divided by 3, rounded up. Month 6 gives 6 % 3 == 0, so 6 /
			// 3 = 2; month 5 gives 5 / 3 + 1 = 2; month 1 gives 0 + 1 = 1.
			String quarter = month % 3 == 0 ? month / 3 + "" : (month / 3) + 1 + "";
			record.setCreateQuarter(quarter);

			// The record is saved before its data rows are parsed, so submitRecordData receives
			// the saved record.
			save(record);

			// 解析并保存 record data 数据
			journalRecordDataService.submitRecordData(record);

		} else {
			// 更新填写的日志
			JournalRecord recordOld = getById(record.getId());
			// Only the creator may edit a record; another user's record is reported as not found,
			// the same as a missing one.
			if (Func.isNull(recordOld) || !SecureUtil.getUserId().equals(recordOld.getCreateUser())) {
				throw new ServiceException("未找到日志记录，recordId=" + record.getId());
			}
			if ("1".equals(recordOld.getApproveStatus())) {
				throw new ServiceException("该日志已经通过审查，不允许修改");
			}
			// 被驳回的记录重新提交后恢复为待审核
			if ("2".equals(recordOld.getApproveStatus())) {
				// A rejected record that is submitted again goes back to pending, while a pending
				// record keeps "0".
				recordOld.setApproveStatus("0");
			}
			// Only the journal content is taken from the request; form version, period fields and
			// status otherwise stay as stored, and recordOld is what is passed on to
			// submitRecordData.
			recordOld.setJournalContent(record.getJournalContent());
			updateById(recordOld);

			// 解析并保存 record data 数据
			journalRecordDataService.submitRecordData(recordOld);
		}
		return Boolean.TRUE;
	}

    @Override
    public void exportJournalRecordDetail(JournalRecordVO journalRecord, HttpServletRequest request, HttpServletResponse response, String fileName) {
		// Hutool's Assert throws IllegalArgumentException when the record or its typeId is null.
		Assert.notNull(journalRecord, "请选择日志类型");
        Assert.notNull(journalRecord.getTypeId(), "请选择日志类型");
        if (StrUtil.isNotBlank(journalRecord.getDateRange())) {
            String startDateStr = journalRecord.getDateRange().split(",")[0];//开始日期
            String endDateStr = journalRecord.getDateRange().split(",")[1];//结束日期
            DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            journalRecord.setStartDate(DateUtil.parse(startDateStr + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
            journalRecord.setEndDate(DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        }
        List<JournalRecordVO> journalRecordVOS = baseMapper.selectJournalRecordDetailList(journalRecord);
        HttpServletRequest httpServletRequest = WebUtil.getRequest();

        String bladeAuth = httpServletRequest.getHeader("Blade-Auth");
        String authorization = httpServletRequest.getHeader("Authorization");

        // The header has five fixed columns, then one column per form field, then the submit date.
        List<List<String>> headList = new ArrayList<>();
        headList.add(Lists.newArrayList("姓名"));
        headList.add(Lists.newArrayList("工号"));
        headList.add(Lists.newArrayList("角色"));
        headList.add(Lists.newArrayList("学院"));
        headList.add(Lists.newArrayList("日志类型"));
        // 实际数据
        List<List<String>> dateList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(journalRecordVOS)) {
            List<String> columnPropList = new ArrayList<>();
            // Form columns are read from the first record's form config, and every row fills its
            // values in that column order. With no records, the sheet has only the fixed headers
            // and the submit date.
            String formConfig = journalRecordVOS.get(0).getFormConfig();
            JSONObject formJson = JSONObject.parseObject(formConfig);
            JSONArray columnAry = formJson.getJSONArray("column");
            for (int i = 0; i < columnAry.size(); i++) {
                JSONObject column = columnAry.getJSONObject(i);
                String label = column.getString("label");
                String prop = column.getString("prop");
                headList.add(Lists.newArrayList(label));
                columnPropList.add(prop);
            }
            headList.add(Lists.newArrayList("提交时间"));
            journalRecordVOS.forEach(vo -> {

				List<String> roleNameList = SysCache.getRoleNames(vo.getRoleId());
				if (CollectionUtil.isNotEmpty(roleNameList)) {
					vo.setRoleName(Func.join(roleNameList));
				}

                List<String> date1 = Lists.newArrayList(vo.getUserName(), vo.getStuworkNo(), vo.getRoleName(), vo.getDeptName(), vo.getTypeName());

                if (StrUtil.isNotBlank(vo.getApproveStatus())) {
                    String statusName = DictCache.getValue("journal_approve_status", vo.getApproveStatus());
                    vo.setApproveStatusName(statusName);
                }

                String conventContent = this.convertDict(vo.getFormConfig(), vo.getJournalContent(), bladeAuth, authorization);
                JSONObject contentJson = JSONObject.parseObject(conventContent);
                // For each form column the converted "<prop>Name" label is used first, then the
                // raw value, then an empty string, so every row has one cell per header.
                columnPropList.forEach(column -> {
                    String value = "";
                    if (contentJson.containsKey(column + "Name")) {
                        if (contentJson.getString(column + "Name") != null) {
                            value = contentJson.getString(column + "Name");
                        }
                    } else {
                        if (contentJson.getString(column) != null) {
                            value = contentJson.getString(column);
                        }
                    }
                    date1.add(value);
                });
                date1.add(DateUtil.format(vo.getCreateTime(), "yyyy-MM-dd"));
                dateList.add(date1);
            });
            // Clears the remote dictionary cache once all rows are built, as the page query does.
            CacheUtil.clear("tutor:journal:convert:dict");
        } else {
            headList.add(Lists.newArrayList("提交时间"));
        }
        // The file name gets a yyyy-MM-dd-HH-mm-ss timestamp and is URL-encoded as UTF-8, so
        // non-ASCII names can be sent in the Content-Disposition header.
        String date = DateUtil.format(DateUtil.now(), "yyyy-MM-dd-HH-mm-ss");
        try {
            response.setCharacterEncoding("UTF-8");
            response.setHeader("content-Type", "application/vnd.ms-excel");
            String filename = URLEncoder.encode(fileName + date, "UTF-8") + ".xlsx";
            response.setHeader("Content-Disposition", "attachment;filename=" + filename);
            // Writes sheet 0 with the dynamic header. CustomCellWriteHandler styles the cells, and
            // LongestMatchColumnWidthStyleStrategy sizes each column to its longest cell.
            EasyExcel.write(response.getOutputStream())
                    .head(headList)
                    .sheet(0, "日志填写详情")
                    .registerWriteHandler(new CustomCellWriteHandler())
                    .registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
                    .doWrite(dateList);
        } catch (Exception e) {
            // Any exception while writing is rethrown as a ServiceException.
            e.printStackTrace();
            throw new ServiceException("导出日志填写详情出错");
        }
    }

    /**
     * 调用远程字典方法，结果按地址缓存
     *
     * @param url 字典地址
     * @param bladeAuth Blade-Auth 请求头
     * @param authorization Authorization 请求头
     * @return 接口返回内容，失败时为空串
     */
    private String invokeRemoteDict(String url, String bladeAuth, String authorization) {
        // CacheUtil runs the loader only when the URL has no entry in
        // "tutor:journal:convert:dict", so each URL is requested once until a caller clears that
        // cache. Both incoming auth headers are forwarded, and an IOException is logged and yields
        // an empty string.
        String result = CacheUtil.get("tutor:journal:convert:dict", "url:", url, () -> {
            String res = "";
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", authorization)
                    .addHeader("Blade-Auth", bladeAuth)
                    .get()
                    .build();
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                res = response.body().string();
                log.info("调用远程字典 请求地址:{}", url);
                log.info("调用远程字典 返回结果:{}", res);
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getMessage());
            }
            return res;
        });
        return result;
    }
}
