/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters. The
 * bytes come from the platform default charset, so non-ASCII input can hash differently where that
 * charset differs.
 */
package jp.co.pribevel.android.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class EncyUtility {
	public static String encryptionMd5String(String encyString) throws NoSuchAlgorithmException {
		String encryptedString = "";
		// 元となる文字列からハッシュ値を算出し、16進数の文字列を求める。
	     // MD5のMessageDigestを構築
		MessageDigest md5 = MessageDigest.getInstance("MD5");
	     // 元の文字列のバイト配列
		byte[] d = encyString.getBytes();
	     // ハッシュ値を算出(digestの返却値は16バイトのbyte[])
	     md5.update(d);
	     byte[] digest = md5.digest();
	     // 算出結果(バイト配列)を16進数の文字列に変換
	     for (byte d5bye : digest) {
	      int d5int = d5bye;
	      if (d5int < 0) {
	       // Bytes are signed, so -1 becomes 255 and prints as "ff".
	       d5int += 256;
	      }
	      String d5hex = Integer.toHexString(d5int);
	      if (d5hex.length() < 2) {
	       // Pads single digits: 10 gives "a", stored as "0a", keeping two characters per byte.
	       d5hex = "0" + d5hex;
	      }
	      encryptedString = encryptedString + d5hex;
	     }
		return encryptedString;
		
	}
}
