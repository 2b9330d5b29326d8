/*
 * Serves the timetable endpoints under /course, each handing its bound request object, and a page
 * where one is needed, to ICourseService and returning the result in R. The reads cover weekly
 * course tables, the current week, the week list of a year and term, and paged course and student
 * lists. The student list can also be streamed as an Excel file through ExcelExportUtils. One POST
 * endpoint generates course weeks.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.basedata.excel.utils.ExcelExportUtils;
import com.drarara.tutor.entity.CourseWeek;
import com.drarara.tutor.excel.template.ClassroomStudentExportTemplate;
import com.drarara.tutor.service.ICourseService;
import com.drarara.tutor.vo.CourseStudentVO;
import com.drarara.tutor.vo.CourseTableVO;
import com.drarara.tutor.vo.CourseVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.tool.api.R;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 课程表
 */

@RestController
@RequestMapping("/course")
@PreAuth("permissionAll()")
@Api(value = "课程表", tags = "课程表接口")
@AllArgsConstructor
public class CourseController extends BladeController {

	/**
	 * Filled through the constructor that Lombok generates. It is the only dependency, so every
	 * endpoint goes through it.
	 */
	private ICourseService courseService;

	/**
	 * 获取当前周次课表
	 * @return
	 */
	@ApiLog("获取当前周次课表")
	@GetMapping("/getCurrentWeekCourseTable")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "获取当前周次课表", notes = "无需传参")
	public R<CourseTableVO> getCurrentWeekCourseTable(){
		// Takes no parameters, so the service alone decides which week is current.
		CourseTableVO courseTableVO = courseService.selectCurrentWeekCourseTable();
		return R.data(courseTableVO);
	}

	/**
	 * 获取某一周的课表
	 * @param courseVO
	 * @return
	 */
	@ApiLog("获取某一周的课表")
	@GetMapping("/getCourseTable")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "获取某一周的课表", notes = "获取某一周的课表，参数：学年，学期，周次")
	public R<CourseTableVO> getCoursePage(CourseVO courseVO){
		// Year, term and week bind into CourseVO from query parameters, as the notes list them.
		CourseTableVO courseTableVO = courseService.selectCourseTable(courseVO);
		return R.data(courseTableVO);
	}

	/**
	 * 获取当前周次
	 * @return
	 */
	@ApiLog("获取当前周次")
	@GetMapping("/getCurrentWeek")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "获取当前周次", notes = "获取当前周次")
	public R<CourseWeek> getCurrentWeek(){
		// The current week entity is returned as the service gives it.
		CourseWeek courseWeek = courseService.getCurrentWeek();
		return R.data(courseWeek);
	}

	/**
	 * 获取某一学年学期的周次列表
	 * @param courseWeek
	 * @return
	 */
	@ApiLog("获取某一学年学期的周次列表")
	@GetMapping("/getCourseWeekList")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "获取某一学年学期的周次列表", notes = "获取某一学年学期的周次列表，参数：学年，学期")
	public R getCourseWeekList(CourseWeek courseWeek){
		// The CourseWeek bound from query parameters carries the year and term the service filters
		// by.
		List<CourseWeek> courseWeekList = courseService.getCourseWeekList(courseWeek);
		return R.data(courseWeekList);
	}

	/**
	 * 课程管理 分页查询
	 * @param courseVO
	 * @param query
	 * @return
	 */
	@ApiLog("课程管理-分页查询")
	@GetMapping("/getPage")
	@ApiOperationSupport(order = 5)
	@ApiOperation(value = "获取某一周的课表", notes = "获取某一周的课表，参数：学年，学期，周次")
	public R getPage(CourseVO courseVO, Query query){
		// Condition.getPage turns Query's paging parameters into a MyBatis-Plus page, which the
		// service fills with CourseVO rows.
		IPage<CourseVO> page = courseService.selectCoursePage(Condition.getPage(query), courseVO);
		return R.data(page);
	}

	/**
	 * 分页查询上课学生
	 * @param query
	 * @param courseVO
	 * @return
	 */
	@ApiLog("分页查询上课学生")
	@GetMapping("/getClassStudentPage")
	@ApiOperationSupport(order = 6)
	@ApiOperation(value = "分页查询上课学生", notes = "分页查询上课学生")
	public R selectClassStudentPage(CourseVO courseVO, Query query){
		// The same paging conversion is used, and the page is filled with CourseStudentVO rows for
		// the course filter.
		IPage<CourseStudentVO> page = courseService.selectStudentPage(Condition.getPage(query), courseVO);
		return R.data(page);
	}

	/**
	 * 导出上课学生名单
	 * @param request
	 * @param response
	 */
	@ApiLog("导出上课学生名单")
	@GetMapping("/exportStudent")
	@ApiOperationSupport(order = 7)
	@ApiOperation(value = "导出上课学生名单", notes = "导出上课学生名单")
	public void selectClassStudentPage(CourseVO courseVO, HttpServletRequest request, HttpServletResponse response) throws IOException {
		//导出名称
		String fileName = "上课学生名单导出";
		// Shares its Java name with the paged student query, but the request and response
		// parameters make it a separate overload mapped to /exportStudent. No page is passed to
		// the service here.
		List<ClassroomStudentExportTemplate> list = courseService.selectStudentExportData(courseVO);
		//Excel 导出模板
		ClassroomStudentExportTemplate template = new ClassroomStudentExportTemplate();
		// ExcelExportUtils writes the rows, shaped by the template, into the response, so the
		// method returns nothing.
		ExcelExportUtils.exportData(fileName, template, list, request, response);
	}

	/**
	 * 生成课程周次
	 * @return
	 */
	@ApiLog("生成课程周次")
	@PostMapping("/createCourseWeek")
	@ApiOperationSupport(order = 10)
	@ApiOperation(value = "生成课程周次", notes = "生成课程周次")
	public R createCourseWeek(){
		// Takes no input. R.status turns the service's boolean into a success or failure response.
		return R.status(courseService.createCourseWeek());
	}



}
