/*
 * Converts between strings, Date and Calendar through shared static SimpleDateFormat patterns, and
 * does day, minute, month and weekday arithmetic. On a parse failure the helpers print the error:
 * the Calendar variants return the current time and the Date variants return null. The formatting
 * helpers map null input to an empty string. Weekday names come from two Sunday-first arrays
 * indexed by Calendar.DAY_OF_WEEK minus one. getRokuYo hands year, month and day to
 * KyurekiUtility.
 */
package jp.co.pribevel.chronom.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtility {

	/**
	 * 86,400,000 ms fits in an int, and dividing a long by it promotes the arithmetic to long.
	 */
	public static final int MILLIS_ONE_DAY    = 60 * 60 * 24 * 1000;
	public static final int MILLIS_ONE_MINUTE = 60 * 1000;
	public static final int MINUTES_ONE_DAY = 60 * 24;

	/**
	 * These instances use the default locale and time zone, and every parse and format method
	 * below goes through one of them.
	 */
	public static final SimpleDateFormat DATE_FORMAT_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_YMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat DATE_FORMAT_YMD = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat TIME_FORMAT_HMS = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat TIME_FORMAT_HM = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat DATE_FORMAT_YMD_KANJI = new SimpleDateFormat("yyyy年MM月dd日");
	public static final SimpleDateFormat DATE_FORMAT_YM_KANJI = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Index 0 is Sunday and index 6 is Saturday, matching Calendar.DAY_OF_WEEK (1 to 7) minus one
	 * as used by the getWeek methods.
	 */
	public static final String[] WEEK_NAME_SHORT = new String[] {"日", "月", "火", "水", "木", "金", "土"};
	public static final String[] WEEK_NAME_LONG= new String[] {"日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日"};

	/**
	 * 文字列を日付型にパース<br>
	 *
	 * @param time 時間 yyyy-MM-dd HH:mm:ss
	 * @return Calendar
	 */
	public static Calendar stringToCalendarYMDHMS(String time) {

		// The calendar starts at the current instant, so when parsing fails the caller gets now
		// instead of an error.
		Calendar calendar = Calendar.getInstance();

		try {
			Date date = DATE_FORMAT_YMDHMS.parse(time);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return calendar;
	}

	/**
	 * 文字列を日付型にパース<br>
	 *
	 * @param time 時間 yyyy-MM-dd HH:mm
	 * @return Calendar
	 */
	public static Calendar stringToCalendarYMDHM(String time) {

		// On a ParseException the current instant comes back unchanged, as in the seconds variant.
		Calendar calendar = Calendar.getInstance();

		try {
			Date date = DATE_FORMAT_YMDHM.parse(time);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return calendar;
	}

	/**
	 * 文字列を日付型にパース<br>
	 *
	 * @param time 時間 yyyy-MM-dd
	 * @return Calendar
	 */
	public static Calendar stringToCalendarYMD(String time) {

		Calendar calendar = Calendar.getInstance();

		try {
			// The pattern has only a date, so the resulting calendar is set to midnight of that
			// day.
			Date date = DATE_FORMAT_YMD.parse(time);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return calendar;
	}

	/**
	 * Date型をCalendar型に変換<br>
	 *
	 * @param time 時間
	 * @return Calendar
	 */
	public static Calendar dateToCalendar(Date time) {

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(time);

		return calendar;
	}

	/**
	 * 日付型を文字列に変換<br>
	 *
	 * @param calendar 時間
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String calendarToStringYMDHM(Calendar calendar) {
		// A null calendar formats as an empty string rather than throwing.
		return calendar == null ? "" : DATE_FORMAT_YMDHM.format(calendar.getTime());
	}

	public static String calendarToStringYMDHMS(Calendar calendar) {
		return calendar == null ? "" : DATE_FORMAT_YMDHMS.format(calendar.getTime());
	}

	public static String calendarToStringWithCharacter(Calendar calendar) {
		return calendar == null ? "" : DATE_FORMAT_YMD_KANJI.format(calendar.getTime());
	}

	public static String calendarToStringYMD(Calendar calendar) {
		return calendar == null ? "" : DATE_FORMAT_YMD.format(calendar.getTime());
	}

	public static String dateToStringYMD(Date time) {
		return time == null ? "" :  DATE_FORMAT_YMD.format(time);
	}

	public static String dateToStringYMDHM(Date time) {
		return time == null ? "" :  DATE_FORMAT_YMDHM.format(time);
	}

	public static String dateToTimeStringHMS(Date time) {
		return time == null ? "" : TIME_FORMAT_HMS.format(time);
	}


	public static String dateToTimeStringHM(Date time) {
		return time == null ? "" : TIME_FORMAT_HM.format(time);
	}


	public static Date timeStringToDateHM(String time) {
		// Returns null when parsing fails for any reason, null input included, since every
		// Exception is caught.
		Date date = null;
		try {
			// Only hours and minutes are parsed, so the date part takes SimpleDateFormat's default
			// rather than today.
			date = TIME_FORMAT_HM.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	public static Date timeStringToDateHMS(String time) {
		Date date = null;
		try {
			date = TIME_FORMAT_HMS.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	public static String dateToStringYMDHMS(Date time) {
		return time == null ? "" :  DATE_FORMAT_YMDHMS.format(time);
	}

	public static Date stringToDateYMDHM(String time) {
		// Only ParseException is caught; text not matching the pattern gives null.
		Date currentDate = null;
		try {
			currentDate = DATE_FORMAT_YMDHM.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDate;
	}

	public static Date stringToDateYMDHMS(String time) {
		Date currentDate = null;
		try {
			currentDate = DATE_FORMAT_YMDHMS.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDate;
	}

	public static Date stringToDateYMD(String time) {
		Date currentDate = null;
		try {
			currentDate = DATE_FORMAT_YMD.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDate;
	}

	public static String getCurrentDateStringYMD() {
		return DATE_FORMAT_YMD.format(new java.util.Date().getTime() );
	}

	public static String getCurrentDateStringYMDHM() {
		return DATE_FORMAT_YMDHM.format(new java.util.Date().getTime() );
	}

	public static String getCurrentDateStringYMDHMS() {
		return DATE_FORMAT_YMDHMS.format(new java.util.Date().getTime() );
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	public static long getCurrentMillis() {
		return getCurrentDate().getTime();
	}

	public static String getRokuYo(Date date){
		// 日付オブジェクト生成
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// 日付オブジェクトに対して解析
		int yyyy = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 makes mm run 1 to 12, the same form the int
		// overload receives.
		int mm = calendar.get(Calendar.MONTH) + 1;
		int dd = calendar.get(Calendar.DAY_OF_MONTH);

		return new KyurekiUtility().RokuYo(yyyy, mm, dd);
	}

	public static String getRokuYo(int yyyy, int mm, int dd){

		return new KyurekiUtility().RokuYo(yyyy, mm, dd);
	}

	/**
	 * 2つの日付間の日数を取得
	 */
	public static int getGapDays(Date date1, Date date2) {

		// The absolute value makes argument order irrelevant, and integer division drops partial
		// days: 47 hours (169,200,000 ms) divided by 86,400,000 gives 1.
		Long ms = Math.abs(date2.getTime() - date1.getTime());
		int days = (int) (ms/ MILLIS_ONE_DAY);

		return days;
	}

	/**
	 * 2つの日付間の日数を取得
	 */
	public static int getGapDays(String starTime, String endTime) {
		// Stays 0 when either string fails to parse, the same result as two equal dates.
		int days = 0;

		try {
			Date starDate = DATE_FORMAT_YMD.parse(starTime);
			Date endDate = DATE_FORMAT_YMD.parse(endTime);
			days = getGapDays(starDate, endDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return days;
	}

	/**
	 * 2つの日付間の分数を取得
	 */
	public static int getGapMinutes(Date date1, Date date2) {
		Long ms = 0L;

		// 2つの日程間の日数を取得
		int days = getGapDays(date1, date2);
		// When the dates are at least 24 hours apart, date2 is ignored and only the time from
		// date1's time of day to the next midnight is counted. At 22:30:00 that is 86,400,000 −
		// (79,200,000 + 1,800,000 + 0) = 5,400,000 ms, or 90 minutes.
		if (days > 0) {
			// 日程間比較の場合
			// starTimeを基準とする
			// 000秒単位を表す
			long hour = date1.getHours() * 60 * 60 * 1000;
			long minu = date1.getMinutes() * 60 * 1000;
			long seco = date1.getSeconds() * 1000;

			ms = MILLIS_ONE_DAY - (hour + minu + seco);
		} else {
			// 同日程の場合
			ms = Math.abs(date2.getTime() - date1.getTime());
		}

		// Gaps under a full day use the real difference: 23:00 to 01:00 the next day (7,200,000
		// ms) gives 120, and leftover seconds are dropped.
		int minutes = (int) (ms / MILLIS_ONE_MINUTE);

		return minutes;
	}

	/**
	 * 本日かどうか
	 */
	public static boolean isToday(Date date) {
		// Compares year, month and day of month through the Date getters, which read local time,
		// so the time of day is ignored.
		Date now = new Date();

		boolean isToday = (now.getYear() == date.getYear());
		isToday = isToday && (now.getMonth() == date.getMonth());
		isToday = isToday && (now.getDate() == date.getDate());

		return isToday;
	}

	/**
	 * 同じ日付かどうかを判別
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		// Returns false if either date is null; otherwise it applies the same local year, month
		// and day check as isToday.
		boolean isToday = false;

		if (date1 != null && date2 != null) {
			isToday = (date1.getYear() == date2.getYear());
			isToday = isToday && (date1.getMonth() == date2.getMonth());
			isToday = isToday && (date1.getDate() == date2.getDate());
		}
		return isToday;
	}

	public static String getWeekNameShort(Date date) {
		// Stays null if the lookup throws, for instance on a null date.
		String weekName = null;

		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.setFirstDayOfWeek(Calendar.SUNDAY);

			// 	曜日(日：1～土：7)
			int week = cal.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the
			// Sunday-first array.
			weekName = WEEK_NAME_SHORT[week - 1];

		} catch (Exception e) {
			e.printStackTrace();
		}

		return weekName;
	}

	public static String getWeekNameShort(int weekIndex) {
		// weekIndex must be 0 to 6 with 0 as Sunday, as getWeekIndex returns; any other value
		// throws ArrayIndexOutOfBoundsException.
		return WEEK_NAME_SHORT[weekIndex];
	}

	public static String getWeekNameLong(int weekIndex) {
		return WEEK_NAME_LONG[weekIndex];
	}

	public static int getWeekIndex(Date date) {
		// -1 remains only if computing the weekday throws; passing it to the index-based name
		// lookups would throw.
		int weekIndex = -1;

		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.setFirstDayOfWeek(Calendar.SUNDAY);

			// 	曜日(日：1～土：7)
			int week = cal.get(Calendar.DAY_OF_WEEK);
			weekIndex = week - 1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return weekIndex;
	}


	public static String getWeekNameLong(Date date) {
		String weekName = null;

		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.setFirstDayOfWeek(Calendar.SUNDAY);

			// 	曜日(日：1～土：7)
			int week = cal.get(Calendar.DAY_OF_WEEK);
			// Same DAY_OF_WEEK minus one mapping into the long-name array, with null on failure.
			weekName = WEEK_NAME_LONG[week - 1];

		} catch (Exception e) {
			e.printStackTrace();
		}

		return weekName;
	}

	public static Date addMonths(Date date, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add clamps to the target month's length, so day 31 plus one month in a 30-day
		// month lands on day 30.
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}

	public static Date addMonths(String date, int months) {
		// The text is parsed as yyyy-MM-dd; unparsable text starts from the current instant, as
		// stringToCalendarYMD returns.
		Calendar cal = stringToCalendarYMD(date);
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}

	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// A negative count moves backward, and Calendar carries the change across month and year
		// boundaries.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	public static Date addYears(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Shifts the year field by the parameter's value, keeping the month and the day where the
		// target year allows.
		cal.add(Calendar.YEAR, days);
		return cal.getTime();
	}

}
