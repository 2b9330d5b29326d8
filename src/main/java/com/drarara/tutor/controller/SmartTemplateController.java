/*
 * Handles form templates: detail by id, a paged list limited to the caller, save with a
 * unique-name check, and delete. Submit loads every template that already has the requested name,
 * then decides whether the request conflicts: for a new template any match is a conflict, and for
 * an edit only a match with a different id is. The other endpoints hand their work to
 * ISmartTemplateService.
 */
package com.drarara.tutor.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.github.xiaoymin.knife4j.annotations.ApiOperationSupport;
import com.drarara.tutor.entity.SmartTemplate;
import com.drarara.tutor.service.ISmartTemplateService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;

import lombok.AllArgsConstructor;
import org.springblade.core.boot.ctrl.BladeController;
import org.springblade.core.log.annotation.ApiLog;
import org.springblade.core.mp.support.Condition;
import org.springblade.core.mp.support.Query;
import org.springblade.core.secure.annotation.PreAuth;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.Func;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *  控制器
 *
 */
@RestController
@AllArgsConstructor
@RequestMapping("/smarttemplate")
@PreAuth("permissionAllV2()")
@Api(value = "表单模板表", tags = "表单模板接口")
public class SmartTemplateController extends BladeController {
	/**
	 * Template service injected by the Lombok constructor.
	 */
	private final ISmartTemplateService templateService;

	/**
	 * 详情 智能表单模板
	 */
	@ApiLog("详情")
	@GetMapping("/detail")
	@ApiOperationSupport(order = 1)
	@ApiOperation(value = "详情", notes = "传入id")
	public R<SmartTemplate> detail(Long id) {
		// An unknown id gives null here, which is sent back as a successful response with empty
		// data.
		SmartTemplate detail = templateService.getById(id);
		return R.data(detail);
	}

	/**
	 * 自定义分页 智能表单模板
	 */
	@ApiLog("自定义分页")
	@GetMapping("/list")
	@ApiOperationSupport(order = 2)
	@ApiOperation(value = "分页", notes = "传入smartTemplate")
	public R<IPage<SmartTemplate>> selectTemplatePage(SmartTemplate smartTemplate, Query query) {
		// Any createUser sent by the client is overwritten with the logged-in user's id before
		// paging, so the caller cannot filter on someone else's id.
		smartTemplate.setCreateUser(SecureUtil.getUserId());
		return R.data(templateService.selectTemplatePage(Condition.getPage(query), smartTemplate));
	}

	/**
	 * 新增或修改 智能表单模板
	 */
	@ApiLog("提交")
	@PostMapping("/submit")
	@ApiOperationSupport(order = 3)
	@ApiOperation(value = "提交", notes = "传入template")
	public R submit(@Valid @RequestBody SmartTemplate template) {
		// Both the name and the form config must be non-empty before any database work is done.
		if(Func.hasEmpty(template.getTemplateName(),template.getTemplateConfig())){
			return R.fail("模板名称[templateName],模板表单[templateConfig]不可为空");
		}
		List<SmartTemplate> list = templateService.list(Wrappers.<SmartTemplate>lambdaQuery()
			.eq(SmartTemplate::getTemplateName, template.getTemplateName())
		);
		// An empty id marks a new template, so any existing template with the same name blocks it.
		if(Func.isEmpty(template.getId())){
			if(list.size()>0){
				return R.fail("模板名已存在");
			}
		}else{
			// For an edit, rows with the template's own id are ignored: when template 5 keeps its
			// name only row 5 matches and passes, but renaming it to a name held by template 9
			// leaves row 9 and fails.
			List<SmartTemplate> idList = list.stream().filter(obj -> !obj.getId().equals(template.getId())).collect(Collectors.toList());
			if(idList.size()>0){
				return R.fail("模板名已存在");
			}
		}

		// Inserts or updates depending on the id, and reports the boolean outcome as the response
		// status.
		return R.status(templateService.saveOrUpdate(template));
	}

	/**
	 * 删除 智能表单模板
	 */
	@ApiLog("删除")
	@PostMapping("/remove")
	@ApiOperationSupport(order = 4)
	@ApiOperation(value = "", notes = "")
	public R remove(@ApiParam(value = "主键集合", required = true) @RequestParam("ids") String ids) {
		// The ids parameter is split on commas into Long values and the service handles the
		// deletion.
		return templateService.deleteByIds(Func.toLongList(ids));
	}

}
