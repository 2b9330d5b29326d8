package com.drarara.tutor.util;

import cn.hutool.core.util.StrUtil;

import com.drarara.stuwork.support.vo.CrowdCoverParamVO;
import com.drarara.stuwork.support.vo.CrowdCoverResultVO;
import com.drarara.tutor.constant.CrowdCoverConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 人群覆盖参数工具类: turns condition results (a code and its value, several values joined with
 * CrowdCoverConstant.SPLIT_CROWD) into query parameters, one per non-blank value
 */
public enum CrowdCoverUtil {

	INSTANCE;

	public List<CrowdCoverParamVO> buildParam(List<CrowdCoverResultVO> resultList) {
		List<CrowdCoverParamVO> paramList = new ArrayList<>();
		for (CrowdCoverResultVO result : resultList) {
			for (String value : StrUtil.split(result.getParamValue(), CrowdCoverConstant.SPLIT_CROWD)) {
				if (StrUtil.isNotBlank(value)) {
					CrowdCoverParamVO param = new CrowdCoverParamVO();
					param.setParamCode(result.getParamCode());
					param.setParamValue(value.trim());
					paramList.add(param);
				}
			}
		}
		return paramList;
	}

}
