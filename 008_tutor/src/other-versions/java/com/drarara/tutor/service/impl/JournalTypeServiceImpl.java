/*
 * Manages journal types: paged and cached listings, create/edit with duplicate checks and an
 * attached custom form, checks on whether today falls in a type's submission window, and per-type
 * statistics. Every read path that returns JournalTypeVO runs it through fillVO, which adds
 * display names for creator, department, frequency and date limit. submitType clears the
 * "tutor:journal:type" cache that getAllList and getEnableList fill, so their next call reloads
 * from the database. Editing is refused once journal records reference the type, and checkWritable
 * depends on getDetailById for the rule fields.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.feign.ISchoolCalendarClient;
import com.drarara.basedata.vo.DictItemVO;
import com.drarara.tutor.entity.JournalRecord;
import com.drarara.tutor.entity.JournalType;
import com.drarara.tutor.mapper.JournalTypeMapper;
import com.drarara.tutor.service.IFormCustomService;
import com.drarara.tutor.service.IJournalRecordService;
import com.drarara.tutor.service.IJournalRosterService;
import com.drarara.tutor.service.IJournalTypeService;
import com.drarara.tutor.vo.FormCustomVO;
import com.drarara.tutor.vo.JournalTypeCountVO;
import com.drarara.tutor.vo.JournalTypeVO;
import com.drarara.tutor.wrapper.JournalTypeWrapper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.utils.BeanUtil;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springblade.core.tool.utils.StringUtil;
import org.springblade.system.cache.DictCache;
import org.springblade.system.cache.SysCache;
import org.springblade.system.user.cache.UserCache;
import org.springblade.system.user.entity.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 日志类型 服务实现类
 *
 */
@Service
public class JournalTypeServiceImpl extends BasicServiceImpl<JournalTypeMapper, JournalType> implements IJournalTypeService {

	@Autowired
	IFormCustomService formCustomService;
	@Autowired
	IJournalRosterService journalRosterService;
	@Autowired
	ISchoolCalendarClient schoolCalendarClient;
	@Lazy
	@Autowired
	IJournalRecordService journalRecordService;

	@Override
	public IPage<JournalTypeVO> selectJournalTypePage(IPage<JournalTypeVO> page, JournalTypeVO journalType) {
		// Wraps the key in % wildcards for a LIKE match; this changes the caller's object.
		if(StrUtil.isNotBlank(journalType.getQueryKey())){
			journalType.setQueryKey("%"+journalType.getQueryKey()+"%");
		}
		List<JournalTypeVO> journalTypeVOS = baseMapper.selectJournalTypePage(page, journalType);
		journalTypeVOS.forEach(t->fillVO(t));
		return page.setRecords(journalTypeVOS);
	}

	@Override
	public List<JournalType> getAllList() {
		// Loads all types on a cache miss; submitType clears this cache, so edits made there show
		// up on the next call.
		List<JournalType> resList = CacheUtil.get("tutor:journal:type", "list:", "all", () -> {
			return super.list();
		});
		return resList;
	}

	@Override
	public List<JournalType> getEnableList() {
		List<JournalType> resList = CacheUtil.get("tutor:journal:type", "list:", "enable", () -> {
			// Only rows with isEnable "1" are loaded, cached under a key separate from the full
			// list.
			return super.list(Wrappers.<JournalType>lambdaQuery().eq(JournalType::getIsEnable, "1"));
		});
		return resList;
	}

	@Override
	public List<JournalTypeVO> getMyTypeList() {
		Long userId = SecureUtil.getUserId();
		Assert.notNull(userId, "用户身份获取失败！");
		// The current user id is passed as the roster id, giving the types this user is listed on.
		List<JournalTypeVO> resList = baseMapper.getTypeListByRosterId(userId);
		resList.forEach(j->fillVO(j));
		return resList;
	}

