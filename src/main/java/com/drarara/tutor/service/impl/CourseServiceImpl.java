/*
 * Serves a teacher's course data: the weekly timetable, course and student listings, and the
 * generation of a term's week calendar. Most queries take the logged-in user's id from SecureUtil
 * and write it into the CourseVO as teacherId before handing the VO to CourseMapper, so any
 * teacherId the caller sent is replaced. Search text is wrapped in % wildcards and date bounds are
 * cut to yyyy-MM-dd on the passed object itself before the mapper runs. createCourseWeek rebuilds
 * the CourseWeek and CourseWeekDay rows of the current term from the cached school calendar inside
 * one transaction.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CourseServiceImpl extends BasicServiceImpl<CourseMapper, Course> implements ICourseService {
	private final static Logger log = LoggerFactory.getLogger(CourseServiceImpl.class);

	@Autowired
	private ICourseWeekService courseWeekService;

	@Autowired
	private ICourseWeekDayService courseWeekDayService;

	@Autowired
	private ICourseStudentService courseStudentService;

	/**
	 * Injected lazily, so this bean is resolved on its first use in selectCoursePage rather than
	 * when this service is built.
	 */
	@Lazy
	@Autowired
	private IClassroomSigninTaskService classroomSigninTaskService;

	/**
	 * 查询本周课表
	 *
	 * @return
	 */
	@Override
	public CourseTableVO selectCurrentWeekCourseTable() {
		// Hutool's Assert throws IllegalArgumentException with this message when no user is logged
		// in; the current week must also exist, or the next assert fails the same way.
		Assert.notNull(SecureUtil.getUserId(), "未获取到登录用户");
		Long teacherId = SecureUtil.getUserId();
		CourseVO courseVO = new CourseVO();
		CourseWeek currentWeek = getCurrentWeek();
		Assert.notNull(currentWeek, "未查询到当前周次信息");
		courseVO.setSchoolYear(currentWeek.getSchoolYear());
		courseVO.setSchoolTerm(currentWeek.getSchoolTerm());
		courseVO.setWeek(currentWeek.getWeek());
		courseVO.setTeacherId(teacherId);
		return selectCourseTable(courseVO);
	}

	/**
	 * 查询某一周的课表
	 *
	 * @param courseVO
	 * @return
	 */
	@Override
	public CourseTableVO selectCourseTable(CourseVO courseVO) {
		Assert.notNull(SecureUtil.getUserId(), "未获取到登录用户");
		Long teacherId = SecureUtil.getUserId();
		courseVO.setTeacherId(teacherId);
		CourseTableVO courseTableVO = new CourseTableVO();
		// The mapper gets the year, term, week and teacher filled in above and returns every
		// course row of that week; the streams below only split and order it in memory.
		List<CourseVO> courseVOList = baseMapper.selectCourseTable(courseVO);
		// 分别过滤出周一至周日的课程
		List<CourseVO> monCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 1).distinct().collect(Collectors.toList());
		// distinct relies on CourseVO equality. Each day's list is ordered by start period, and
		// Comparator.comparing will throw NullPointerException if a row's start period is null.
		monCourse = monCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		List<CourseVO> tueCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 2).distinct().collect(Collectors.toList());
		tueCourse = tueCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		List<CourseVO> wedCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 3).distinct().collect(Collectors.toList());
		wedCourse = wedCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		List<CourseVO> thuCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 4).distinct().collect(Collectors.toList());
		thuCourse = thuCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		List<CourseVO> friCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 5).distinct().collect(Collectors.toList());
		friCourse = friCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		List<CourseVO> satCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 6).distinct().collect(Collectors.toList());
		satCourse = satCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		// Day 7 is Sunday, the same numbering createCourseWeek writes into CourseWeekDay.
		List<CourseVO> sunCourse = courseVOList.stream().filter(course -> course.getDayOfWeek() == 7).distinct().collect(Collectors.toList());
		sunCourse = sunCourse.stream().sorted(Comparator.comparing(Course::getStartPeriod)).collect(Collectors.toList());
		// The header fields echo the request, so the table reports the week that was asked for
		// even when no course rows came back.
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

	/**
	 * 获取课程名列表
	 *
	 * @param courseVO
	 * @return
	 */
	@Override
	public List<CourseVO> selectCourseNameList(CourseVO courseVO) {
		return baseMapper.selectCourseNameList(courseVO);
	}

	/**
	 * 获取当前周次信息
	 *
	 * @return
	 */
	@Override
	public CourseWeek getCurrentWeek() {
		// May return null when the mapper finds no current week; selectCurrentWeekCourseTable
		// turns that into an assert failure.
		return baseMapper.getCurrentWeek();
	}

	/**
	 * 分页查询课程
	 *
	 * @param page
	 * @param courseVO
	 * @return
	 */
	@Override
	public IPage<CourseVO> selectCoursePage(IPage page, CourseVO courseVO) {
		Assert.notNull(SecureUtil.getUserId(), "未获取到登录用户");
		Long teacherId = SecureUtil.getUserId();
		courseVO.setTeacherId(teacherId);
		// Wraps the text as a LIKE pattern, so the value the caller passed is changed in place.
		if (StrUtil.isNotBlank(courseVO.getQueryKey())) {
			courseVO.setQueryKey("%" + courseVO.getQueryKey() + "%");
		}
		if (StrUtil.isNotBlank(courseVO.getCourseName())) {
			courseVO.setCourseName("%" + courseVO.getCourseName() + "%");
		}
		// Both bounds must be present; each is parsed and reformatted so that a value carrying a
		// time part is reduced to its day. If only one bound is given, both are passed on
		// untouched.
		if (StrUtil.isNotBlank(courseVO.getCourseDateStart()) && StrUtil.isNotBlank(courseVO.getCourseDateEnd())) {
			courseVO.setCourseDateStart(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateStart()), "yyyy-MM-dd"));
			courseVO.setCourseDateEnd(DateUtil.format(DateUtil.parseDate(courseVO.getCourseDateEnd()), "yyyy-MM-dd"));
		}
		// The page object goes to the mapper so that the query is paged; the enriched rows are
		// then set back as the page's records.
		List<CourseVO> courseVOList = baseMapper.selectCoursePage(page, courseVO);
		courseVOList.forEach(cou -> {
			// Starts at 0 and becomes 1 once any sign-in task references this course. Each row
			// costs one count query and one class query.
			cou.setIsCreateSigninTask(0);
			long count = classroomSigninTaskService.count(Wrappers.<ClassroomSigninTask>lambdaQuery().eq(ClassroomSigninTask::getCourseId, cou.getId()));
			if (count > 0) {
				cou.setIsCreateSigninTask(1);
			}
			List<CourseStudentVO> classList = courseStudentService.selectClassList(cou.getId());
			// Class names are joined with a full-width comma and no trailing separator, e.g.
			// classes A and B give "A，B"; a course with no classes gets an empty string.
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
		return page.setRecords(courseVOList);
	}

	/**
	 * 分页查询课程学生列表
	 *
	 * @param page
	 * @param courseVO
	 * @return
	 */
	@Override
	public IPage<CourseStudentVO> selectStudentPage(IPage page, CourseVO courseVO) {
		// Both a null VO and a null id fail with the same message.
		Assert.notNull(courseVO, "课程不能为空");
		Assert.notNull(courseVO.getId(), "课程不能为空");
		return page.setRecords(courseStudentService.selectStudentPage(page, courseVO.getId()));
	}

	@Override
	public List<CourseStudentVO> selectStudentList(CourseVO courseVO) {
		Assert.notNull(courseVO, "课程不能为空");
		Assert.notNull(courseVO.getId(), "课程不能为空");
		// Reuses the student page query but passes null in place of a page, so MyBatis-Plus has no
		// page to apply and the full list comes back.
		return courseStudentService.selectStudentPage(null, courseVO.getId());
	}


	/**
	 * 获取课程学生列表导出数据
	 *
	 * @param courseVO
	 * @return
	 */
	@Override
	public List<ClassroomStudentExportTemplate> selectStudentExportData(CourseVO courseVO) {
		Assert.notNull(courseVO, "课程不能为空");
		Assert.notNull(courseVO.getId(), "课程不能为空");
		return baseMapper.selectStudentExportData(courseVO.getId());
	}

	/**
	 * 获取周次集合
	 *
	 * @param courseWeek
	 * @return
	 */
	@Override
	public List<CourseWeek> getCourseWeekList(CourseWeek courseWeek) {
		return baseMapper.selectCourseWeekList(courseWeek);
	}

	/**
	 * 获取课程列表
	 *
	 * @param courseVO
	 * @return
	 */
	@Override
	public List<CourseVO> selectCourseList(CourseVO courseVO) {
		// Applies the same wildcard and date preparation as selectCoursePage, but leaves teacherId
		// as the caller set it and adds no sign-in or class information.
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
		return baseMapper.selectCoursePage(null, courseVO);
	}

	/**
	 * 获取接下来 {days} 天内的课程
	 *
	 * @param days
	 * @return
	 */
	@Override
	public List<Course> selectNextDaysCourseList(Integer days) {
		return baseMapper.selectNextDaysCourseList(days);
	}

	@Override
	public List<Long> selectClassIdsByStudentNos(CourseVO courseVO) {
		return baseMapper.selectClassIdsByStudentNos(courseVO);
	}


	@Transactional
	@Override
	public boolean createCourseWeek() {
		// The term comes from BaseCache; a null calendar would fail on the next line.
		SchoolCalendar schoolCalendar = BaseCache.getNowSchoolTerm();
		Date startTime = schoolCalendar.getStartTime();
		Date endTime = schoolCalendar.getEndTime();
		Date courseDate = startTime;
		List<CourseWeek> courseWeekList = new ArrayList<>();
		// Existing week and day rows for the term are deleted first, so a rerun replaces them.
		// Because the method is transactional, a failure in saveBatch rolls the deletes back too.
		courseWeekService.deleteAll(schoolCalendar.getSchoolYear(), schoolCalendar.getSchoolTerm());
		courseWeekDayService.deleteAll(schoolCalendar.getSchoolYear(), schoolCalendar.getSchoolTerm());
		int week = 1;
		Date weekStartDate;
		Date weekEndDate;
		// Comparing against the day after endTime keeps the last term day inside the loop.
		// Hutool's beginOfWeek and endOfWeek use a Monday to Sunday week, so week 1 starts on the
		// Monday of the week holding startTime, which can be earlier than the term start; a term
		// starting on a Wednesday gives week 1 from the Monday two days before.
		while (courseDate.before(DateUtil.offsetDay(endTime, 1))) {
			CourseWeek courseWeek = new CourseWeek();
			courseWeek.setSchoolYear(schoolCalendar.getSchoolYear());
			courseWeek.setSchoolTerm(schoolCalendar.getSchoolTerm());
			weekStartDate = DateUtil.beginOfWeek(courseDate);
			weekEndDate = DateUtil.endOfWeek(courseDate);
			courseWeek.setWeek(week);
			courseWeek.setStartDate(weekStartDate);
			courseWeek.setEndDate(weekEndDate);
			courseWeekList.add(courseWeek);
			// Jumps to the day after that Sunday, so each loop step covers exactly one week; the
			// end-of-day time carried over does not move it out of that day.
			courseDate = DateUtil.offsetDay(weekEndDate, 1);
			week++;
		}
		courseDate = startTime;
		week = 1;
		List<CourseWeekDay> courseWeekDayList = new ArrayList<>();
		// One row per calendar day, from startTime through endTime inclusive.
		while (courseDate.before(DateUtil.offsetDay(endTime, 1))) {
			CourseWeekDay courseWeekDay = new CourseWeekDay();
			courseWeekDay.setSchoolYear(schoolCalendar.getSchoolYear());
			courseWeekDay.setSchoolTerm(schoolCalendar.getSchoolTerm());
			// Week is stored as a string here, unlike CourseWeek. Hutool's dayOfWeek follows
			// Calendar (Sunday 1 to Saturday 7), and the next line shifts it to Monday 1 to Sunday
			// 7, e.g. Tuesday 3 becomes "2" and Sunday 1 becomes "7".
			courseWeekDay.setWeek(String.valueOf(week));
			// 周日设置为7
			courseWeekDay.setDayOfWeek(DateUtil.dayOfWeek(courseDate) == 1 ? "7" : String.valueOf(DateUtil.dayOfWeek(courseDate) - 1));
			courseWeekDay.setCourseDate(courseDate);
			courseWeekDayList.add(courseWeekDay);
			// The counter rises only after a Sunday row, so days break into weeks on the same
			// Monday boundaries as the CourseWeek rows built above.
			if (DateUtil.dayOfWeek(courseDate) == 1) {
				week++;
			}
			courseDate = DateUtil.offsetDay(courseDate, 1);
		}
		// Both lists are saved only after both loops finish, inside the same transaction as the
		// deletes.
		courseWeekService.saveBatch(courseWeekList);
		courseWeekDayService.saveBatch(courseWeekDayList);

		// Returns true on every path; any failure ends the method as an exception instead.
		return true;
	}

}
