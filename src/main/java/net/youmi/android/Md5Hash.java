/*
 * Returns the MD5 of a string's bytes in the platform default charset as 32 lowercase hex digits.
 * Null or empty input gives null, and a digest failure is logged with code 232 and also gives
 * null.
 */
package net.youmi.android;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5工具类
 *
 */
class Md5Hash {

	/**
	 * 计算MD5信息摘要
	 *
	 * @param source
	 *            源数据
	 * @return 信息摘要的字符串表示
	 */
	static String md5(String source) {
		String result = null;

		if (null != source && source.length() > 0) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(source.getBytes());
				// Signum 1 keeps the digest positive, and %032x restores leading zeros, so a
				// digest starting with byte 0x0f still begins "0f".
				BigInteger hash = new BigInteger(1, digest.digest());
				result = String.format("%032x", hash);
			} catch (Exception e) {
				AdLog.logErrorCode(e.getMessage(), 232);
			}
		}

		return result;
	}
}
