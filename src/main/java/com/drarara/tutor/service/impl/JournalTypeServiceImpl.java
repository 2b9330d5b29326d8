/*
 * Manages journal types: paged and per-user listings, cached whole and enabled-only lists,
 * create/edit with a linked custom form, a check of whether today is inside a type's submission
 * window, and submission statistics. Reads go through the mapper and then fillVO, which turns
 * codes into display names via the user, dictionary and system caches. Writes clear the
 * "tutor:journal:type" cache region before touching the table, so the next getAllList or
 * getEnableList call reloads from the database. Several methods rewrite fields of the VO passed in
 * (LIKE wildcards, parsed dates, sorted lists) before handing it to the mapper, so callers see
 * those changes afterwards.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.entity.Teacher;
import com.drarara.basedata.feign.ISchoolCalendarClient;
import com.drarara.basedata.feign.ITeacherClient;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springblade.core.cache.utils.CacheUtil;
import org.springblade.core.log.exception.ServiceException;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.BladeUser;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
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

@Service
public class JournalTypeServiceImpl extends BasicServiceImpl<JournalTypeMapper, JournalType> implements IJournalTypeService {

    @Autowired
    IFormCustomService formCustomService;
    @Autowired
    IJournalRosterService journalRosterService;
    @Autowired
    ISchoolCalendarClient schoolCalendarClient;
    /**
     * Injected as a lazy proxy, so the record service bean is resolved on first use rather than
     * when this service is constructed.
     */
    @Lazy
    @Autowired
    IJournalRecordService journalRecordService;
    @Autowired
    ITeacherClient teacherClient;
	/**
	 * Wraps a non-blank queryKey in % for a LIKE match, lets the mapper fill the page's paging
	 * data, then decorates each row with fillVO before setting it as the page records.
	 */
	@Override
	public IPage<JournalTypeVO> selectJournalTypePage(IPage<JournalTypeVO> page, JournalTypeVO journalType){
		if(StrUtil.isNotBlank(journalType.getQueryKey())){

			// The caller's VO is modified in place, so "abc" becomes "%abc%" for the rest of the
			// request.
			journalType.setQueryKey("%"+journalType.getQueryKey()+"%");
		}
		List<JournalTypeVO> journalTypeVOS = baseMapper.selectJournalTypePage(page, journalType);
		journalTypeVOS.forEach(t->fillVO(t));
		return page.setRecords(journalTypeVOS);
	}

	@Override
	public List<JournalType> getAllList() {
		// Both cached lists share the region "tutor:journal:type", with keys under "list:" plus
		// "all" or "enable"; the loader runs only on a cache miss, and clearing the region in
		// isEnable and submitType drops both entries at once.
		List<JournalType> resList = CacheUtil.get("tutor:journal:type", "list:", "all" , () -> list());
		return resList;
	}

	@Override
	public List<JournalType> getEnableList() {
		// Enabled means isEnable stored as the string "1".
		List<JournalType> resList = CacheUtil.get("tutor:journal:type", "list:", "enable" , () -> list(Wrappers.<JournalType>lambdaQuery().eq(JournalType::getIsEnable, "1")));
		return resList;
	}

	/**
	 * Returns the types tied to the current user through the roster query, with the same
	 * %-wrapping of queryKey as the paged list and fillVO applied to each row.
	 */
	@Override
	public List<JournalTypeVO> getMyTypeList(JournalTypeVO journalType) {
		Long userId = SecureUtil.getUserId();
		// Hutool's Assert throws IllegalArgumentException with this message when no user is bound
		// to the request.
		Assert.notNull(userId, "用户身份获取失败！");
		if(StrUtil.isNotBlank(journalType.getQueryKey())){

			journalType.setQueryKey("%"+journalType.getQueryKey()+"%");
		}
		List<JournalTypeVO> resList = baseMapper.getTypeListByRosterId(userId,journalType);
		if(CollectionUtil.isNotEmpty(resList)){
			resList.forEach(j->fillVO(j));
		}
		return resList;
	}

	/**
	 * Decides whether today falls inside a type's submission window, using getDetailById, so an
	 * unknown id raises ServiceException. A type with isLimitDate "0" is always writable; for a
	 * limited type whose limitDateType matches none of the three branches below, result keeps its
	 * initial TRUE.
	 */
	@Override
	public boolean checkWritable(Long id) {
		boolean result = Boolean.TRUE;
		JournalTypeVO detailById = getDetailById(id);
		if(detailById == null){
			throw new ServiceException("未找到该日志类型");
		}
		if("0".equals(detailById.getIsLimitDate())){//不限时间直接返回true
			return Boolean.TRUE;
		}
		// All three checks compare against this one server-side timestamp.
		Date currentDate = DateUtil.now();
		if("pre_year".equals(detailById.getLimitDateType())){
			result = Boolean.FALSE;
			String dataValues = detailById.getLimitDateValue();
			String[] rules = dataValues.split(";");
			String currentYear = DateUtil.format(currentDate,"yyyy");
			for(String rule:rules){
				// Each ";"-separated rule is "MM-dd,MM-dd" applied to the current year; rule
				// "03-01,03-15" becomes 00:00:00 on the first day through 23:59:59 on the second,
				// so the whole end day counts.
				String startdateStr = currentYear + "-" + rule.split(",")[0] +" 00:00:00";
				String enddateStr = currentYear + "-" + rule.split(",")[1]+" 23:59:59";
				Date startdate = DateUtil.parse(startdateStr,"yyyy-MM-dd HH:mm:ss");
				Date enddate = DateUtil.parse(enddateStr,"yyyy-MM-dd HH:mm:ss");
				// Both comparisons are strict, and a rule whose end precedes its start can never
				// match; the first matching rule ends the loop with TRUE.
				if(startdate.before(currentDate) && enddate.after(currentDate)){
					result = Boolean.TRUE;
					break;
				}
			}
		}else if("pre_month".equals(detailById.getLimitDateType())){
			// Pattern "d" gives the day without a leading zero, so the stored list must hold
			// values like "5", not "05"; "1,15" matches only the first and fifteenth.
			String currentDay = DateUtil.format(currentDate,"d");
			String dataValues = detailById.getLimitDateValue();
			if(Arrays.asList(dataValues.split(",")).contains(currentDay)){
				result = Boolean.TRUE;
			}else{
				result = Boolean.FALSE;
			}
		}else if("per_week".equals(detailById.getLimitDateType())){
			// Hutool's thisDayOfWeek returns 1 for Sunday through 7 for Saturday, so subtracting 1
			// yields "0" for Sunday up to "6" for Saturday, the form the stored value is searched
			// with.
			String dayOfWeek = cn.hutool.core.date.DateUtil.thisDayOfWeek()-1+"";
			String dataValues = detailById.getLimitDateValue();
			if(dataValues.indexOf(dayOfWeek) > -1){
				result = Boolean.TRUE;
			}else{
				result = Boolean.FALSE;
			}
		}
		return result;

	}

	/**
	 * Only the isEnable column is written, matched by id; the cache region is cleared first so the
	 * cached lists are rebuilt on the next read.
	 */
	@Override
	public boolean isEnable(JournalType journalType) {
		CacheUtil.clear("tutor:journal:type");
		boolean result = this.update(Wrappers.<JournalType>lambdaUpdate()
				.set(JournalType::getIsEnable,journalType.getIsEnable())
				.eq(JournalType::getId,journalType.getId())
		);
		return result;
	}

	/**
	 * Creates a type when id is null, otherwise edits it, saving any custom form first so its id
	 * can be stored on the type. Because the method is transactional, a runtime exception thrown
	 * after the form save rolls both writes back.
	 */
	@Override
	@Transactional
	public boolean submitType(JournalTypeVO journalType) {
		BladeUser currentUser = SecureUtil.getUser();
		CacheUtil.clear("tutor:journal:type");
		//1、验证时间/
		if("1".equals(journalType.getIsLimitDate())){
			// A limited type must carry both a limit kind and its value, since checkWritable and
			// fillVO split that value.
			if(StringUtil.isBlank(journalType.getLimitDateType()) || StringUtil.isBlank(journalType.getLimitDateValue())){
				throw new RuntimeException("提交日期不能为空");
			}
		}
		if(Func.isNull(journalType.getId())){
			//校验重复
			LambdaQueryWrapper<JournalType> checkRepeatQueryWrapper = Wrappers.lambdaQuery();
			// A duplicate is a row with the same name and isLimitDate, plus the same limitDateType
			// when one is given; a blank limitDateType leaves that column out of the match.
			checkRepeatQueryWrapper.eq(JournalType::getTypeName, journalType.getTypeName());
			checkRepeatQueryWrapper.eq(JournalType::getIsLimitDate, journalType.getIsLimitDate());
			if(StrUtil.isNotBlank(journalType.getLimitDateType())){
				checkRepeatQueryWrapper.eq(JournalType::getLimitDateType, journalType.getLimitDateType());
			}
			long count = this.count(checkRepeatQueryWrapper);
			if(count > 0){
				throw new RuntimeException("该日志类型已存在");
			}
			// The user's dept id may be a comma-separated list; only the first entry becomes the
			// creating department.
			journalType.setCreateDept(Func.toLongList(currentUser.getDeptId()).iterator().next());
			//2、保存表单/
			if(StringUtil.isNotBlank(journalType.getFormConfig())){
				// The form takes the type's name and the fixed category "work_journal"; with no id
				// set, saveOrUpdateForm creates it and returns the new id.
				FormCustomVO formCustomVO = new FormCustomVO();
				formCustomVO.setFormConfig(journalType.getFormConfig());
				formCustomVO.setFormName(journalType.getTypeName());
				formCustomVO.setFormCategory("work_journal");
				Long formId = formCustomService.saveOrUpdateForm(formCustomVO);
				journalType.setFormId(formId);
			}
			//3、保存journalType/
			JournalType jt = BeanUtil.copy(journalType,JournalType.class);
			// The VO is copied into a plain entity before saving, so only entity fields reach the
			// table.
			this.save(jt);
		}else{
			LambdaQueryWrapper<JournalType> checkRepeatQueryWrapper = Wrappers.lambdaQuery();
			checkRepeatQueryWrapper.eq(JournalType::getTypeName, journalType.getTypeName());
			checkRepeatQueryWrapper.eq(JournalType::getIsLimitDate, journalType.getIsLimitDate());
			// The same duplicate rule as on create, excluding the row being edited so saving it
			// unchanged is not reported as a clash.
			checkRepeatQueryWrapper.ne(JournalType::getId, journalType.getId());
			if(StrUtil.isNotBlank(journalType.getLimitDateType())){
				checkRepeatQueryWrapper.eq(JournalType::getLimitDateType, journalType.getLimitDateType());
			}
			long count = this.count(checkRepeatQueryWrapper);
			if(count > 0){
				throw new ServiceException("该日志类型已存在");
			}
			// Edits are applied to the stored row, so only the fields copied below change;
			// createDept, isEnable and rankNumber keep their stored values.
			JournalType journalTypeOld = this.getById(journalType.getId());
			if(Func.isNull(journalTypeOld)){
				throw new ServiceException("该日志类型不存在");
			}
			// Once any journal record references this type, it is locked against editing; this
			// mirrors fillVO marking editable false when totalCount is above zero.
			long countRecord = journalRecordService.count(Wrappers.<JournalRecord>lambdaQuery().eq(JournalRecord::getTypeId,journalType.getId()));
			if(countRecord > 0){
				throw new ServiceException("该日志类型存在日志记录，不能编辑");
			}
			journalTypeOld.setFrequencyCategory(journalType.getFrequencyCategory());
			journalTypeOld.setFrequencyNumber(journalType.getFrequencyNumber());
			journalTypeOld.setIsApprove(journalType.getIsApprove());
			journalTypeOld.setIsLimitDate(journalType.getIsLimitDate());
			journalTypeOld.setLimitDateValue(journalType.getLimitDateValue());
			journalTypeOld.setTypeName(journalType.getTypeName());
			journalTypeOld.setLimitDateType(journalType.getLimitDateType());
			//2、保存表单/
			if(StrUtil.isNotBlank(journalType.getFormConfig())){
				// Three cases: an existing form is updated in place only when its config text
				// differs; a type without a form gets a new one; a blank incoming config leaves
				// the form link untouched.
				if(Func.notNull(journalTypeOld.getFormId())){
					//表单编辑，判断是否是修改
					FormCustomVO formDetailOld = formCustomService.getFormDetailById(journalTypeOld.getFormId());
					// If the stored form can no longer be loaded, nothing is written and the old
					// formId stays.
					if(Func.notNull(formDetailOld) && !StrUtil.equals(journalType.getFormConfig(),formDetailOld.getFormConfig())){
						//配置有修改，则更新表单，id保持不变
						FormCustomVO formCustomVO = new FormCustomVO();
						formCustomVO.setId(journalTypeOld.getFormId());
						formCustomVO.setFormConfig(journalType.getFormConfig());
						formCustomVO.setFormName(journalType.getTypeName());
						formCustomVO.setFormCategory("work_journal");
						Long formId = formCustomService.saveOrUpdateForm(formCustomVO);
						journalTypeOld.setFormId(formId);
					}
				}else{
					//原来没有表单，现在有新增表单
					FormCustomVO formCustomVO = new FormCustomVO();
					formCustomVO.setFormConfig(journalType.getFormConfig());
					formCustomVO.setFormName(journalType.getTypeName());
					formCustomVO.setFormCategory("work_journal");
					Long formId = formCustomService.saveOrUpdateForm(formCustomVO);
					journalTypeOld.setFormId(formId);
				}
			}
			//3、保存journalType/
			this.updateById(journalTypeOld);
		}
		// Failures are reported only by exception; a completed call always returns true.
		return Boolean.TRUE;
	}

	/**
	 * Returns the decorated detail plus the linked form's config, or null when the id matches no
	 * type; formConfig stays unset when no form is found.
	 */
	@Override
	public  JournalTypeVO getFormDetailById(Long id) {
		JournalTypeVO journalTypeVO = null;
		JournalTypeVO detailById = this.getDetailById(id);
		if(detailById!=null){
			journalTypeVO = BeanUtil.copy(detailById,JournalTypeVO.class);
			FormCustomVO formCustomVO = formCustomService.getFormDetailById(journalTypeVO.getFormId());
			if(Func.notNull(formCustomVO)){
				journalTypeVO.setFormConfig(formCustomVO.getFormConfig());
			}
		}
		return journalTypeVO;
	}

	/**
	 * Base lookup used by checkWritable and getFormDetailById: entity to VO through the wrapper,
	 * then fillVO. Returns null for an unknown id.
	 */
	@Override
	public JournalTypeVO getDetailById(Long id) {
		JournalTypeVO journalTypeVO = null;
		JournalType journalType = this.getById(id);
		if(Func.notNull(journalType)){
			journalTypeVO = JournalTypeWrapper.build().entityVO(journalType);
			fillVO(journalTypeVO);
		}
		return journalTypeVO;
	}

	/**
	 * Statistics per type: normalises the filters, runs the count query, then adds department and
	 * frequency names and the average number of records per roster member.
	 */
	@Override
	public List<JournalTypeCountVO> selectJournalTypeCount(JournalTypeCountVO journalTypeCountVO) {
		if(StrUtil.isNotBlank(journalTypeCountVO.getDateRange())){
			// dateRange is "yyyy-MM-dd,yyyy-MM-dd"; the start is widened to midnight and the end
			// to 23:59:59 so the last day is fully included.
			String startDateStr = journalTypeCountVO.getDateRange().split(",")[0];
			String endDateStr = journalTypeCountVO.getDateRange().split(",")[1];
			DateUtil.parse(endDateStr+" 23:59:59", "yyyy-MM-dd HH:mm:ss");
			journalTypeCountVO.setStartDate(DateUtil.parse(startDateStr +" 00:00:00" , "yyyy-MM-dd HH:mm:ss"));
			journalTypeCountVO.setEndDate(DateUtil.parse(endDateStr+" 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		}
		// Each non-empty filter list is replaced by an ascending copy before the mapper sees it.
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
				// fillVO works on a JournalTypeVO, so each count row is wrapped, decorated, and
				// only the two names are copied back.
				JournalTypeVO journalTypeVO = JournalTypeWrapper.build().entityVO(j);
				fillVO(journalTypeVO);
				j.setCreateDeptName(journalTypeVO.getCreateDeptName());
				j.setFrequencyName(journalTypeVO.getFrequencyName());
				// NumberUtil.div with scale 0 rounds half up, so 7 records over 2 roster members
				// gives "4"; when either count is zero the average is "0".
				if(j.getTotalCount() > 0 && j.getTotalRosterCount() > 0){
					String avg = NumberUtil.div(j.getTotalCount(), j.getTotalRosterCount(), 0).toString();
					j.setWiteAvg(avg);
				}else{
					j.setWiteAvg("0");
				}
			});
		}
		return journalTypeCountVOList;
	}

	/**
	 * Frequency categories come from the mapper, scoped to the current tenant.
	 */
	@Override
	public List<DictItemVO> getFrequencyCategoryList() {
		return baseMapper.selectFrequencyCategoryList(SecureUtil.getTenantId());
	}


	/**
	 * Adds display names to a VO without querying the table: creator name, frequency text,
	 * limit-window text, department name and the editable flag. Each part is set only when its
	 * inputs are present, so missing data leaves that field unset.
	 */
	@Override
	public void fillVO(JournalTypeVO journalType) {
		User createUser = UserCache.getUser(journalType.getCreateUser());
		if(Func.isNotEmpty(createUser)){
			journalType.setCreateUserName(createUser.getName());
		}
		// Example: a category whose dictionary label is "每周" with frequencyNumber 2 becomes
		// "每周至少提交2次".
		if(StrUtil.isNotBlank(journalType.getFrequencyCategory()) && Func.notNull(journalType.getFrequencyNumber())){
			String frequencyName = "";
			frequencyName = DictCache.getValue("journal_frequency_category",journalType.getFrequencyCategory());
			frequencyName = StrUtil.format("{}至少提交{}次",frequencyName,journalType.getFrequencyNumber());
			journalType.setFrequencyName(frequencyName);
		}
		// The label starts from the journal_limit_date_type dictionary entry; pre_year shows the
		// raw rule text, pre_month adds "日" to each day, and per_week looks each number up in the
		// week_day dictionary.
		if("1".equals(journalType.getIsLimitDate()) && StrUtil.isNotBlank(journalType.getLimitDateType()) && StrUtil.isNotBlank(journalType.getLimitDateValue())){
			String limitDateName = "";
			limitDateName = DictCache.getValue("journal_limit_date_type",journalType.getLimitDateType());
			String limitDateValue =  journalType.getLimitDateValue();
			switch (journalType.getLimitDateType()){
				case "pre_year":
					limitDateName = StrUtil.format("{}：{}",limitDateName,journalType.getLimitDateValue());
					break;
				case "pre_month":
					String[] dayValues = limitDateValue.split(",");
					Object[] newDayValues = Arrays.stream(dayValues).map(v-> v+"日").toArray();
					limitDateName = StrUtil.format("{}：{}",limitDateName,Func.join(newDayValues));
					break;
				case "per_week":
					String[] weekValues = limitDateValue.split(",");
					Object[] newweekValues = Arrays.stream(weekValues).map(v-> DictCache.getValue("week_day", v)).toArray();
					limitDateName = StrUtil.format("{}：{}",limitDateName,Func.join(newweekValues));
					break;
				// An unlisted limit type keeps the bare dictionary label.
				default:; break;
			}
			journalType.setLimitDateName(limitDateName);
		}
		if(Func.notNull(journalType.getCreateDept())){
			String deptName = SysCache.getDeptName(journalType.getCreateDept());
			journalType.setCreateDeptName(deptName);
		}
		// editable is left unset when totalCount is null; any recorded journal makes the type
		// read-only, matching the record check in submitType.
		if(Func.notNull(journalType.getTotalCount())){
			if(journalType.getTotalCount() > 0){
				journalType.setEditable(Boolean.FALSE);
			}else{
				journalType.setEditable(Boolean.TRUE);
			}
		}
	}

	private static String getLastDayOfMonth(String yearMonth) {
		Calendar cal = Calendar.getInstance();
		int  year=Integer.valueOf(yearMonth.split("-")[0]);
		int month=Integer.valueOf(yearMonth.split("-")[1]);
		cal.set(Calendar.YEAR,year);

		//再设置月份
		cal.set(Calendar.MONTH,month-1);

		//获取某月最大天数
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		//设置日历中月份的最大天数
		cal.set(Calendar.DAY_OF_MONTH, lastDay);
		return DateUtil.format(cal.getTime(),"yyyy-MM-dd");
	}

	/**
	 * For one user, sums how many submissions their journal types require over a time span and how
	 * many were made. Returns the rows, totalTimes and submitTimes in a map.
	 */
	@Override
	public R selectCountByUserId(JournalTypeVO journalTypeVO) {
		Map map = new HashMap<String,Object>();
		if(Func.isNull(journalTypeVO.getUserId())){
			throw new ServiceException("人员Id不可为空");
		}
		int yearCount = 0 ;
		int quarterCount = 0 ;
		int monthCount = 0 ;
		int weekCount = 0 ;
		int dayCount = 0 ;
		// beginTime and overTime must be full "yyyy-MM-dd HH:mm:ss" strings; the parsed values are
		// stored on the request VO the mapper receives.
		journalTypeVO.setStartDate(DateUtil.parse(journalTypeVO.getBeginTime() , "yyyy-MM-dd HH:mm:ss"));
		journalTypeVO.setEndDate(DateUtil.parse(journalTypeVO.getOverTime(), "yyyy-MM-dd HH:mm:ss"));
		List<JournalTypeVO>journalTypeVOList = baseMapper.selectCountByUserId(journalTypeVO);
		Integer submitTimes = 0;
		Integer totalTimes = 0;
		// The query start is kept so each row can begin from it again, independent of the previous
		// row's join time.
		Date beginDate = journalTypeVO.getStartDate();
		for (JournalTypeVO journalTypeVO1:journalTypeVOList){
			// The start is moved forward to the join time whenever the join is later. The request
			// object's start is reset to the query start for each row first.
			journalTypeVO.setStartDate(beginDate);
			if(journalTypeVO.getStartDate().before(journalTypeVO1.getJoinTime())){
				journalTypeVO.setStartDate(journalTypeVO1.getJoinTime());
			}
			int year1 = cn.hutool.core.date.DateUtil.year(journalTypeVO.getStartDate());
			int year2 = cn.hutool.core.date.DateUtil.year(journalTypeVO.getEndDate());
			int quarter1 = cn.hutool.core.date.DateUtil.quarter(journalTypeVO.getStartDate());
			int quarter2 = cn.hutool.core.date.DateUtil.quarter(journalTypeVO.getEndDate());
			// Hutool's month is zero-based (January is 0) and quarter runs 1 to 4; only the
			// differences between start and end are used.
			int month1 = cn.hutool.core.date.DateUtil.month(journalTypeVO.getStartDate());
			int month2 = cn.hutool.core.date.DateUtil.month(journalTypeVO.getEndDate());
			 // Every period count is multiplied by the row's frequencyNumber.
			 weekCount =
					cn.hutool.core.date.DateUtil.weekCount(journalTypeVO.getStartDate(), journalTypeVO.getEndDate())*journalTypeVO1.getFrequencyNumber();
			Long spi = journalTypeVO.getEndDate().getTime() - journalTypeVO.getStartDate().getTime();
			 // Whole days are the span in milliseconds divided by 86,400,000, truncated, plus one
			 // for the start day: a span of 2.5 days gives 2 + 1 = 3, times frequency 2 = 6.
			 dayCount = (int)(spi /86400000   +1)*journalTypeVO1.getFrequencyNumber();
		     yearCount = (year2-year1)*journalTypeVO1.getFrequencyNumber();
			 // Year, quarter and month counts are boundaries crossed between start and end; the
			 // same quarter gives 0, so the frequency added below makes it one period's worth.
			 quarterCount = ((year2-year1)*4 + quarter2-quarter1) *journalTypeVO1.getFrequencyNumber();
			 monthCount = ((year2-year1)*12 + month2-month1)*journalTypeVO1.getFrequencyNumber();

			if("per_school_year".equals(journalTypeVO1.getFrequencyCategory())){
				// The frequency is added once more for the period in which the start falls.
				totalTimes = totalTimes +(yearCount +journalTypeVO1.getFrequencyNumber());
			}
			if("per_school_term".equals(journalTypeVO1.getFrequencyCategory())){
				// Two terms a year: months 0-5 fall in the first half, 6-11 in the second.
				totalTimes = totalTimes +(((year2-year1)*2 + month2/6 - month1/6)*journalTypeVO1.getFrequencyNumber() +journalTypeVO1.getFrequencyNumber());
			}
			if("per_quarter".equals(journalTypeVO1.getFrequencyCategory())){
				totalTimes = totalTimes +(quarterCount +journalTypeVO1.getFrequencyNumber());
			}
			if("per_month".equals(journalTypeVO1.getFrequencyCategory())){
				totalTimes = totalTimes +(monthCount +journalTypeVO1.getFrequencyNumber());
			}
			if("per_week".equals(journalTypeVO1.getFrequencyCategory())){
				totalTimes = totalTimes +(weekCount +journalTypeVO1.getFrequencyNumber());
			}
			if("per_day".equals(journalTypeVO1.getFrequencyCategory())){
				totalTimes = totalTimes + dayCount ;
			}
			 // submitTimes adds each row's recorded total regardless of its category, while
			 // totalTimes gains nothing for a category outside the six handled above.
			 submitTimes = submitTimes +journalTypeVO1.getTotalCount();
		}
		map.put("records",journalTypeVOList);
		map.put("totalTimes",totalTimes);
		map.put("submitTimes",submitTimes);
		return R.data(map);
	}

	/**
	 * Same statistics as selectJournalTypeCount through a separate mapper query, but first narrows
	 * users with role "tutor" or "dept_manager" to their own department.
	 */
	@Override
	public List<JournalTypeCountVO> selectJournalTypeCountForSXDL(JournalTypeCountVO journalTypeCountVO) {
		//导师或部门管理员查询时需要添加本人所属部门
		if(Func.toStrList(",", SecureUtil.getUserRole()).contains("tutor")||Func.toStrList(",", SecureUtil.getUserRole()).contains("dept_manager")){
			// The role string is comma-separated; the department comes from the teacher record
			// keyed by the current user id, and is left unset when the client returns no teacher
			// or no dept id.
			R<Teacher> teacher = teacherClient.getTeacherById(SecureUtil.getUserId().toString());
			if(teacher.getData()!=null && teacher.getData().getDeptId()!=null){
				journalTypeCountVO.setDeptId(teacher.getData().getDeptId());
			}
		}
		if(StrUtil.isNotBlank(journalTypeCountVO.getDateRange())){
			String startDateStr = journalTypeCountVO.getDateRange().split(",")[0];
			String endDateStr = journalTypeCountVO.getDateRange().split(",")[1];
			DateUtil.parse(endDateStr+" 23:59:59", "yyyy-MM-dd HH:mm:ss");
			journalTypeCountVO.setStartDate(DateUtil.parse(startDateStr +" 00:00:00" , "yyyy-MM-dd HH:mm:ss"));
			journalTypeCountVO.setEndDate(DateUtil.parse(endDateStr+" 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		}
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
		List<JournalTypeCountVO> journalTypeCountVOList = baseMapper.selectJournalTypeCountForSXDL(journalTypeCountVO);
		if(CollectionUtil.isNotEmpty(journalTypeCountVOList)){
			journalTypeCountVOList.forEach(j->{
				JournalTypeVO journalTypeVO = JournalTypeWrapper.build().entityVO(j);
				fillVO(journalTypeVO);
				j.setCreateDeptName(journalTypeVO.getCreateDeptName());
				j.setFrequencyName(journalTypeVO.getFrequencyName());
				if(j.getTotalCount() > 0 && j.getTotalRosterCount() > 0){
					String avg = NumberUtil.div(j.getTotalCount(), j.getTotalRosterCount(), 0).toString();
					j.setWiteAvg(avg);
				}else{
					j.setWiteAvg("0");
				}
			});
		}
		return journalTypeCountVOList;
	}

	/**
	 * Sets a type's rank number parsed from text and saves it; saveOrUpdate updates because the
	 * loaded entity already has an id.
	 */
	@Override
	public R setNumber(Long id, String rankNumber) {
		if(Func.isNull(id)){
			throw new ServiceException("日志类型主键id不可为空");
		}
		JournalType journalType = this.getById(id);
		if(Func.isNull(journalType)){
			throw new ServiceException("日志类型不存在，请重试");
		}
		// Double.parseDouble throws NumberFormatException for non-numeric text and
		// NullPointerException for null.
		Double rankNumberDouble = Double.parseDouble(rankNumber);
		journalType.setRankNumber(rankNumberDouble);
		boolean saveFlag = this.saveOrUpdate(journalType);
		return R.status(saveFlag);
	}
}
