/*
 * Service contract for cancelled sign-in task records, adding paged and list queries and a cancel
 * action to BasicService's generic persistence for SigninTaskCancelled.
 */
package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SigninTaskCancelled;
import com.drarara.tutor.vo.SigninTaskCancelledVO;

import java.util.List;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

public interface ISigninTaskCancelledService extends BasicService<SigninTaskCancelled> {

    IPage<SigninTaskCancelledVO> selectSigninTaskCancelledPage(IPage<SigninTaskCancelledVO> page, SigninTaskCancelledVO signinTaskCancelledVO);

    List<SigninTaskCancelled> getList(SigninTaskCancelledVO signinTaskCancelledVO);

    /**
     * Takes the entity itself rather than a VO, and reports the outcome through R instead of a
     * boolean.
     */
    R cancelTask(SigninTaskCancelled signinTaskCancelled);
}
