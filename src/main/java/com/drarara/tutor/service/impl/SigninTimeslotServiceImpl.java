/*
 * Stores and reads the sign-in time slots of a task, on top of MyBatis-Plus's ServiceImpl over
 * SigninTimeslotMapper. saveSlots stamps each incoming view object with the task id and a deletion
 * flag of 0, then saves it. getSlotsByTaskId loads the slots ordered by start time and fills each
 * with a Position fetched through the remote position client. getRecentlySlot hands off to a
 * custom mapper query.
 */
package com.drarara.tutor.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.drarara.basedata.entity.Position;
import com.drarara.basedata.feign.IPositionClient;
import com.drarara.tutor.entity.SigninTimeslot;
import com.drarara.tutor.mapper.SigninTimeslotMapper;
import com.drarara.tutor.service.ISigninTimeslotService;
import com.drarara.tutor.vo.SigninTimeslotVO;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.BeanUtil;
import org.springframework.stereotype.Service;

/**
 * 签到时间段 服务实现类
 **/
@Service
@AllArgsConstructor
public class SigninTimeslotServiceImpl extends ServiceImpl<SigninTimeslotMapper, SigninTimeslot> implements ISigninTimeslotService {

	/**
	 * Set through the Lombok-generated constructor and used only to look up each slot's sign-in
	 * position.
	 */
	private IPositionClient positionClient;

	@Override
	public boolean saveSlots(Long taskId, List<SigninTimeslotVO> timeSlots) {
		// Each slot gets its own saveOrUpdate call, so a slot that has an id may update an
		// existing row while others are inserted.
		timeSlots.forEach(slot -> {
			slot.setTaskId(taskId);
			slot.setIsDeleted(0);
			this.saveOrUpdate(slot);
		});
		// The result ignores what each saveOrUpdate returned; an empty list saves nothing and
		// still yields true.
		return true;
	}

	@Override
	public List<SigninTimeslotVO> getSlotsByTaskId(Long taskId) {
		List<SigninTimeslot> slotList = this.list(Wrappers.<SigninTimeslot>lambdaQuery()
			.eq(SigninTimeslot::getTaskId, taskId)
			.orderByAsc(SigninTimeslot::getStartTime));
		List<SigninTimeslotVO> resList = new ArrayList<>();
		for (SigninTimeslot timeslot : slotList) {
			SigninTimeslotVO vo = BeanUtil.copyProperties(timeslot, SigninTimeslotVO.class);
			// One remote call per slot; when a call does not succeed, the slot is still added,
			// only without a position.
			R<Position> resPos = positionClient.getById(timeslot.getSigninPosition());
			if (resPos.isSuccess()) {
				vo.setPosition(resPos.getData());
			}
			resList.add(vo);
		}
		return resList;
	}

	@Override
	public SigninTimeslot getRecentlySlot(Long taskId) {
		return this.baseMapper.getRecentlySlot(taskId);
	}
}
