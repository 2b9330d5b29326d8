/*
 * Stores and serves the sign-in time slots of a task and keeps a shared cache of slot lists in
 * step with the table. Saving replaces all of a task's slots, reads go through the cache, and the
 * most recent slot comes straight from the mapper.
 */
package com.drarara.tutor.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.drarara.tutor.entity.SigninTimeslot;
import com.drarara.tutor.mapper.SigninTimeslotMapper;
import com.drarara.tutor.service.ISigninTimeslotService;
import com.drarara.tutor.vo.SigninTimeslotVO;

import java.util.List;

import org.springblade.core.cache.utils.CacheUtil;
import org.springframework.stereotype.Service;

@Service
public class SigninTimeslotServiceImpl extends ServiceImpl<SigninTimeslotMapper, SigninTimeslot>
  implements ISigninTimeslotService {

  @Override
  public boolean saveSlots(Long taskId, List<SigninTimeslotVO> timeSlots) {
    // Clears the whole slot cache, not just this task's entry; the second clear after the inserts
    // drops any list cached by a read made while the rows were being replaced.
    CacheUtil.clear("tutor:signin:task:slots");
    remove(Wrappers.<SigninTimeslot>lambdaQuery().eq(SigninTimeslot::getTaskId, taskId));
    timeSlots.forEach(slot -> {
      // Nulling the id makes each save insert a new row instead of updating the row the slot came
      // from.
      slot.setId(null);
      slot.setTaskId(taskId);
      slot.setIsDeleted(0);
      this.save(slot);
    });
    CacheUtil.clear("tutor:signin:task:slots");
    return true;
  }

  @Override
  public List<SigninTimeslotVO> getSlotsByTaskId(Long taskId) {
    // Looked up in the cache under the task id; the mapper query runs only on a miss.
    List<SigninTimeslotVO> list  = CacheUtil.get("tutor:signin:task:slots", "taskid:", taskId, () -> {
      return baseMapper.getSlotsByTaskId(taskId);
    });
    return list;
  }

  @Override
  public SigninTimeslot getRecentlySlot(Long taskId) {
    return baseMapper.getRecentlySlot(taskId);
  }
}
