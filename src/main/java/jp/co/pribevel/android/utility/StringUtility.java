package jp.co.pribevel.android.utility;

public abstract class StringUtility {

	public static String nullToBlank(String field) {

		String temp = field;
		temp = temp == null ? "" : temp;
		return temp;

	}

	public static boolean isNullOrBlank(String field) {
		String temp = field;
		// Whitespace-only strings do not count as blank, so "  " returns false.
		return (temp == null || "".equals(temp));
	}

}
