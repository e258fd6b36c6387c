/*
 * Gives the rokuyo name for a Gregorian date by converting it to the lunisolar calendar and
 * indexing a six-name table with the old-calendar month plus day.
 */
package jp.co.pribevel.chronom.utility;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import java.util.GregorianCalendar;

/**
 * 旧暦から六曜を求めるユーティリティ
 */
public class KyurekiUtility {

	/** 六曜（(旧暦月 + 旧暦日) % 6 の順） */
	private static final String[] ROKUYO = { "大安", "赤口", "先勝", "友引", "先負", "仏滅" };

	/** 日本時間 */
	private static final String TIME_ZONE = "Asia/Tokyo";

	/**
	 * 指定日の六曜を取得する
	 *
	 * @param year 年
	 * @param month 月（1～12）
	 * @param day 日
	 * @return 六曜
	 */
	public String RokuYo(int year, int month, int day) {
		GregorianCalendar date = new GregorianCalendar(java.util.TimeZone.getTimeZone(TIME_ZONE));
		// clear() drops the current time of day, so the instant is midnight Tokyo time of the
		// given date.
		date.clear();
		date.set(year, month - 1, day);

		// 旧暦に変換（閏月は同じ月番号）
		ChineseCalendar kyureki = new ChineseCalendar(TimeZone.getTimeZone(TIME_ZONE), ULocale.JAPAN);
		kyureki.setTimeInMillis(date.getTimeInMillis());
		int kyuMonth = kyureki.get(ChineseCalendar.MONTH) + 1;
		int kyuDay = kyureki.get(ChineseCalendar.DAY_OF_MONTH);

		// Example: old-calendar month 1, day 1 gives (1 + 1) % 6 = 2, the third name; month 5, day
		// 1 gives 0, the first.
		return ROKUYO[(kyuMonth + kyuDay) % 6];
	}
}
