// Plain stand-in for the basedata service's OCR helper: no OCR engine runs here.
package com.drarara.basedata.ocr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Collections;

import org.springframework.util.StreamUtils;

/**
 * 图片识别工具
 */
public class OCRUtil {

	/**
	 * 图片转 base64
	 */
	public static String image2base64(InputStream in) throws IOException {
		return Base64.getEncoder().encodeToString(StreamUtils.copyToByteArray(in));
	}

	/**
	 * 识别图片内容：此处没有识别引擎，返回空结果
	 */
	public static Object getContent(String base64, OCRContentEnum kind, Integer timeout) {
		return Collections.emptyMap();
	}
}
