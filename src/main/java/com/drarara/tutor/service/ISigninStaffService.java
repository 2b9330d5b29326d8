package com.drarara.tutor.service;

import com.drarara.tutor.entity.SigninStaff;
import com.drarara.tutor.vo.SigninStaffVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * getStaffByTaskId returns a raw List, so its element type is unchecked. setStaffBatch and
 * saveStaff wrap their Boolean result in R.
 */
public interface ISigninStaffService extends BasicService<SigninStaff> {

    /**
     * 根据任务Id获取 当日执行人列表
     * @param taskId 任务ID
     * @return
     */
    List getStaffByTaskId(Long taskId);

    /**
     * 批量生成当日执行人
     * @param signinStaffVO
     * @return
     */
    R<Boolean> setStaffBatch(SigninStaffVO signinStaffVO);

    /**
     * 保存当日执行人信息
     * @param signinStaff
     * @return
     */
    R<Boolean> saveStaff(SigninStaff signinStaff);
}
