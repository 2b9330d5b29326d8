package org.springblade.core.jwt;

/**
 * Replacement of the closed SpringBlade jwt AesUtil (not served): hands on to the served tool AesUtil
 * (AES/CBC, 32-byte key, Base64 result).
 */
public class AesUtil {

	public static String aesEncrypt(String content, String key) {
		return org.springblade.core.tool.utils.AesUtil.encryptToBase64(content, key);
	}
}
