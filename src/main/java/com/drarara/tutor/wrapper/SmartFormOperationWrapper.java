/*
 * Copies a SmartFormOperation entity's properties into a new SmartFormOperationVO; entityVO is the
 * only conversion logic and adds no derived fields.
 */
package com.drarara.tutor.wrapper;

import com.drarara.tutor.entity.SmartFormOperation;
import com.drarara.tutor.vo.SmartFormOperationVO;

import java.util.Objects;

import org.springblade.core.mp.support.BaseEntityWrapper;
import org.springblade.core.tool.utils.BeanUtil;

/**
 * @ClassName SmartFormOperationWrapper
 * @Description BaseEntityWrapper
 */
public class SmartFormOperationWrapper extends BaseEntityWrapper<SmartFormOperation, SmartFormOperationVO>  {

	public static SmartFormOperationWrapper build() {
		return new SmartFormOperationWrapper();
 	}

	@Override
	public SmartFormOperationVO entityVO(SmartFormOperation smartFormOperation) {
		// Only the copy populates the VO; a null copy result throws NullPointerException via
		// requireNonNull.
		SmartFormOperationVO smartFormOperationVO = Objects.requireNonNull(BeanUtil.copy(smartFormOperation, SmartFormOperationVO.class));

		return smartFormOperationVO;
	}

}