	@Override
	public boolean checkWritable(Long id) {
		// Starts as true, so a limited type whose limitDateType matches none of the branches below
		// is treated as writable.
		boolean result=true;
		JournalTypeVO detailById = getDetailById(id);
		if (detailById == null){
			throw new ServiceException("未找到该日志类型");
		}
		// Any isLimitDate other than "0" falls through to the date-rule checks below.
		if ("0".equals(detailById.getIsLimitDate())){
			return true;
		}
		Date currentDate = DateUtil.now();
		if ("pre_year".equals(detailById.getLimitDateType())){
			result=false;
			String dataValues = detailById.getLimitDateValue();
			// The value holds ";"-separated "MM-dd,MM-dd" windows applied to the current year;
			// "03-01,03-31" opens from 03-01 00:00:00 to 03-31 23:59:59, and the first window
			// containing now returns true.
			String[] rules = dataValues.split(";");
			String currentYear = DateUtil.format(currentDate,"yyyy");
			for (String rule : rules) {
				String startdateStr = currentYear + "-" + rule.split(",")[0] +" 00:00:00";
				String enddateStr = currentYear + "-" + rule.split(",")[1] +" 23:59:59";
				Date startdate = DateUtil.parse(startdateStr, "yyyy-MM-dd HH:mm:ss");
				Date enddate = DateUtil.parse(enddateStr, "yyyy-MM-dd HH:mm:ss");
				// Both comparisons are strict, so the exact start and end instants do not count as
				// inside the window.
				if (startdate.before(currentDate) && enddate.after(currentDate)){
					result=true;
					return result;
				}
			}
		}
		else if ("pre_month".equals(detailById.getLimitDateType())){
			// The day of month has no leading zero ("5", not "05"). It must equal one of the
			// comma-separated days of the stored value.
			String currentDay = DateUtil.format(currentDate,"d");
			String dataValues = detailById.getLimitDateValue();
			if (Arrays.stream(dataValues.split(",")).map(String::trim).anyMatch(currentDay::equals)){
				result = true;
			}
			else
			{
				result = false;
			}
		}
		else if ("per_week".equals(detailById.getLimitDateType())){
			// Hutool returns 1 for Sunday through 7 for Saturday; subtracting 1 gives 0 for
			// Sunday, 1 for Monday, up to 6 for Saturday.
			String dayOfWeek = cn.hutool.core.date.DateUtil.thisDayOfWeek()-1+"";
			String dataValues = detailById.getLimitDateValue();
			// Writable when the stored value contains that digit string anywhere.
			if (dataValues.indexOf(dayOfWeek) > -1){
				result = true;
			}
			else
			{
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean isEnable(JournalType journalType) {
		return super.update(Wrappers.<JournalType>lambdaUpdate()
			.set(JournalType::getIsEnable, journalType.getIsEnable())
			.eq(JournalType::getId, journalType.getId()));
	}

	@Override
	@Transactional
	public boolean submitType(JournalTypeVO journalType) {
		BladeUser currentUser = SecureUtil.getUser();
		// Cleared before validation, so the cached lists are dropped even when the submit then
		// fails.
		CacheUtil.clear("tutor:journal:type");
		// A limited type must carry both a rule type and a rule value; fillVO and checkWritable
		// read them.
		if ("1".equals(journalType.getIsLimitDate())){
			if (StringUtil.isBlank(journalType.getLimitDateType()) ||
				StringUtil.isBlank(journalType.getLimitDateValue())) {
				throw new RuntimeException("日志提交规则不能为空");
			}
		}
		if (Func.isNull(journalType.getId())) {
			// A type counts as a duplicate when name, isLimitDate and limitDateType all match,
			// with a null limitDateType matched by IS NULL.
			int count = this.count(Wrappers.<JournalType>lambdaQuery()
				.eq(JournalType::getTypeName,journalType.getTypeName())
				.eq(JournalType::getIsLimitDate,journalType.getIsLimitDate())
				.eq(journalType.getLimitDateType() != null, JournalType::getLimitDateType,journalType.getLimitDateType())
				.isNull(journalType.getLimitDateType() == null, JournalType::getLimitDateType));
			if (count>0){
				throw new RuntimeException("该日志类型已存在");
			}
			// The user's deptId may list several comma-separated ids; only the first becomes the
			// creating department.
			journalType.setCreateDept(Func.toLongList(currentUser.getDeptId()).iterator().next());
			// A non-blank form config first creates a custom form, and the type stores that form's
			// id.
			if (StringUtil.isNotBlank(journalType.getFormConfig())) {
				FormCustomVO formCustomVO = new FormCustomVO();
				formCustomVO.setFormConfig(journalType.getFormConfig());
				formCustomVO.setFormName(journalType.getTypeName());
				formCustomVO.setFormCategory("work_journal");
				Long formId = formCustomService.saveOrUpdateForm(formCustomVO);
				journalType.setFormId(formId);
			}
			JournalType jt = BeanUtil.copy(journalType,JournalType.class);
			this.save(jt);
		}
		//编辑操作
		else {
			// Same duplicate rule as on create, but the row being edited is excluded.
			int count = this.count(Wrappers.<JournalType>lambdaQuery()
				.eq(JournalType::getTypeName,journalType.getTypeName())
				.eq(JournalType::getIsLimitDate,journalType.getIsLimitDate())
				.eq(journalType.getLimitDateType() != null, JournalType::getLimitDateType,journalType.getLimitDateType())
				.isNull(journalType.getLimitDateType() == null, JournalType::getLimitDateType)
				.ne(JournalType::getId,journalType.getId()));
			if (count>0){
				throw new ServiceException("该日志类型已存在");
			}
			JournalType journalTypeOld = getById(journalType.getId());
			if (Func.isNull(journalTypeOld)){
				throw new ServiceException("该日志类型不存在");
			}
			// Any journal record using this type blocks editing.
			int countRecord = journalRecordService.count(Wrappers.<JournalRecord>lambdaQuery().eq(JournalRecord::getTypeId, journalType.getId()));
			if (countRecord >0){
				throw new ServiceException("该日志类型存在日志记录，不能编辑");
			}
			// Only these fields are copied onto the stored entity; everything else keeps its
			// stored value.
			journalTypeOld.setFrequencyCategory(journalType.getFrequencyCategory());
			journalTypeOld.setFrequencyNumber(journalType.getFrequencyNumber());
			journalTypeOld.setIsApprove(journalType.getIsApprove());
			journalTypeOld.setIsLimitDate(journalType.getIsLimitDate());
			journalTypeOld.setLimitDateValue(journalType.getLimitDateValue());
			journalTypeOld.setTypeName(journalType.getTypeName());
			journalTypeOld.setLimitDateType(journalType.getLimitDateType());
			// A blank config leaves the current form link untouched.
			if (StrUtil.isNotBlank(journalType.getFormConfig())){
				if (Func.notNull(journalTypeOld.getFormId())){
					FormCustomVO formDetailOld = formCustomService.getFormDetailById(journalTypeOld.getFormId());
					if (Func.notNull(formDetailOld)){
						// The form is rewritten only when its config text changed, keeping the
						// same form id.
						if (!StrUtil.equals(journalType.getFormConfig(),formDetailOld.getFormConfig())){
							FormCustomVO formCustomVO = new FormCustomVO();
							formCustomVO.setId(journalTypeOld.getFormId());
							formCustomVO.setFormConfig(journalType.getFormConfig());
							formCustomVO.setFormName(journalType.getTypeName());
							formCustomVO.setFormCategory("work_journal");
							Long formId = formCustomService.saveOrUpdateForm(formCustomVO);
							journalTypeOld.setFormId(formId);
						}
					}
				}
				else
				{
					// A type with no form yet gets a new one.
					FormCustomVO formCustomVO = new FormCustomVO();
					formCustomVO.setFormConfig(journalType.getFormConfig());
					formCustomVO.setFormName(journalType.getTypeName());
					formCustomVO.setFormCategory("work_journal");
					Long formId = formCustomService.saveOrUpdateForm(formCustomVO);
					journalTypeOld.setFormId(formId);
				}
			}
			updateById(journalTypeOld);
		}
		return true;
	}

	@Override
	public JournalTypeVO getFormDetailById(Long id) {
		JournalTypeVO journalTypeVO=null;
		JournalTypeVO detailById = getDetailById(id);
		if (detailById != null){
			// Copies the detail so the form config can be added without changing the VO from
			// getDetailById.
			journalTypeVO = BeanUtil.copy(detailById, JournalTypeVO.class);
			FormCustomVO formCustomVO = formCustomService.getFormDetailById(journalTypeVO.getFormId());
			if (Func.notNull(formCustomVO)){
				journalTypeVO.setFormConfig(formCustomVO.getFormConfig());
			}
		}
		return journalTypeVO;
	}

	@Override
	public JournalTypeVO getDetailById(Long id) {
		JournalTypeVO journalTypeVO=null;
		// Returns null for an unknown id; checkWritable relies on this to throw "not found".
		JournalType journalType = (JournalType) this.getById(id);
		if(Func.notNull(journalType)){
			journalTypeVO = JournalTypeWrapper.build().entityVO(journalType);
			fillVO(journalTypeVO);
		}
		return journalTypeVO;
	}

	@Override
	public List<JournalTypeCountVO> selectJournalTypeCount(JournalTypeCountVO journalTypeCountVO) {
		// The date range "start,end" becomes the start day's 00:00:00 through the end day's
		// 23:59:59.
		if(StrUtil.isNotBlank(journalTypeCountVO.getDateRange())){
			String startDateStr = journalTypeCountVO.getDateRange().split(",")[0];
			String endDateStr = journalTypeCountVO.getDateRange().split(",")[1];
			DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
			journalTypeCountVO.setStartDate(DateUtil.parse(startDateStr + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
			journalTypeCountVO.setEndDate(DateUtil.parse(endDateStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		}
		// Year, term, quarter and month filters are sorted ascending before they are passed to the
		// query.
		if(CollectionUtil.isNotEmpty(journalTypeCountVO.getSchoolYearAry())){
			journalTypeCountVO.setSchoolYearAry(journalTypeCountVO.getSchoolYearAry().stream().sorted().collect(Collectors.toList()));
		}
		if(CollectionUtil.isNotEmpty(journalTypeCountVO.getSchoolTermAry())){
			journalTypeCountVO.setSchoolTermAry(journalTypeCountVO.getSchoolTermAry().stream().sorted().collect(Collectors.toList()));
		}
		if(CollectionUtil.isNotEmpty(journalTypeCountVO.getQuarterAry())){
			journalTypeCountVO.setQuarterAry(journalTypeCountVO.getQuarterAry().stream().sorted().collect(Collectors.toList()));
		}
		if(CollectionUtil.isNotEmpty(journalTypeCountVO.getMonthAry())){
			journalTypeCountVO.setMonthAry(journalTypeCountVO.getMonthAry().stream().sorted().collect(Collectors.toList()));
		}
		List<JournalTypeCountVO> journalTypeCountVOList = baseMapper.selectJournalTypeCount(journalTypeCountVO);
		if(CollectionUtil.isNotEmpty(journalTypeCountVOList)){
			journalTypeCountVOList.forEach(j->{
				JournalTypeVO journalTypeVO = JournalTypeWrapper.build().entityVO(j);
				j.setCreateDeptName(journalTypeVO.getCreateDeptName());
				j.setFrequencyName(journalTypeVO.getFrequencyName());
				// Average per roster member is rounded to a whole number with NumberUtil's default
				// half-up rounding: 7 journals over 2 members give "4"; any zero count gives "0".
				if(j.getTotalCount()>0 && j.getTotalRosterCount()>0){
					String avg = NumberUtil.div(j.getTotalCount(), j.getTotalRosterCount(), 0).toString();
					j.setWiteAvg(avg);
				}else{
					j.setWiteAvg("0");
				}
			});
		}
		return journalTypeCountVOList;
	}

	@Override
	public List<DictItemVO> getFrequencyCategoryList() {
		return baseMapper.selectFrequencyCategoryList(SecureUtil.getTenantId());
	}


	@Override
	public void fillVO(JournalTypeVO journalType) {
		// The creator name comes from the user cache by createUser id.
		User createUser = UserCache.getUser(journalType.getCreateUser());
		journalType.setCreateUserName(createUser.getName());
		// With a dictionary label L and number 2 the name reads "L至少提交2次"; it is only set when
		// both parts are present.
		if (StrUtil.isNotBlank(journalType.getFrequencyCategory()) && Func.notNull(journalType.getFrequencyNumber())){
			String frequencyName = "";
			frequencyName = DictCache.getValue("journal_frequency_category", journalType.getFrequencyCategory());
			frequencyName = StrUtil.format("{}至少提交{}次",frequencyName,journalType.getFrequencyNumber());
			journalType.setFrequencyName(frequencyName);
		}

		if ("1".equals(journalType.getIsLimitDate())&&
			StrUtil.isNotBlank(journalType.getLimitDateType()) && StrUtil.isNotBlank(journalType.getLimitDateValue())){
			String limitDateName = "";
			limitDateName = DictCache.getValue("journal_limit_date_type", journalType.getLimitDateType());
			String limitDateValue = journalType.getLimitDateValue();
			// pre_year shows the raw value after the label; pre_month "1,15" shows as
			// "label：1日,15日"; per_week maps each day code to its week_day dictionary label.
			switch (journalType.getLimitDateType()) {
				case "pre_year":
					limitDateName = StrUtil.format("{}：{}",limitDateName,journalType.getLimitDateValue());
					break;
				case "pre_month":
					String[] dayValues = limitDateValue.split(",");
					Object[] newDayValues = Arrays.stream(dayValues).map(v -> {
							return v + "日";
					}).toArray();
					limitDateName = StrUtil.format("{}：{}",limitDateName,Func.join(newDayValues));
					break;
				case "per_week":
					String[] weekValues = limitDateValue.split(",");
					Object[] newweekValues = Arrays.stream(weekValues).map(v -> {
							return DictCache.getValue("week_day", v);
					}).toArray();
					limitDateName = StrUtil.format("{}：{}",limitDateName,Func.join(newweekValues));
					break;
			}
			journalType.setLimitDateName(limitDateName);
		}
		if(Func.notNull(journalType.getCreateDept())){
			String deptName = SysCache.getDeptName(journalType.getCreateDept());
			journalType.setCreateDeptName(deptName);
		}
		// A type is marked editable only when the query returned a total count of zero; with a
		// null count the flag stays unset.
		if (Func.notNull(journalType.getTotalCount())){
			if (journalType.getTotalCount() > 0){
				journalType.setEditable(Boolean.FALSE);
			}
			else
			{
				journalType.setEditable(Boolean.TRUE);
			}
		}
	}


	private static String getLastDayOfMonth(String yearMonth) {
		Calendar cal = Calendar.getInstance();
		int year = Integer.valueOf(yearMonth.split("-")[0]);
		int month = Integer.valueOf(yearMonth.split("-")[1]);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, lastDay);
		return DateUtil.format(cal.getTime(), "yyyy-MM-dd");
	}

}
