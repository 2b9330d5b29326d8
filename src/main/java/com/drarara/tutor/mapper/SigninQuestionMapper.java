package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SigninQuestion;
import com.drarara.tutor.vo.SigninQuestionVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 签到问卷关联表 Mapper 接口
 *
 */
public interface SigninQuestionMapper extends BaseMapper<SigninQuestion> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param signinQuestion
	 * @return
	 */
	List<SigninQuestionVO> selectSigninQuestionPage(IPage page, @Param("query") SigninQuestionVO signinQuestion);

	/**
	 * 获取签到任务中所有关联问卷和学生数量统计信息
	 * @param taskId
	 * @param classIds
	 * @return
	 */
    Map getQuestionCnt(@Param("taskId") Long taskId, @Param("classIds") List<Long> classIds);
}
