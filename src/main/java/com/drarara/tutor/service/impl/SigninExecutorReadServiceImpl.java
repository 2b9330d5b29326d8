/*
 * Records when the current user read an attendance task: if a read row already exists for that
 * task and user, its read time is refreshed; otherwise a new row is inserted with a generated id.
 */
package com.drarara.tutor.service.impl;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.drarara.tutor.entity.SigninExecutorRead;
import com.drarara.tutor.mapper.SigninExecutorReadMapper;
import com.drarara.tutor.service.ISigninExecutorReadService;

import lombok.extern.slf4j.Slf4j;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.AuthUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.stereotype.Service;

/**
 * 考勤任务已读表 服务实现类
 *
 */
@Slf4j
@Service
public class SigninExecutorReadServiceImpl extends BasicServiceImpl<SigninExecutorReadMapper, SigninExecutorRead> implements ISigninExecutorReadService {


	@Override
	public void saveEntity(SigninExecutorRead signinExecutorRead) {

		Long userId = AuthUtil.getUserId();

		// Looks up the row by the task id passed in and the logged-in user's id, not by any
		// executor id in the argument.
		SigninExecutorRead readEntity = baseMapper.getOneDetail(signinExecutorRead.getTaskId(), userId);

		if(Func.isNotEmpty(readEntity)){
			readEntity.setReadTime(DateUtil.now());
			baseMapper.updateEntity(readEntity);
		}else{
			// The primary key is assigned here from IdWorker's sequence before the mapper's own
			// insert.
			Long id = IdWorker.getId(new SigninExecutorRead());
			signinExecutorRead.setId(id);
			// The executor is set to the current user, replacing any value in the argument.
			signinExecutorRead.setExecutorId(AuthUtil.getUserId());
			signinExecutorRead.setReadTime(DateUtil.now());
			baseMapper.saveEntity(signinExecutorRead);
		}
	}
}
