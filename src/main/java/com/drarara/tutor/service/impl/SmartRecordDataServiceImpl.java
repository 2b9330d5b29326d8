/*
 * Stores the per-field values of submitted smart form records and packs the attached images and
 * files into zip archives. Saving parses a record's JSON form content and writes one row per
 * top-level key, keyed by the record id. Exports resolve the form version, optionally bounded by a
 * date plus a "start~end" time slot. They then query field content through the mapper, group rows
 * by filling user and write each user's attachments into a folder under a random temporary
 * directory. That directory is zipped and deleted, and session attributes such as "zipPath" and
 * "tempPath" carry the results to the progress poller.
 */
package com.drarara.tutor.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarara.tutor.entity.SmartFillRecode;
import com.drarara.tutor.entity.SmartRecordData;
import com.drarara.tutor.mapper.SmartRecordDataMapper;
import com.drarara.tutor.service.ISmartFormOperationService;
import com.drarara.tutor.service.ISmartFormVersionService;
import com.drarara.tutor.service.ISmartRecordDataService;
import com.drarara.tutor.util.ZipFileUtil;
import com.drarara.tutor.vo.SmartFormVersionVO;
import com.drarara.tutor.vo.SmartRecordDataVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import org.springblade.core.mp.basic.BasicServiceImpl;
import org.springblade.core.secure.utils.SecureUtil;
import org.springblade.core.tool.api.R;
import org.springblade.core.tool.utils.CollectionUtil;
import org.springblade.core.tool.utils.DateUtil;
import org.springblade.core.tool.utils.Func;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 智能表单记录数据 服务实现类
 */
@Service
@AllArgsConstructor
public class SmartRecordDataServiceImpl extends BasicServiceImpl<SmartRecordDataMapper, SmartRecordData> implements ISmartRecordDataService {
	/**
	 * Looks up form versions for an export window; only the first returned version's id filters
	 * the export queries.
	 */
	private final ISmartFormVersionService versionService;
	private final ISmartFormOperationService operationService;

	@Override
	public IPage<SmartRecordDataVO> selectSmartRecordDataPage(IPage<SmartRecordDataVO> page, SmartRecordDataVO smartRecordData) {
		// Wraps the search text in % for a LIKE match. The caller's VO is changed in place, and
		// blank text is left as it is.
		if(StrUtil.isNotBlank(smartRecordData.getQueryKey())) {
			smartRecordData.setQueryKey("%" + smartRecordData.getQueryKey() + "%");
		}
		// The mapper's rows become the records of the same page object that is returned.
		return page.setRecords(baseMapper.selectSmartRecordDataPage(page, smartRecordData));
	}

	@Override
	public R deleteByIds(List<Long> ids) {
		// Ids are deleted one by one so a failed delete is counted and the loop goes on; an empty
		// list reports zero of each.
		int cntSuccess = 0, cntFail=0;
		for (Long id:ids) {
			boolean res =  deleteById(id);
			if (res) cntSuccess++;
			else cntFail++;
		}
		// The reason text is always appended, even when cntFail is 0.
		return R.success(StrUtil.format("操作成功，删除{}条，失败{}条 ({})", cntSuccess, cntFail, "智能表单记录数据已被使用，不可删除"));
	}

	@Transactional
	boolean deleteById(Long id){
		// 删除
		return removeById(id);
	}

	/**
	 * 新增提交表单数据
	 * @param smartFillRecode
	 * @return boolean值
	 */
	@Override
	public boolean saveRecordData(SmartFillRecode smartFillRecode) {
		// Null or empty content saves nothing, yet the method still returns true.
		if(smartFillRecode.getFormContent()!=null && !smartFillRecode.getFormContent().equals("")){
			// getString returns nested arrays and objects as JSON text, so
			// {"name":"Li","pics":[{"value":"a.png"}]} gives two rows, the second holding the
			// array text that the zip export later parses.
			JSONObject contantJSON = JSONObject.parseObject(smartFillRecode.getFormContent());
			List<SmartRecordData> recordDataList = new ArrayList<>();
			//获取json对象的Key
			Set<String> keySset = contantJSON.keySet();
			//遍历json对象，取出value赋值给recodeData对象，加入列表
			for(String key : keySset){
				SmartRecordData smartRecordData = new SmartRecordData();
				String value = contantJSON.getString(key);
				// Rows link to the fill record by its id, so the record must already carry one.
				smartRecordData.setRecordId(smartFillRecode.getId());
				smartRecordData.setFieldCode(key);
				smartRecordData.setFieldContent(value);
				recordDataList.add(smartRecordData);
			}
			//保存recodeDataList
			if(recordDataList.size()>0){
				this.saveBatch(recordDataList);
			}
		}
		// Returned whatever saveBatch reports.
		return Boolean.TRUE;
	}

