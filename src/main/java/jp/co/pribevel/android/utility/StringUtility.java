/*
 * Null-safe string helpers: nullToBlank maps null to "", and isNullOrBlank is true only for null
 * or "".
 */
package jp.co.pribevel.android.utility;

public abstract class StringUtility {

	public static String nullToBlank(String field) {

		return field == null ? "" : field;

	}

	public static boolean isNullOrBlank(String field) {
		return (field == null || "".equals(field));
	}

}
