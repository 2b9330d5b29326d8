package com.drarara.tutor.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFillRecode;
import com.drarara.tutor.entity.SmartRecordData;
import com.drarara.tutor.vo.SmartRecordDataVO;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springblade.core.mp.basic.BasicService;
import org.springblade.core.tool.api.R;

/**
 * Stores the files behind fill records. A zip export runs in steps: getZipDataList gathers the
 * records, fileToZip writes them to the response, and getZipProgress reports total, finished and
 * percent. getZipProgress takes only the request, so progress state must be reachable from it. The
 * zip methods declare Exception, so every caller has to handle failure.
 */
public interface ISmartRecordDataService extends BasicService<SmartRecordData> {
    /**
     * 分页--返回的记录文件对象
     * @param page
     * @param smartRecordDataVO
     * @return
     */
    IPage<SmartRecordDataVO> selectSmartRecordDataPage(IPage<SmartRecordDataVO> page, SmartRecordDataVO smartRecordDataVO);

    /**
     * 根据id删除文件存储对象
     * @param ids
     * @return
     */
    R deleteByIds(List<Long> ids);

    /**
     * 新增记录文件存储表数据
     * @param smartFillRecode
     * @return
     */
    boolean saveRecordData(SmartFillRecode smartFillRecode);

    /**
     * 新增或修改记录文件存储表数据
     * @param smartFillRecodeVO
     * @return
     */
    boolean saveOrUpdateRecordData(SmartFillRecode smartFillRecodeVO);

    /**
     * 获取打包zip包
     *
     * @param request    参数列表
     * @param response
     * @param queryParams
     * @return
     */
    R getZipData(HttpServletRequest request, HttpServletResponse response, Map<String, Object> queryParams) throws Exception;

    /**
     * 获取打包文件，并实现进度条功能弹出和消失
     * @param queryParams 参数列表
     * @return
     */
    List<SmartRecordDataVO> getZipDataList (Map<String, Object> queryParams) throws Exception;

    /**
     * 打包文件到本地目录中
     *
     * @param request
     * @param response
     * @param dataList   文件名集合
     * @param zipName    zip包名字
     * @param fileNames  文件名
     * @param queryParams
     */
    void fileToZip (HttpServletRequest request, HttpServletResponse response, List<SmartRecordDataVO> dataList, String zipName, List<String> fileNames, Map<String, Object> queryParams) throws Exception;

    /**
     * 获取进度条
     *
     * @param request
     * @return map类型，包含总文件数量，已完成数量和百分比
     */
    Map<String, Object> getZipProgress(HttpServletRequest request);
}
