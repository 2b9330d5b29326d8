package com.drarara.tutor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFormCustom;
import com.drarara.tutor.vo.SmartFormCustomVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 个性表单 Mapper 接口
 *
 */
public interface SmartFormCustomMapper extends BaseMapper<SmartFormCustom> {

	/**
	 * 自定义分页
	 *
	 * @param page
	 * @param smartFormCustom
	 * @return
	 */
	List<SmartFormCustomVO> selectSmartFormCustomPage(IPage page, @Param("query") SmartFormCustomVO smartFormCustom);

}