	@Override
	public boolean saveOrUpdateRecordData(SmartFillRecode smartFillRecode) {
		// Unlike saveRecordData, this first deletes the record's existing rows, so a resubmission
		// replaces the field set instead of adding to it.
		if(StrUtil.isNotEmpty(smartFillRecode.getFormContent())){
			//删除已存在的recordData
			Long fillRecodeId = smartFillRecode.getId();
			// The deletion runs before the content is parsed or checked for keys.
			baseMapper.deletedByIds(fillRecodeId);
			List<SmartRecordData> resultList = new ArrayList<>();
			JSONObject contantJSON = JSONObject.parseObject(smartFillRecode.getFormContent());
			//取出json对象表单项数据设置对象后添加到recodeDataList
			Set<String> keySset = contantJSON.keySet();
			if(keySset.size() > 0) {
				for (String key : keySset) {
					// Empty keys are skipped. If no key is left, nothing is saved and false is
					// returned, though the old rows are already gone.
					if(StrUtil.isNotEmpty(key)) {
						SmartRecordData smartRecordData = new SmartRecordData();
						String value = contantJSON.getString(key);
						smartRecordData.setRecordId(fillRecodeId);
						smartRecordData.setFieldCode(key);
						smartRecordData.setFieldContent(value);
						resultList.add(smartRecordData);
					}
				}
				if(CollectionUtil.isNotEmpty(resultList)){
					boolean isSuccess = this.saveBatch(resultList);
					// Only a non-empty batch can return true; every other path ends in false.
					return isSuccess;
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * 获取附件信息文件压缩包
	 * @param request
	 * @param response
	 * @param map
	 * @return
	 * @throws Exception
	 */
	@Override
	public R getZipData(HttpServletRequest request, HttpServletResponse response, Map<String, Object> map) throws Exception {
		// Builds a comma-led list of props passed to the mapper, e.g. props a and b give ",a,b".
		String props="";
		List<String> imgLagel = new ArrayList<>();
		//获取表单标签名对应字段
		Map<String, Object> labelNameMap = new HashMap<>();
		// Each labelList entry must carry non-null prop, type and label values, because toString
		// and equals are called on them.
		List<Map<String, Object>> paramList = (List<Map<String, Object>>)map.get("labelList");
		for (int i=0; i<paramList.size(); i++){
			props+=(","+ paramList.get(i).get("prop").toString());
			//判断是否为图片类型
			if(paramList.get(i).get("type").equals("picture") ||  paramList.get(i).get("type").equals("healthCode") || paramList.get(i).get("type").equals("tourCode")){
				imgLagel.add(paramList.get(i).get("prop").toString());
			}
			// Maps each label to its prop.
			labelNameMap.put(paramList.get(i).get("label").toString(), paramList.get(i).get("prop").toString());
		}
		//获取表单版本id
		SmartFormVersionVO versionVO = new SmartFormVersionVO();
		versionVO.setFormId(Long.valueOf(map.get("formId").toString()));

		String startDate = "";
		String endDate = "";
		//获取填报数据
		if(map.containsKey("date")  && map.containsKey("timeSlot")){
			// A date d with the slot "08:00~12:00" gives the start "d 08:00" and the end "d
			// 12:00". A slot without "~" throws when index 1 is read.
			startDate = map.get("date").toString() + " " + map.get("timeSlot").toString().split("~")[0];
			endDate = map.get("date").toString() + " " + map.get("timeSlot").toString().split("~")[1];
			versionVO.setValidStartDateStr(startDate);
			versionVO.setValidEndDateStr(endDate);

		}
		List<SmartFormVersionVO> versionVOList = versionService.getList(versionVO);

		Map<String, Object> paramMap = new HashMap<>();
		// With no matching version the query gets a null formVersionId.
		if(versionVOList.size() > 0){
			paramMap.put("formVersionId", versionVOList.get(0).getId());
		}else {
			paramMap.put("formVersionId", null);
		}
		paramMap.put("startDate", startDate);
		paramMap.put("endDate", endDate);
		paramMap.put("props", props);
		// "assigned" limits the query to the current user as executor; taskAscription must be
		// present.
		if(map.get("taskAscription").toString().equals("assigned")) paramMap.put("execUserId", SecureUtil.getUserId());
		else paramMap.put("execUserId", null);
		if(!map.containsKey("deptIds")){
			paramMap.put("deptIds", null);
		}
		if(!map.containsKey("classIds")){
			paramMap.put("classIds", null);
		}

		List<SmartRecordDataVO> voList = baseMapper.getFileContent(paramMap);
		String zipBaseDir = "D:/";
		// The zip name is base dir + taskName + yyyyMMddHHmmss + ".zip".
		String zipPath = zipBaseDir+map.get("taskName").toString()+DateUtil.format(DateUtil.now(), "yyyyMMddHHmmss")+".zip";
		// The canonical path check rejects task names that resolve outside the base dir, such as
		// ones holding "../".
		if(!isInsideDir(new File(zipPath), zipBaseDir)){
			return R.fail("文件名称不合法");
		}
		//生成压缩包
		if(CollectionUtil.isNotEmpty(voList)){
			// Each export gets its own random temp folder, so parallel exports don't write into
			// the same one.
			String path = "D:/img_File_" + UUID.randomUUID().toString().replace("-", "") + "/";
			List<Map<String, Object>> urlList = new ArrayList<>();
			// One folder per filling user, named "no_name/" from the group's first row.
			Map<Long, List<SmartRecordDataVO>> stuRecordData = voList.stream().collect(Collectors.groupingBy(SmartRecordDataVO::getFillUserId));
			for (Map.Entry<Long, List<SmartRecordDataVO>> entry : stuRecordData.entrySet()) {
				List<SmartRecordDataVO> dataVOList = entry.getValue();
				String stuPath = path + dataVOList.get(0).getFillUserNo()+"_"+dataVOList.get(0).getFillUserName() + "/";
				Map<String, List<String>> urlMap = new HashMap<>();
				List<String> imgUrlList = new ArrayList<>();
				List<String> fileUrlList = new ArrayList<>();
				for (int j=0; j<dataVOList.size(); j++){
					// Field content must be a JSON array of objects whose "value" holds a URL.
					JSONArray jsonArray = JSONArray.parseArray(dataVOList.get(j).getFieldContent());
					if(Func.isNotEmpty(jsonArray)){
						Map<String, Object> labelUrlMap = new HashMap<>();
						//判断是否为图片数据
						if(imgLagel.contains(dataVOList.get(j).getFieldCode())){
							for (int k=0; k<jsonArray.size(); k++){
								imgUrlList.add(jsonArray.getJSONObject(k).get("value").toString());
								labelUrlMap.put("url", jsonArray.getJSONObject(k).getString("value"));
								labelUrlMap.put("name", labelNameMap.get(dataVOList.get(j).getFieldCode()));
								labelUrlMap.put("type", "img");
								urlList.add(labelUrlMap);
							}
						}else {
							for (int k=0; k<jsonArray.size(); k++){
								fileUrlList.add(jsonArray.getJSONObject(k).get("value").toString());
								labelUrlMap.put("type", "file");
								labelUrlMap.put("url", jsonArray.getJSONObject(k).getString("value"));
								labelUrlMap.put("name", labelNameMap.get(dataVOList.get(j).getFieldCode()));
							}
						}

					}
				}
				urlMap.put("img", imgUrlList);
				urlMap.put("file", fileUrlList);
				//生成
				ZipFileUtil.fileDirToOutputStream(urlMap, stuPath);
			}
			// The temp tree is zipped into zipPath and deleted only after zipping. The path is
			// kept in the session for getZipProgress.
			FileOutputStream out = new FileOutputStream(new File(zipPath));
			ZipFileUtil.fileDirToZip(path, out, true, request, response);
			request.getSession().setAttribute("zipPath", zipPath);
			ZipFileUtil.deleteDirectory(path);
		}else {
			return R.fail("无图片/附件可导出");
		}
		// On success null is returned, not an R.
		return null;
	}

	/**
	 * Runs the same version and filter lookup as getZipData, but adds taskId and takes props
	 * ready-made from the map, returning the rows for a later fileToZip call.
	 */
	@Override
	public List<SmartRecordDataVO> getZipDataList(Map<String, Object> map) {
		//获取表单版本id
		SmartFormVersionVO versionVO = new SmartFormVersionVO();
		versionVO.setFormId(Long.valueOf(map.get("formId").toString()));

		String startDate = "";
		String endDate = "";
		//获取填报数据
		if(map.containsKey("date")  && map.containsKey("timeSlot")){
			startDate = map.get("date").toString() + " " + map.get("timeSlot").toString().split("~")[0];
			endDate = map.get("date").toString() + " " + map.get("timeSlot").toString().split("~")[1];
			versionVO.setValidStartDateStr(startDate);
			versionVO.setValidEndDateStr(endDate);

		}
		List<SmartFormVersionVO> versionVOList = versionService.getList(versionVO);

		Map<String, Object> paramMap = new HashMap<>();
		// taskId is required; a missing key throws on toString.
		paramMap.put("taskId", map.get("taskId").toString());
		if(versionVOList.size() > 0){
			paramMap.put("formVersionId", versionVOList.get(0).getId());
		}else {
			paramMap.put("formVersionId", null);
		}
		paramMap.put("startDate", startDate);
		paramMap.put("endDate", endDate);
		// Passed through as given, without the label parsing getZipData does.
		paramMap.put("props", map.get("props"));
		if(map.get("taskAscription").toString().equals("assigned")) paramMap.put("execUserId", SecureUtil.getUserId());
		else paramMap.put("execUserId", null);
		if(!map.containsKey("deptIds")){
			paramMap.put("deptIds", null);
		}
		if(!map.containsKey("classIds")){
			paramMap.put("classIds", null);
		}

		List<SmartRecordDataVO> voList = baseMapper.getFileContent(paramMap);
       return voList;
	}


	@Override//生成文件压缩包
	public void fileToZip(HttpServletRequest request, HttpServletResponse response, List<SmartRecordDataVO> recordList, String zipNamePath, List<String> imgLabelList, Map<String, Object> labelNameMap) throws Exception {
		// Each call uses a fresh random temp folder under D:/.
		String tempPath = "D:/img_file_" + UUID.randomUUID().toString().replace("-", "") + "/";
		// Stored in the session before any file is written, so other requests in the session can
		// see the folder while work goes on.
		request.getSession().setAttribute("tempPath", tempPath);

		// Rows are grouped by filling user; each group's folder is named from its first row's user
		// number and name.
		Map<Long, List<SmartRecordDataVO>> stuRecordData = recordList.stream().collect(Collectors.groupingBy(SmartRecordDataVO::getFillUserId));
		for (Map.Entry<Long, List<SmartRecordDataVO>> entry : stuRecordData.entrySet()) {
			List<SmartRecordDataVO> dataVOList = entry.getValue();
			String stuPath = tempPath + dataVOList.get(0).getFillUserNo()+"_"+dataVOList.get(0).getFillUserName() + "/";//用于存放在本地临时文件夹
			List<Map<String, Object>> urlList = new ArrayList<>();//用于zipUtil生成文件的输出流
			for (int j=0; j<dataVOList.size(); j++){
				JSONArray jsonArray = JSONArray.parseArray(dataVOList.get(j).getFieldContent());
				if(Func.isNotEmpty(jsonArray)){
					for (int k=0; k<jsonArray.size(); k++){
						// A new map for each attachment carries its URL, label name, filler and
						// fill date to fileListToZip.
						Map<String, Object> labelUrlMap = new HashMap<>();
						labelUrlMap.put("url", jsonArray.getJSONObject(k).getString("value"));
						labelUrlMap.put("name", labelNameMap.get(dataVOList.get(j).getFieldCode()));
						labelUrlMap.put("studentName", dataVOList.get(j).getFillUserName());
						labelUrlMap.put("studentNo", dataVOList.get(j).getFillUserNo());
						labelUrlMap.put("fillDate", dataVOList.get(j).getFillDate());
						//判断是否为图片数据
						if(imgLabelList.contains(dataVOList.get(j).getFieldCode())){
							labelUrlMap.put("type", "img");
						}else {
							labelUrlMap.put("type", "file");
						}
						urlList.add(labelUrlMap);
					}
				}
			}
			//生成文件输出流
			ZipFileUtil.fileListToZip(urlList, stuPath);
		}
		// Zips the whole temp tree into zipNamePath, then records the path and a session progress
		// of "100.00" before the temp tree is deleted.
		FileOutputStream out = new FileOutputStream(new File(zipNamePath));
		ZipFileUtil.fileDirToZip(tempPath, out, true, request, response);
		request.getSession().setAttribute("zipPath", zipNamePath);
		request.getSession().setAttribute("progress", "100.00");
		ZipFileUtil.deleteDirectory(tempPath);
	}


	/**
	 * Canonical paths resolve "." and ".." parts. Adding the separator stops a sibling name from
	 * matching, so with base "/data" the prefix "/data/" rejects "/data2/x.zip".
	 */
	private static boolean isInsideDir(File file, String baseDir) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}


	@Override//用于获取进度,轮询，返回map：0-100%的进度值，以及zip的访问地址与名称
	public Map<String, Object> getZipProgress(HttpServletRequest request) {
		Map<String, Object> resultMap = new HashMap<>();
		// Progress is read from ZipFileUtil, not from the session's "progress" attribute.
		resultMap.put("progress", ZipFileUtil.getProgress());
		//获取进度保存的zip路径与文件名
		if(ZipFileUtil.getProgress().equals("100.00")) {
			resultMap.put("zipPath", request.getSession().getAttribute("zipPath"));
			resultMap.put("fileName", request.getSession().getAttribute("fileName"));
		}
		// Always present in the map; it is null if the session never set "isFail".
		resultMap.put("isFail", request.getSession().getAttribute("isFail"));
		return resultMap;
	}


}
