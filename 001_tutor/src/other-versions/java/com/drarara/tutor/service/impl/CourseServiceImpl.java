/*
 * Serves a logged-in teacher's course data: weekly timetables, paged and unpaged course lists,
 * course student rosters and export rows. It also rebuilds the week and day calendar tables for
 * the current term. The timetable and paged-list reads put the current user's id from SecureUtil
 * into the CourseVO filter before handing it to CourseMapper. selectCurrentWeekCourseTable builds
 * its filter from getCurrentWeek and then reuses selectCourseTable. createCourseWeek writes the
 * CourseWeek and CourseWeekDay rows for the term, and its two loops number weeks the same
 * Monday-to-Sunday way so each day row matches a week row.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.cache.BaseCache;
import com.drarara.basedata.entity.SchoolCalendar;
import com.drarara.tutor.entity.ClassroomSigninTask;
import com.drarara.tutor.entity.Course;
import com.drarara.tutor.entity.CourseWeek;
import com.drarara.tutor.entity.CourseWeekDay;
import com.drarara.tutor.excel.template.ClassroomStudentExportTemplate;
import com.drarara.tutor.mapper.CourseMapper;
import com.drarara.tutor.service.IClassroomSigninTaskService;
import com.drarara.tutor.service.ICourseService;
import com.drarara.tutor.service.ICourseStudentService;
import com.drarara.tutor.service.ICourseWeekDayService;
import com.drarara.tutor.service.ICourseWeekService;
import com.drarara.tutor.vo.CourseStudentVO;
import com.drarara.tutor.vo.CourseTableVO;
import com.drarara.tutor.vo.CourseVO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 课程表 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class CourseServiceImpl extends BasicServiceImpl<CourseMapper, Course> implements ICourseService {

	@Autowired
	private ICourseWeekService courseWeekService;
	@Autowired
	private ICourseWeekDayService courseWeekDayService;
	@Autowired
	private ICourseStudentService courseStudentService;
	@Lazy
	@Autowired
	private IClassroomSigninTaskService classroomSigninTaskService;

	@Override
	public CourseTableVO selectCurrentWeekCourseTable() {
		// Hutool's Assert throws IllegalArgumentException with this message when no user is logged
		// in.
		Assert.notNull(SecureUtil.getUserId(), "未获取到登录用户");
		Long teacherId = SecureUtil.getUserId();
		CourseVO courseVO = new CourseVO();
		CourseWeek currentWeek = getCurrentWeek();
		// A null current week stops the method here, before any field is read from it.
		Assert.notNull(currentWeek, "未查询到当前周次信息");
		courseVO.setSchoolYear(currentWeek.getSchoolYear());
		courseVO.setSchoolTerm(currentWeek.getSchoolTerm());
		courseVO.setWeek(currentWeek.getWeek());
		courseVO.setTeacherId(teacherId);
		// The filter holds only year, term, week and teacher, so the timetable covers the whole
		// current week.
		return selectCourseTable(courseVO);
	}

	@Override
	public CourseTableVO selectCourseTable(CourseVO courseVO) {
		Assert.notNull(SecureUtil.getUserId(), "未获取到登录用户");
		Long teacherId = SecureUtil.getUserId();
		// Any teacher id the caller set is replaced with the logged-in user's id, and the passed
		// object is changed in place.
		courseVO.setTeacherId(teacherId);
		CourseTableVO courseTableVO = new CourseTableVO();
		//查询当周所有课程
		List<CourseVO> courseVOList = baseMapper.selectCourseTable(courseVO);
		//查询并按节次排序周一课程
		List<CourseVO> monCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 1).distinct().collect(Collectors.toList());
		// Each day list is filtered by dayOfWeek, with 1 as Monday through 7 as Sunday, matching
		// the values createCourseWeek stores. Duplicates are then removed with CourseVO's equals,
		// and the list is ordered by starting period, so periods 5, 1, 3 come out as 1, 3, 5. A
		// course whose dayOfWeek is outside 1 to 7 lands in no list.
		monCourse = monCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		//查询并按节次排序周二课程
		List<CourseVO> tueCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 2).distinct().collect(Collectors.toList());
		tueCourse = tueCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		//查询并按节次排序周三课程
		List<CourseVO> wedCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 3).distinct().collect(Collectors.toList());
		wedCourse = wedCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		//查询并按节次排序周四课程
		List<CourseVO> thuCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 4).distinct().collect(Collectors.toList());
		thuCourse = thuCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		//查询并按节次排序周五课程
		List<CourseVO> friCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 5).distinct().collect(Collectors.toList());
		friCourse = friCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		//查询并按节次排序周六课程
		List<CourseVO> satCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 6).distinct().collect(Collectors.toList());
		satCourse = satCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		//查询并按节次排序周日课程
		List<CourseVO> sunCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 7).distinct().collect(Collectors.toList());
		sunCourse = sunCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		// The header fields echo the filter, so they hold whatever the caller passed.
		courseTableVO.setSchoolYear(courseVO.getSchoolYear());
		courseTableVO.setSchoolTerm(courseVO.getSchoolTerm());
		courseTableVO.setWeek(courseVO.getWeek());
		courseTableVO.setMonCourse(monCourse);
		courseTableVO.setTueCourse(tueCourse);
		courseTableVO.setWedCourse(wedCourse);
		courseTableVO.setThuCourse(thuCourse);
		courseTableVO.setFriCourse(friCourse);
		courseTableVO.setSatCourse(satCourse);
		courseTableVO.setSunCourse(sunCourse);
		return courseTableVO;
	}

	@Override
	public List<CourseVO> selectCourseNameList(CourseVO courseVO) {
		return baseMapper.selectCourseNameList(courseVO);
	}

	@Override
	public CourseWeek getCurrentWeek() {
		return baseMapper.getCurrentWeek();
	}

	@Override
	public IPage<CourseVO> selectCoursePage(IPage page, CourseVO courseVO) {
		Assert.notNull(SecureUtil.getUserId(), "未获取到登录用户");
		Long teacherId = SecureUtil.getUserId();
		courseVO.setTeacherId(teacherId);
		// Name filters are wrapped in SQL LIKE wildcards, so math becomes %math%. This changes the
		// caller's object in place.
		if (StrUtil.isNotBlank(courseVO.getQueryKey())) {
			courseVO.setQueryKey("%" + courseVO.getQueryKey() + "%");
		}
		if (StrUtil.isNotBlank(courseVO.getCourseName())) {
			courseVO.setCourseName("%" + courseVO.getCourseName() + "%");
		}
		// Dates are normalized only when both ends are given: each is parsed and reformatted to
		// yyyy-MM-dd, which drops any time part. A single end passes through unchanged.
		if (StrUtil.isNotBlank(courseVO.getCourseDateStart()) && StrUtil.isNotBlank(courseVO.getCourseDateEnd())) {
			courseVO.setCourseDateStart(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateStart()), "yyyy-MM-dd"));
			courseVO.setCourseDateEnd(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateEnd()), "yyyy-MM-dd"));
		}
		//查询课程列表
		List<CourseVO> courseVOList = baseMapper.selectCoursePage(page, courseVO);
		// Each course on the page costs one count query and one class query, so work grows with
		// page size.
		courseVOList.forEach(cou -> {
			// The flag defaults to 0 and becomes 1 when at least one sign-in task row carries this
			// course id.
			cou.setIsCreateSigninTask(0);
			//查询课程是否发起签到
			int count = classroomSigninTaskService.count(Wrappers.<ClassroomSigninTask>lambdaQuery().eq(ClassroomSigninTask::getCourseId, cou.getId()));
			if (count > 0) {
				cou.setIsCreateSigninTask(1);
			}
			List<CourseStudentVO> classList = courseStudentService.selectClassList(cou.getId());
			// Class names are joined with a full-width comma, so classes A, B, C give A，B，C, and
			// no classes give an empty string.
			String classNames = "";
			if (CollUtil.isNotEmpty(classList)) {
				for (int i = 0; i < classList.size(); i++) {
					String className = classList.get(i).getClassName();
					classNames += className;
					if (i < classList.size() - 1) {
						classNames += "，";
					}
				}
			}
			cou.setClassName(classNames);
		});
		// setRecords returns the same page object, with the decorated list as its records.
		return page.setRecords(courseVOList);
	}

	@Override
	public IPage<CourseStudentVO> selectStudentPage(IPage page, CourseVO courseVO) {
		Assert.notNull(courseVO, "课程不能为空");
		Assert.notNull(courseVO.getId(), "课程不能为空");
		// The page goes down to the roster query, and the list it returns becomes the page's
		// records.
		return page.setRecords(courseStudentService.selectStudentPage(page, courseVO.getId()));
	}

	@Override
	public List<CourseStudentVO> selectStudentList(CourseVO courseVO) {
		Assert.notNull(courseVO, "课程不能为空");
		Assert.notNull(courseVO.getId(), "课程不能为空");
		// Passing null in place of a page reuses the roster query without a page object.
		return courseStudentService.selectStudentPage(null, courseVO.getId());
	}

	@Override
	public List<ClassroomStudentExportTemplate> selectStudentExportData(CourseVO courseVO) {
		Assert.notNull(courseVO, "课程不能为空");
		Assert.notNull(courseVO.getId(), "课程不能为空");
		return baseMapper.selectStudentExportData(courseVO.getId());
	}

	@Override
	public List<CourseWeek> getCourseWeekList(CourseWeek courseWeek) {
		return baseMapper.selectCourseWeekList(courseWeek);
	}

	@Override
	public List<CourseVO> selectCourseList(CourseVO courseVO) {
		// Uses the same wildcard and date handling as selectCoursePage, but sets no teacher id and
		// fills in no sign-in flag or class names.
		if (StrUtil.isNotBlank(courseVO.getQueryKey())) {
			courseVO.setQueryKey("%" + courseVO.getQueryKey() + "%");
		}
		if (StrUtil.isNotBlank(courseVO.getCourseName())) {
			courseVO.setCourseName("%" + courseVO.getCourseName() + "%");
		}
		if (StrUtil.isNotBlank(courseVO.getCourseDateStart()) && StrUtil.isNotBlank(courseVO.getCourseDateEnd())) {
			courseVO.setCourseDateStart(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateStart()), "yyyy-MM-dd"));
			courseVO.setCourseDateEnd(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateEnd()), "yyyy-MM-dd"));
		}
		// The page-query mapper method is reused with a null page to return a plain list.
		return baseMapper.selectCoursePage(null, courseVO);
	}

	@Override
	public List<Course> selectNextDaysCourseList(Integer days) {
		return baseMapper.selectNextDaysCourseList(days);
	}

	@Override
	public List<Long> selectClassIdsByStudentNos(CourseVO courseVO) {
		return baseMapper.selectClassIdsByStudentNos(courseVO);
	}

	@Override
	@Transactional
	public boolean createCourseWeek() {
		// getNowSchoolTerm must return a calendar, and its start and end bound both loops below.
		SchoolCalendar schoolCalendar = BaseCache.getNowSchoolTerm();
		Date startTime = schoolCalendar.getStartTime();
		Date endTime = schoolCalendar.getEndTime();
		Date courseDate = startTime;
		List<CourseWeek> courseWeekList = new ArrayList<>();
		// Existing week and day rows for this year and term are deleted first, so running this
		// again replaces them. Under @Transactional, a runtime exception from the saves also rolls
		// these deletes back.
		courseWeekService.deleteAll(schoolCalendar.getSchoolYear(), schoolCalendar.getSchoolTerm());
		courseWeekDayService.deleteAll(schoolCalendar.getSchoolYear(), schoolCalendar.getSchoolTerm());
		int week = 1;
		// The bound is widened by one day so the week holding endTime is still included. Each pass
		// takes Hutool's Monday-start week around courseDate and then moves to the day after its
		// Sunday. A term starting on a Wednesday therefore gets a week 1 that runs from the Monday
		// before to that Sunday.
		while (courseDate.before(DateUtil.offsetDay(endTime, 1))) {
			CourseWeek courseWeek = new CourseWeek();
			courseWeek.setSchoolYear(schoolCalendar.getSchoolYear());
			courseWeek.setSchoolTerm(schoolCalendar.getSchoolTerm());
			Date weekStartDate = DateUtil.beginOfWeek(courseDate);
			Date weekEndDate = DateUtil.endOfWeek(courseDate);
			courseWeek.setWeek(week);
			courseWeek.setStartDate(weekStartDate);
			courseWeek.setEndDate(weekEndDate);
			courseWeekList.add(courseWeek);
			week++;
			courseDate = DateUtil.offsetDay(weekEndDate, 1);
		}
		courseDate = startTime;
		week = 1;
		List<CourseWeekDay> courseWeekDayList = new ArrayList<>();
		while (courseDate.before(DateUtil.offsetDay(endTime, 1))) {
			CourseWeekDay courseWeekDay = new CourseWeekDay();
			courseWeekDay.setSchoolYear(schoolCalendar.getSchoolYear());
			courseWeekDay.setSchoolTerm(schoolCalendar.getSchoolTerm());
			courseWeekDay.setWeek(String.valueOf(week));
			// Hutool's dayOfWeek counts Sunday as 1 and Saturday as 7, and this maps it to Monday
			// 1 through Sunday 7. For example, Sunday 1 becomes 7 and Wednesday 4 becomes 3.
			courseWeekDay.setDayOfWeek(DateUtil.dayOfWeek(courseDate) == 1 ? "7" : String.valueOf(DateUtil.dayOfWeek(courseDate) - 1));
			courseWeekDay.setCourseDate(courseDate);
			courseWeekDayList.add(courseWeekDay);
			// The week number rises only after a Sunday row is added, so each Monday-to-Sunday run
			// shares a number, matching the first loop. A Wednesday start gives its first five
			// days week 1.
			if (DateUtil.dayOfWeek(courseDate) == 1) {
				week++;
			}
			courseDate = DateUtil.offsetDay(courseDate, 1);
		}
		// Both batches are saved only after the loops finish, inside the same transaction as the
		// deletes.
		courseWeekService.saveBatch(courseWeekList);
		courseWeekDayService.saveBatch(courseWeekDayList);
		return true;
	}
}
