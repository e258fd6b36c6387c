/*
 * Reads and writes the schedule table of an SQLite database through the Table<Schedule> base,
 * which supplies the database handles and the object and ContentValues conversions. Most methods
 * open a fresh handle, run one query or one transaction, and close cursor and handle in finally,
 * while holding the static _writeLock so that calls from any instance run one at a time.
 * Date-window reads join schedule rows to a date_temp table of day slots and turn cursors into
 * Schedule objects through the three mappers at the bottom. Writes cover local edits to rows
 * linked by join_moto and the sync bookkeeping columns local_sync_flag, sync_schedule_no and
 * local_sync_datetime.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

/**
 * schedule(予定、ＴＯＤＯ、バナー）情報を管理する
 * 
 */
public class ScheduleDao  extends Table<Schedule> {

	/**
	 * カラム
	 */
	public final static String TABLE_NAME = "schedule";
	public final static String COLUMN_SCHEDULE_NO = "schedule_no";
	public final static String COLUMN_KOUMUTEN_NO = "koumuten_no";
	public final static String COLUMN_KOUMUTEN_USER_NO = "koumuten_user_no";
	public final static String COLUMN_START_TIME = "start_time";
	public final static String COLUMN_END_TIME = "end_time";
	public final static String COLUMN_OPEN_FLG = "open_flg";
	public final static String COLUMN_SCH_COLOUR_ID = "sch_colour_id";
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_TITLE = "title";
	public final static String COLUMN_KOKYAKU_NO = "kokyaku_no";
	public final static String COLUMN_KOKYAKU_NAME = "kokyaku_name";
	public final static String COLUMN_BUSINESS_TYPE = "business_type";
	public final static String COLUMN_REPEAT_YEAR = "repeat_year";
	public final static String COLUMN_REPEAT_MONTH = "repeat_month";
	public final static String COLUMN_REPEAT_WEEK = "repeat_week";
	public final static String COLUMN_REPEAT = "repeat";
	public final static String COLUMN_MAIL_FLG = "mail_flg";
	public final static String COLUMN_ALERT_FLG = "alert_flg";
	public final static String COLUMN_ALERT_HOUR = "alert_hour";
	public final static String COLUMN_COMMENT = "comment";
	public final static String COLUMN_MEMO = "memo";
	public final static String COLUMN_PLACE = "place";
	public final static String COLUMN_PLANS = "plans";
	public final static String COLUMN_OUTCOME = "outcome";
	public final static String COLUMN_CHECK_FLG = "check_flg";
	public final static String COLUMN_IMPORTANT = "important";
	public final static String COLUMN_TODO_FLG = "todo_flg";
	public final static String COLUMN_TODO_OVER_FLG = "todo_over_flg";
	public final static String COLUMN_TODO_OVER_TIME = "todo_over_time";
	public final static String COLUMN_TODO_TIME = "todo_time";
	public final static String COLUMN_YOTEI_OVER_FLG = "yotei_over_flg";
	public final static String COLUMN_PRIORITY = "priority";
	public final static String COLUMN_CREATE_TIME = "create_time";
	public final static String COLUMN_MODIFY_TIME = "modify_time";
	public final static String COLUMN_DELETE_FLG = "delete_flg";
	public final static String COLUMN_UPDATE_FLG = "update_flg";
	public final static String COLUMN_KOUMUTEN_GROUP_NO = "koumuten_group_no";
	public final static String COLUMN_JOIN_MOTO = "join_moto";
	public final static String COLUMN_IKOU_MOTO_NO = "ikou_moto_no";
	public final static String COLUMN_KOUMUTEN_USER_NO_S = "koumuten_user_no_s";
	public final static String COLUMN_FILE_NAME = "file_name";
	public final static String COLUMN_SYNC_FLG = "sync_flg";
	public final static String COLUMN_LOCAL_SYNC_FLAG = "local_sync_flag";
	public final static String COLUMN_LOCAL_SYNC_DATETIME = "local_sync_datetime";
	public final static String COLUMN_LOCAL_CREATE_DATETIME = "local_create_datetime";
	public final static String COLUMN_LOCAL_MODIFY_DATETIME = "local_modify_datetime";
	public final static String COLUMN_SCHEDULE_NO_MOTO = "schedule_no_moto";
	public final static String COLUMN_SYNC_SCHEDULE_NO = "sync_schedule_no";
	
	/**
	 * Zero-length array used only as a monitor; because it is static, it serializes database work
	 * across every ScheduleDao instance. Methods that need another locked read from this class
	 * make that call before entering their own synchronized block.
	 */
	public static final byte[] _writeLock = new byte[0]; // ロックオブジェクト
	private static final String TAG = ScheduleDao.class.getSimpleName();
	
	/**
	 * Length of one day in milliseconds: 24*3600*1000 = 86,400,000, well inside the int range of
	 * about 2.1 billion.
	 */
	public final int LONGDATE = 24*3600*1000;
	/**
	 * Status value for cursorToObjectSample: passing 0 makes it parse each row's _tag column into
	 * the entity's tag key. OTHER (1), or any other value, leaves the tag unset, and then the
	 * query needs no _tag column.
	 */
	public static final int ISDATETEMPKEY = 0;
	public static final int OTHER = 1;

	
	/**
	 * dbNm goes straight to Table, whose getReadableDatabase and getWritableDatabase supply the
	 * handles the methods below open; each method closes the handle it opened.
	 */
	public ScheduleDao(String dbNm) {
		super(dbNm);
	}

	/**
	 * 引数のスケジュールNoを持つスケジュールを検索する。
	 * 
	 * @param scheduleNo スケジュールＮｏ
	 * @return Scheduleクラスのオブジェクト
	 */
	public Schedule findByScheduleNo(int scheduleNo) {

		// 検索項目を指定
		String selection = ScheduleDao.COLUMN_SCHEDULE_NO + " = ?";
		String[] selectionArgs = { String.valueOf(scheduleNo) };
		// Null columns selects every column, which cursorToObject needs because it reads each
		// mapped column by name.
		String[] cols = null;

		Cursor cursor = null;
		// 戻り値を設定
		Schedule ret = null;

		// The handle is opened before the lock is taken and closed in finally inside it, so each
		// call uses a fresh connection.
		SQLiteDatabase database = getReadableDatabase();
		synchronized (_writeLock) {
			try {
				Class<Schedule> clazz = Schedule.class;

				cursor = database.query(ScheduleDao.TABLE_NAME, cols, selection, selectionArgs, null, null, null);
				ArrayList<Schedule> temp = cursorToObject(clazz, cursor);

				// When several rows share the number, only the first one returned is used. With no
				// row, or when the query or the mapping throws (the exception is printed in the
				// catch), the method returns null.
				if (temp.size() > 0) {
					ret = temp.get(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				if (database != null){
					database.close();
				}
			}
		}

		return ret;
	}

	/**
	 * 引数のスケジュールNoを持つスケジュールを全件検索する。
	 * 
	 * @param scheduleNo スケジュールＮｏ
	 * @return Scheduleクラスのオブジェクトのリスト
	 */
	public ArrayList<Schedule> findScheduleListByScheduleNo(int scheduleNo) {
		// Only scheduleNo is set on the probe entity. find builds its WHERE from the column and
		// value pairs that objectToArray reports for it, so the result depends on which fields
		// that helper treats as set.
		Schedule model = new Schedule();
		model.setScheduleNo(scheduleNo);
		return find(model);
	}

	/**
	 * scheduleテーブルのレコードを全件取得する
	 * 
	 */
	@Override
	public ArrayList<Schedule> findAll() {

		// Unlike most readers here, this runs without _writeLock. It returns an empty list when
		// the query or the mapping throws.
		Class<Schedule> clazz = Schedule.class;
		// 戻り値を設定
		ArrayList<Schedule> ret = new ArrayList<Schedule>();

		// SQLiteDatabase.query treats an empty column array as SELECT * and an empty where string
		// as no WHERE clause, so every row is returned, in storage order because order is null.
		String[] cols = new String[0];
		String where = "";
		String[] whereArgs = new String[0];
		String order = null;

		Cursor cursor = null;
		SQLiteDatabase database = getReadableDatabase();
		try {
			cursor = database.query(ScheduleDao.TABLE_NAME, cols, where, whereArgs, null, null, order);
			ret = this.cursorToObject(clazz, cursor);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			if (database != null){
				database.close();
			}
		}

		return ret;

	}


	public ArrayList<Schedule> find(Schedule model) {
        SQLiteDatabase database = getReadableDatabase();
		List<String[]> params = objectToArray(model);
		// Results are sorted by join_moto first, so the rows of one group sit together, and then
		// by start_time within the group.
		String order = ScheduleDao.COLUMN_JOIN_MOTO + "," + ScheduleDao.COLUMN_START_TIME;
		ArrayList<Schedule> ret = new ArrayList<Schedule>();

		synchronized (_writeLock) {
			Cursor cursor = null;
            try {
                StringBuilder where = new StringBuilder();
                ArrayList<String> whereParm = new ArrayList<String>();
                for(String[] parm:params){
                    where.append(parm[0]).append(" = ? AND ");
                    // Each pair is [column, value]. The value is bound to the placeholder appended
                    // in the same step, so whereParm stays in the same order as the text in where.
                    whereParm.add(parm[1]);
                }
                String where2 = where.toString();
                // Drops the trailing "AND " (4 characters). Pairs (title,a) and (type,b) give
                // "title = ? AND type = ? AND ", which becomes "title = ? AND type = ? ". With no
                // pairs the string is empty, substring throws, and the catch returns the empty
                // list.
                where2 = where2.substring(0,where2.length()-4);
                String[] whereParm2 = new String[whereParm.size()];
                whereParm.toArray(whereParm2);
                Class<Schedule> clazz = Schedule.class;
                cursor = database.query(ScheduleDao.TABLE_NAME, null, where2, whereParm2, null, null, order);
                ret = cursorToObject(clazz, cursor);

            } catch (Exception e) {
                e.printStackTrace();
                // Returning from the catch still runs finally, so the cursor and the database are
                // closed on the error path too.
                return ret;
            } finally {
                if (cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
                if (database != null){
                    database.close();
                }
            }
		}
		return ret;

	}

	/**
	 * 全レコードのlocal_sync_flagを1に更新する
	 */
	public int updateLocalSyncFlag() {
		// Returns the number of rows changed. With no WHERE clause this is the row count of the
		// whole table.
		int ret = 0;
		// Runs outside _writeLock. There is no catch, so an exception reaches the caller after
		// endTransaction has rolled the update back.
		SQLiteDatabase database = getWritableDatabase();

		try {
			database.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put(ScheduleDao.COLUMN_LOCAL_SYNC_FLAG, 1);

			String whereClause = null;
			ret = database.update(ScheduleDao.TABLE_NAME, cv, whereClause, new String[0]);
			// Marking success before endTransaction makes it commit. If update throws, this line
			// is skipped and endTransaction discards the change.
			database.setTransactionSuccessful();
		} finally {
			if (database != null){
				database.endTransaction();
				database.close();
			}
		}
		return ret;
	}
	
	/**
	 * スケジュール画面の期間抽出
	 * 
	 * @param startDayTime
	 *            画面表示の期間ごとの開始日付
	 * @param dispDays
	 *            画面表示の期間ごとの日数
	 * @param scrollFlg
	 *            スクロールフラグ
	 * @return
	 */
	public ArrayList<HashMap<String, Schedule>> queryOverViewOfPage(Date startDayTime, int dispDays, int scrollFlg,
			int user_no) {
		// Stays empty and is returned as is when the query or the mapping fails.
		ArrayList<HashMap<String, Schedule>> ret = new ArrayList<HashMap<String, Schedule>>();
		// The start is formatted once and written into the SQL text as a quoted literal for
		// DATETIME(). Only the slot count and the user number are bound.
		String strStartDayTime = DateUtility.dateToStringYMDHMS(startDayTime);
		String WhereStartDay="";
		// The scroll direction picks which date_temp slots form the page. A negative scrollFlg
		// takes slots starting strictly before startDayTime, newest first; any other value takes
		// slots strictly after it, oldest first. With LIMIT 0, dispDays, a dispDays of 7 and
		// scrollFlg -1 select the seven slots just before the start.
		if(scrollFlg<0){
			WhereStartDay= " DATETIME(d.start_time) < "
		             + "DATETIME('" + strStartDayTime + "') ORDER BY d.start_time DESC ";
		}else{
			WhereStartDay= " DATETIME(d.start_time) > "
			             + "DATETIME( '" + strStartDayTime + "') ORDER BY d.start_time ASC  ";
		}
		
		String sql =" SELECT DATE(days.start_time) day, sch.schedule_no , sch.title , sch.open_flg ,sch.priority, "
				+ " sch.start_time , sch.end_time , sch.todo_time , sch.todo_flg ,  "
				+ " sch.yotei_over_flg , sch.todo_over_flg , sch.todo_over_time"
				+ "    FROM "+ScheduleDao.TABLE_NAME+" sch INNER JOIN ( "
				+ " SELECT d.start_time, d.end_time FROM date_temp d WHERE "+WhereStartDay+" LIMIT 0, ?) days "
				+ "ON  (sch.todo_flg <> 1 AND DATE(sch.start_time) = DATE(days.start_time)) OR "
				+ " (sch.todo_flg = 1 AND sch.todo_over_flg = 0 AND sch.start_time <= DATETIME(DATE('now','localtime')) AND days.start_time = DATETIME(DATE('now','localtime'))) OR "
				+ " (sch.todo_flg = 1 AND sch.todo_over_flg = 0 AND sch.start_time = days.start_time AND days.start_time > DATETIME(DATE('now','localtime'))) OR "
				+ " (sch.todo_flg = 1 AND sch.todo_over_flg = 1 AND sch.start_time >= days.start_time AND sch.start_time <= days.end_time)"
				+ " WHERE sch.delete_flg = 0 AND sch.koumuten_user_no = ?  "
				+ "ORDER BY day ASC, sch.todo_flg DESC,sch.priority DESC,sch.todo_time ,sch.start_time ASC ";
		// Bind order follows the placeholders. The LIMIT count inside the subquery comes first in
		// the SQL, then koumuten_user_no in the outer WHERE.
		String[] params = {String.valueOf(dispDays), String.valueOf(user_no) };
		
		synchronized (_writeLock) {
            SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = null;
            try {
                Class<Schedule> clazz = Schedule.class;
                cursor = database.rawQuery(sql, params);
                // Each row becomes its own single-entry map keyed by the day column, so a day with
                // three schedules yields three maps, in ORDER BY sequence.
                ret = cursorToMapSample(clazz, cursor);
            } catch (Exception e) {
                e.printStackTrace();
                return ret;
            } finally {
                if (cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
                if (database != null){
                    database.close();
                }
            }
		}
		return ret;
	}

	/**
	 * スケジュール検索画面のキーワードによるスケジュール情報検索
	 * 
	 * @param koumutenUserNo
	 * @param keyword
	 * @param isYoteiChecked
	 * @param isTodoChecked
	 * @param isBannerChecked
	 * @param startDayTime
	 * @return list
	 */
	public ArrayList<HashMap<String, Schedule>> findScheduleByKeyword(int koumutenUserNo, String keyword,
			boolean isYoteiChecked, boolean isTodoChecked, boolean isBannerChecked, String startDayTime) {

		String yotei = isYoteiChecked ? "0" : "''";
		String todo = isTodoChecked ? "1" : "''";
		String banner = isBannerChecked ? "2" : "''";

		String titleClauseSub = "";
		String titleClauseMain = "";
        String startTimeClause = "";
		// A null or empty keyword leaves out both LIKE conditions, so no keyword placeholders are
		// added to the SQL or to paramList.
		if(keyword != null && !"".equals(keyword)){
		    titleClauseSub = "AND s.title LIKE ?";
		    titleClauseMain = "AND sch.title LIKE ?";
        }
        // When given, startDayTime limits the candidate slots to those starting strictly before
        // it, which lets the paging move back from a chosen slot.
        if(startDayTime != null && !"".equals(startDayTime)){
            startTimeClause = " AND DATETIME(d.start_time) < DATETIME(?)";
        }

		// The inner query finds up to 10 date_temp slots, newest first, that have at least one
		// matching schedule under the same pairing rules as queryOverViewOfPage. GROUP BY
		// collapses a slot with several hits into one row. The outer query then lists every
		// matching schedule attached to those slots.
		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT DISTINCT DATE(days.start_time) as day, sch.schedule_no, sch.title, sch.start_time, sch.end_time, sch.priority, ");
        sql.append("sch.todo_time, sch.todo_flg, sch.yotei_over_flg, sch.todo_over_flg, sch.todo_over_time, sch.open_flg ");
		sql.append("FROM schedule sch ");
		sql.append(" INNER JOIN ( ");
		sql.append(" SELECT d.start_time, d.end_time FROM date_temp d ");
        sql.append(" INNER JOIN schedule s ON ");
		sql.append(" (s.todo_flg <> 1 AND DATE(s.start_time) = DATE(d.start_time)) OR ");
		sql.append(" (s.todo_flg = 1 AND s.todo_over_flg = 0 AND s.start_time <= DATETIME(DATE('now','localtime')) AND d.start_time = DATETIME(DATE('now','localtime'))) OR ");
		sql.append(" (s.todo_flg = 1 AND s.todo_over_flg = 0 AND s.start_time =  d.start_time AND d.start_time > DATETIME(DATE('now','localtime'))) OR ");
		sql.append(" (s.todo_flg = 1 AND s.todo_over_flg = 1 AND s.start_time >= d.start_time AND s.start_time <= d.end_time) ");
		sql.append("WHERE s.delete_flg = 0 AND s.koumuten_user_no = ? ");
        sql.append(titleClauseSub);
		sql.append(" AND s.todo_flg IN (");
		sql.append(yotei);
		sql.append(",");
		sql.append(todo);
		sql.append(",");
		sql.append(banner);
		sql.append(")  ");
        sql.append(startTimeClause);
        sql.append(" GROUP BY d.start_time, d.end_time ");
        sql.append(" ORDER BY d.start_time DESC LIMIT 0, 10 ");
		sql.append(" ) days ON");
        sql.append(" (sch.todo_flg <> 1 AND DATE(sch.start_time) = DATE(days.start_time)) OR ");
		sql.append(" (sch.todo_flg = 1 AND sch.todo_over_flg = 0 AND sch.start_time <= DATETIME(DATE('now','localtime')) AND days.start_time = DATETIME(DATE('now','localtime'))) OR ");
		sql.append(" (sch.todo_flg = 1 AND sch.todo_over_flg = 0 AND sch.start_time = days.start_time AND days.start_time > DATETIME(DATE('now','localtime'))) OR ");
		sql.append(" (sch.todo_flg = 1 AND sch.todo_over_flg = 1 AND sch.start_time >= days.start_time AND sch.start_time <= days.end_time)");
		sql.append(" WHERE sch.delete_flg = 0 AND sch.koumuten_user_no = ? ");
        sql.append(titleClauseMain);
		sql.append(" AND sch.todo_flg IN (");
		sql.append(yotei);
		sql.append(",");
		sql.append(todo);
		sql.append(",");
		sql.append(banner);
		sql.append(") ");
		sql.append(" ORDER BY day DESC, days.start_time ASC, sch.todo_flg DESC,sch.priority DESC,sch.todo_time,sch.start_time ASC ");

		ArrayList<HashMap<String, Schedule>> list = new ArrayList<HashMap<String, Schedule>>();
		// バインド値はSQL中の「?」の出現順に並べる
		List<String> paramList = new ArrayList<String>();
		// Example: keyword abc with a startDayTime gives [user, %abc%, start, user, %abc%]; with
		// neither, the array is [user, user].
		paramList.add(String.valueOf(koumutenUserNo));
		if (!"".equals(titleClauseSub)) {
			// Wrapping in % makes LIKE match the keyword anywhere in the title. A % or _ inside
			// the keyword also acts as a wildcard, and SQLite LIKE ignores ASCII case by default.
			paramList.add("%" + keyword + "%");
		}
		if (!"".equals(startTimeClause)) {
			paramList.add(startDayTime);
		}
		paramList.add(String.valueOf(koumutenUserNo));
		if (!"".equals(titleClauseMain)) {
			paramList.add("%" + keyword + "%");
		}
		String[] params = paramList.toArray(new String[0]);

		synchronized (_writeLock) {
            SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = null;
			try {
				Class<Schedule> clazz = Schedule.class;
				cursor = database.rawQuery(sql.toString(), params);
				list = cursorToMapSample(clazz, cursor);
			} catch (Exception e) {
				e.printStackTrace();
				return list;
			} finally {
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				if (database != null){
					database.close();
				}
			}
		}
		return list;
	}

	/**
	 * 指定のフラグのスケジュールリストを取得
	 * 
	 * @param id
	 * @param todoFlg
	 *            0:予定
	 *            1:TODOリスト
	 *            2:バナー
	 * @return ArrayList<Schedule>
	 */
	public ArrayList<Schedule> findByTodoFlag(int id, int todoFlg) {
		ArrayList<Schedule> ret = new ArrayList<Schedule>();

		String sql = 
                  " SELECT * FROM " + ScheduleDao.TABLE_NAME
				+ " WHERE " + ScheduleDao.COLUMN_KOUMUTEN_USER_NO + " = ? "
				+ " AND " + ScheduleDao.COLUMN_TODO_FLG + " = ? "
				+ " AND " + ScheduleDao.COLUMN_DELETE_FLG + " = 0"
				+ " ORDER BY " + ScheduleDao.COLUMN_TODO_OVER_FLG
				+ " DESC , " + ScheduleDao.COLUMN_PRIORITY + " DESC ";

		String[] params = { String.valueOf(id), String.valueOf(todoFlg) };

		synchronized (_writeLock) {
            Cursor cursor = null;
            SQLiteDatabase database = getReadableDatabase();
            try {
                Class<Schedule> clazz = Schedule.class;
                cursor = database.rawQuery(sql, params);
                ret = this.cursorToObject(clazz, cursor);
            } catch (Exception e) {
                e.printStackTrace();
                return ret;
            } finally {
                if (cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
                if (database != null){
                    database.close();
                }
            }
		}
		return ret;
	}

	/**
	 * TODO未完かと完了のリスト
	 * 
	 * @param id
	 * @param key
	 * @return
	 */
	public ArrayList<Schedule> findTodoOfFinished(int id, int key) {

		ArrayList<Schedule> ret = new ArrayList<Schedule>();

		String where = "";
		String order = "";
		// 未完了
		if(key == 0){
		    Date date = new Date();
	        GregorianCalendar gc = new GregorianCalendar();
	        gc.setTime(date);
	        // Calendar month arithmetic clamps the day: three months after the 30th lands on the
	        // last day of the target month when that month is shorter.
	        gc.add(GregorianCalendar.MONTH, 3);
	        String beginDate = "2010-01-01 00:00:00";
		    String endDate = DateUtility.dateToStringYMD(gc.getTime())+" 00:00:00";
			where = " AND "+ScheduleDao.COLUMN_TODO_TIME
				+ " between '"+beginDate+"' AND '"+endDate+"'";
			order = " ORDER BY "+ScheduleDao.COLUMN_PRIORITY+" DESC , "+ScheduleDao.COLUMN_TODO_TIME;
		}else{
		    where = " AND (" + ScheduleDao.COLUMN_TODO_OVER_TIME
	        + " IS NOT NULL AND " + ScheduleDao.COLUMN_TODO_OVER_TIME + " <> '')";
		    order = " ORDER BY "+ScheduleDao.COLUMN_TODO_OVER_TIME+" DESC";
		}

		String[] params = {String.valueOf(id), String.valueOf(key) };
		String sql =
               "SELECT * FROM " + ScheduleDao.TABLE_NAME
	           + " WHERE " + ScheduleDao.COLUMN_KOUMUTEN_USER_NO + " = ? "
	           + " AND " + ScheduleDao.COLUMN_TODO_OVER_FLG + " = ? "
	           + " AND "+ScheduleDao.COLUMN_TODO_FLG + " = "+1
	           + " AND " + ScheduleDao.COLUMN_DELETE_FLG + " = 0" + where + order;

		synchronized (_writeLock) {
			Cursor cursor = null;
            SQLiteDatabase database = getReadableDatabase();

            try {
                Class<Schedule> clazz = Schedule.class;
                cursor = database.rawQuery(sql, params);
                ret = this.cursorToObject(clazz, cursor);

            } catch (Exception e) {
                e.printStackTrace();
                return ret;
            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
                if(database != null){
                    database.close();
                }
            }
		}
		return ret;
	}

	/**
	 * 選択した担当者の指定日付からのスケジュールを取得
	 * 
	 * @param koumutenUserNo
	 * @param cal
	 * @param module
	 * @return 指定日からの表示期間内のスケジュールリスト
	 */
	public ArrayList<HashMap<String, Schedule>> findScheduleByDateNew(int koumutenUserNo, Calendar cal, int module) {
		// Two copies of the user number fill the first and the last placeholder, because both
		// SELECTs of the UNION filter on it.
		String param1 = String.valueOf(koumutenUserNo);
		String param3 = String.valueOf(koumutenUserNo);
		ArrayList<HashMap<String, Schedule>> ret = new ArrayList<HashMap<String, Schedule>>();

		// The window runs from cal's day at 00:00:00 to module-1 days later at 23:59:59. For
		// module 7 starting on the 1st, that is the 1st at 00:00:00 through the 7th at 23:59:59;
		// module 1 covers one day.
		String param2 = DateUtility.dateToStringYMD(cal.getTime()) + " 00:00:00";

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(cal.getTime());
		cal2.add(Calendar.DAY_OF_MONTH, module - 1);
		String param4 = DateUtility.dateToStringYMD(cal2.getTime()) + " 23:59:59";

		String sql = "SELECT DATE(sch.start_time)  day, sch.* "
				+ "FROM " + ScheduleDao.TABLE_NAME + " sch "
				+ "WHERE sch.delete_flg = 0 AND sch.koumuten_user_no = ? AND ( "
				+ " (sch.todo_flg = 0 AND sch.start_time >= ? AND sch.start_time <= ? ) OR"
				+ " (sch.todo_flg = 2 AND sch.start_time >= ? AND sch.start_time <= ? ) "
				+ ")"
				+ " UNION "
				+ " SELECT DATE(days.start_time)  day, sch.* "
				+ " FROM " + ScheduleDao.TABLE_NAME + " sch INNER JOIN ( "
				+ "  SELECT d.start_time, d.end_time FROM date_temp d "
				+ " WHERE d.start_time >= ? AND d.start_time <= ?) days ON"
				+ " (sch.todo_flg = 1 AND sch.todo_over_flg = 0 AND sch.start_time <= DATETIME(DATE('now','localtime')) AND days.start_time = DATETIME(DATE('now','localtime'))) OR "
				+ " (sch.todo_flg = 1 AND sch.todo_over_flg = 0 AND sch.start_time =  days.start_time AND  days.start_time > DATETIME(DATE('now','localtime'))) OR "
				+ " (sch.todo_flg = 1 AND sch.todo_over_flg = 1 AND sch.start_time >= days.start_time AND sch.start_time <= days.end_time)"
				+ " WHERE sch.delete_flg = 0 AND sch.koumuten_user_no = ? "
				+ " ORDER BY day ASC, sch.todo_flg DESC, sch.priority DESC,sch.todo_time,sch.start_time ASC";

		String[] parms = { param1, param2, param4, param2, param4, param2,param4, param3 };

		synchronized (_writeLock) {
            SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = null;
			try {
				Class<Schedule> clazz = Schedule.class;
				cursor = database.rawQuery(sql, parms);
				ret = this.cursorToMapSample(clazz, cursor);
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			} finally {
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				if (database != null){
					database.close();
				}
			}
		}
		return ret;
	}

	public ArrayList<Schedule> findScheduleByDate(int koumutenUserNo, Calendar cal, int module) {
		String param1 = String.valueOf(koumutenUserNo);
		String param3 = String.valueOf(koumutenUserNo);
		ArrayList<Schedule> ret = new ArrayList<Schedule>();

		String param2 = DateUtility.dateToStringYMD(cal.getTime()) + " 00:00:00";

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(cal.getTime());
		cal2.add(Calendar.DAY_OF_MONTH, module - 1);
		String param4 = DateUtility.dateToStringYMD(cal2.getTime()) + " 23:59:59";

		StringBuffer  sql = new StringBuffer();
		sql.append("SELECT DATE(sch.start_time) _tag, sch.* ");
		sql.append("FROM " + ScheduleDao.TABLE_NAME + " sch ");
		sql.append("WHERE sch.delete_flg = 0 AND sch.koumuten_user_no = ? AND ( ");
		sql.append(" (sch.todo_flg = 0 AND sch.start_time >= ? AND sch.start_time <= ? ) OR ");
		sql.append(" (sch.todo_flg = 2 AND sch.end_time >= ? AND sch.start_time <= ? ) ");
		sql.append(") ");
		sql.append("UNION ");
		sql.append("SELECT DATE(days.start_time) _tag, sch.* ");
		sql.append("FROM " + ScheduleDao.TABLE_NAME + " sch INNER JOIN ( ");
		sql.append("SELECT d.start_time, d.end_time FROM date_temp d ");
		sql.append("WHERE d.start_time >= ? AND d.start_time < ?) days ON ");
		sql.append("sch.todo_flg = 1 AND ( ");
		sql.append("(sch.todo_over_flg = 0 AND sch.start_time <= DATETIME(DATE('now','localtime')) AND days.start_time = DATETIME(DATE('now','localtime'))) OR ");
		sql.append("(sch.todo_over_flg = 0 AND sch.start_time = days.start_time        AND days.start_time > DATETIME(DATE('now','localtime'))) OR ");
		sql.append("(sch.todo_over_flg = 1 AND sch.start_time >= days.start_time AND sch.start_time <= days.end_time) ");
		sql.append(") ");
		sql.append("WHERE sch.delete_flg = 0 AND sch.koumuten_user_no = ? ");
		sql.append("ORDER BY sch.todo_flg DESC ,sch.priority DESC,sch.todo_time,sch.start_time ASC ");

		String[] parms = { param1, param2, param4, param2, param4, param2,param4, param3};
		synchronized (_writeLock) {
			SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = null;
			try {

				Class<Schedule> clazz = Schedule.class;
				cursor = database.rawQuery(sql.toString(), parms);
				// ISDATETEMPKEY makes the mapper read _tag, which both halves of the UNION select
				// as an alias.
				ret = this.cursorToObjectSample(clazz, cursor,ISDATETEMPKEY);

			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			} finally {
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				if (database != null){
					database.close();
				}
			}
		}
		return ret;
	}

	/**
	 * TODO以外のスケジュール取得
	 * 
	 * @param koumutenUserNo
	 * @param cal
	 * @param module
	 * @return　TODO以外の期間内のスケジュールリスト
	 */
	public ArrayList<Schedule> findNotTodoByDate(int koumutenUserNo, Calendar cal, int module) {
		String param1 = String.valueOf(koumutenUserNo);
		ArrayList<Schedule> ret = new ArrayList<Schedule>();

		String param2 = DateUtility.dateToStringYMD(cal.getTime()) + " 00:00:00";

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(cal.getTime());
		cal2.add(Calendar.DAY_OF_MONTH, module - 1);
		String param3 = DateUtility.dateToStringYMD(cal2.getTime()) + " 23:59:59";

		StringBuffer sql = new StringBuffer();
		// _tag is DATE(start_time), so every row is tagged with its own start date.
		sql.append("SELECT *,DATE(start_time) _tag FROM ");
		sql.append(ScheduleDao.TABLE_NAME);
		sql.append(" WHERE   koumuten_user_no = ? "
				+ "AND delete_flg = 0 AND ("
				+ "(start_time >= ? AND start_time <= ? AND todo_flg = '0') OR "
				+ "(end_time >= ? AND start_time <= ? AND todo_flg='2')) ORDER BY todo_flg DESC, start_time ASC");

		String[] params = { param1, param2, param3, param2, param3 };

		synchronized (_writeLock) {
			SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = null;
			try {
				Class<Schedule> clazz = Schedule.class;
				cursor = database.rawQuery(sql.toString(), params);
				ret = this.cursorToObjectSample(clazz, cursor,ISDATETEMPKEY);
			} catch (Exception e) {
				e.printStackTrace();

				return ret;
			} finally {
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				if (database != null){
					database.close();
				}
			}
		}
		return ret;
	}

	/**
	 * 予定
	 * 
	 * @param koumutenUserNo
	 * @param cal
	 * @param module
	 * @return　予定スケジュールリスト
	 */
	public ArrayList<Schedule> findYoteiByDate(int koumutenUserNo, Calendar cal, int module) {
		String param1 = String.valueOf(koumutenUserNo);
		ArrayList<Schedule> ret = new ArrayList<Schedule>();

		String param2 = DateUtility.dateToStringYMD(cal.getTime()) + " 00:00:00";

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(cal.getTime());
		cal2.add(Calendar.DAY_OF_MONTH, module - 1);
		String param3 = DateUtility.dateToStringYMD(cal2.getTime()) + " 23:59:59";

		String[] params = { param1, param2, param3 };

		String sql = "SELECT *, DATE(start_time) _tag FROM " + ScheduleDao.TABLE_NAME + " WHERE  koumuten_user_no = ? "
				+ "AND delete_flg = 0 AND (start_time >= ? AND start_time <= ? AND todo_flg = '0') "
				+ "ORDER BY todo_flg DESC, start_time ASC";

		synchronized (_writeLock) {
			SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = null;
			try {
				Class<Schedule> clazz = Schedule.class;
				cursor = database.rawQuery(sql, params);
				ret = this.cursorToObjectSample(clazz, cursor,ISDATETEMPKEY);
			} catch (Exception e) {
				e.printStackTrace();

				return ret;
			} finally {
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				if (database != null){
					database.close();
				}
			}

		}

		return ret;

	}

	/**
	 * 予定以外のスケジュール取得
	 * 
	 * @param koumutenUserNo
	 * @param cal
	 * @param module
	 * @return　予定以外の期間内のスケジュールリスト
	 */
	public ArrayList<Schedule> findNotYoteiByDate(int koumutenUserNo, Calendar cal, int module) {
		String param1 = String.valueOf(koumutenUserNo);
		ArrayList<Schedule> ret = new ArrayList<Schedule>();

		String param2 = DateUtility.dateToStringYMD(cal.getTime()) + " 00:00:00";

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(cal.getTime());
		cal2.add(Calendar.DAY_OF_MONTH, module - 1);
		String param3 = DateUtility.dateToStringYMD(cal2.getTime()) + " 23:59:59";

		String[] params = { param1, param2, param3, param2, param3, param1 };

		StringBuffer sql = new StringBuffer();

		sql.append("SELECT DATE(sch.start_time) _tag, sch.* ");
		sql.append("FROM " + ScheduleDao.TABLE_NAME + " sch WHERE sch.delete_flg = 0 AND sch.koumuten_user_no = ? AND ( ");
		sql.append(" (sch.todo_flg = 2 AND sch.start_time >= ? AND sch.start_time <= ? ) ");
		sql.append(") ");
		sql.append("UNION ");
		sql.append("SELECT DATE(days.start_time) _tag, sch.* ");
		sql.append("FROM " + ScheduleDao.TABLE_NAME + " sch INNER JOIN ( ");
		sql.append("SELECT d.start_time, d.end_time FROM date_temp d ");
		sql.append("WHERE d.start_time >= ? AND d.start_time < ?) days ON ");
		sql.append("sch.todo_flg = 1 AND ( ");
		sql.append("(sch.todo_over_flg = 0 AND sch.start_time <= DATETIME(DATE('now','localtime')) AND days.start_time = DATETIME(DATE('now','localtime'))) OR ");
		sql.append("(sch.todo_over_flg = 0 AND sch.start_time = days.start_time        AND days.start_time > DATETIME(DATE('now','localtime'))) OR ");
		sql.append("(sch.todo_over_flg = 1 AND sch.start_time >= days.start_time AND sch.start_time <= days.end_time) ");
		sql.append(") ");
		sql.append("WHERE sch.delete_flg = 0 AND sch.koumuten_user_no = ? ");
		sql.append("ORDER BY sch.todo_flg DESC ,sch.priority DESC,sch.todo_time,sch.start_time ASC ");

		synchronized (_writeLock) {
			SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = null;

			try {
				Class<Schedule> clazz = Schedule.class;
				cursor = database.rawQuery(sql.toString(), params);
				ret = this.cursorToObjectSample(clazz, cursor,ISDATETEMPKEY);
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			} finally {
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				if (database != null){
					database.close();
				}

			}
		}
		return ret;
	}


	@Override
	public int remove(Schedule model){
		return 0;
	}

	/**
	 * scheduleテーブルに新しいレコードを1件挿入する
	 * 
	 * @param model
	 *            追加するレコードのモデルデータ
	 * @return insertの戻り値
	 */
	@Override
	public int save(Schedule model) {

		// Inserts one row built by objectToValues inside a transaction. It returns the new row id
		// narrowed to int, or -1 when SQLiteDatabase.insert reports failure. Other exceptions
		// reach the caller after the transaction ends without committing.
		Class<?> clazz = model.getClass();
		synchronized (_writeLock) {
			int res = 0;
            SQLiteDatabase database = getReadableDatabase();
			database.beginTransaction();
			try {
				ContentValues values = this.objectToValues(clazz, model);
				res = (int) database.insert(ScheduleDao.TABLE_NAME, null, values);
				database.setTransactionSuccessful();
			} finally {
				if (database != null){
					database.endTransaction();
					database.close();
				}
			}
			return res;
		}
	}

	/**
	 * 最新の同期日時取得
	 * 
	 * @return
	 */
	public String findMaxSyncTime() {
        // Returns the latest local_sync_datetime among rows whose local_sync_flag is '1'. It
        // returns an empty string when no such row exists or the query fails. Only the first of
        // the three selected aggregates is read.
        String datetime = "";

		String sql = "SELECT MAX(" + ScheduleDao.COLUMN_LOCAL_SYNC_DATETIME + ")," +
				" MIN(" + ScheduleDao.COLUMN_SYNC_SCHEDULE_NO + ")," +
				" MAX(" + ScheduleDao.COLUMN_SYNC_SCHEDULE_NO + ")" +
				" FROM " + ScheduleDao.TABLE_NAME +
				" WHERE " + ScheduleDao.COLUMN_LOCAL_SYNC_FLAG + " = '1'";
		synchronized (_writeLock) {
			Cursor c = null;
            SQLiteDatabase database = getReadableDatabase();
            try {
                c = database.rawQuery(sql, null);
                // An aggregate query always yields exactly one row. Over zero matching rows MAX is
                // NULL, getString returns null, and the next check turns that into ''.
                if (c.moveToFirst()) {
                    datetime = c.getString(0);
                }
                if (datetime == null) {
                    datetime = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return datetime;
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                if (database != null) {
                    database.close();
                }
            }
		}
		return datetime;
	}

    /**
     * ローカルデータの最終更新日の取得
     *
     * @param schNo
     * @return
     */
	public String findLocalModifyDateTime(int schNo) {
        // Looks rows up by sync_schedule_no, not schedule_no, and reads local_modify_datetime from
        // the first match. It returns '' when nothing matches and null when that column is NULL.
        // There is no catch, so query errors reach the caller after cleanup.
        String datetime = "";
        String[] cols = { ScheduleDao.COLUMN_LOCAL_MODIFY_DATETIME };
        String selection = ScheduleDao.COLUMN_SYNC_SCHEDULE_NO + "= ? ";
        String[] selectionArgs = { String.valueOf(schNo) };

		synchronized (_writeLock) {
			Cursor cursor = null;
            SQLiteDatabase database = getReadableDatabase();
            try {
                cursor = database.query(ScheduleDao.TABLE_NAME, cols, selection, selectionArgs, null, null, null);

                if (cursor.moveToFirst()) {
                    datetime = cursor.getString(0);
                }

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
		}

		return datetime;

	}

	/**
	 * updateスクリプトの実行用のメソッド
	 *
	 * @param sql
	 */
	public void execSQL(String sql) {
		// Runs the caller's SQL text as given, inside a committed transaction, while holding
		// _writeLock. SQLiteDatabase.execSQL accepts a single statement that returns no rows.
		synchronized (_writeLock) {
            SQLiteDatabase database = getWritableDatabase();
			try {
				database.beginTransaction();
				database.execSQL(sql);
				database.setTransactionSuccessful();
			} finally {
				if (database != null) {
					database.endTransaction();
					database.close();
				}
			}
		}
	}
	/**
	 * syncしたレコード毎のschedule_noをlocalのschedule_noへ挿入
	 *
	 * @param syncList
	 * @return
	 */
	public int updateSyncFiled(ArrayList<String[]> syncList) {
		// Each entry is [new number, sync datetime, current local schedule_no, join_moto,
		// schedule_no_moto]; the last two may be null or empty. The new number becomes both
		// schedule_no and sync_schedule_no, and local_sync_flag becomes '1'.
		ContentValues values = new ContentValues();
		String whereClause = ScheduleDao.COLUMN_SCHEDULE_NO + "= ? ";
		int ret = 0;
		synchronized (_writeLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				for(String[] syncArray : syncList){
					// values is reused across iterations. Clearing it stops an optional join_moto
					// or schedule_no_moto from one entry being written into the next.
					values.clear();
					values.put(ScheduleDao.COLUMN_LOCAL_SYNC_FLAG, "1");
					values.put(ScheduleDao.COLUMN_SYNC_SCHEDULE_NO, syncArray[0]);
					values.put(ScheduleDao.COLUMN_LOCAL_SYNC_DATETIME, syncArray[1]);
					values.put(ScheduleDao.COLUMN_SCHEDULE_NO, syncArray[0]);
					if(syncArray[3] != null && !"".equals(syncArray[3])){
						values.put(ScheduleDao.COLUMN_JOIN_MOTO, syncArray[3]);
					}
					if(syncArray[4] != null && !"".equals(syncArray[4])){
						values.put(ScheduleDao.COLUMN_SCHEDULE_NO_MOTO, syncArray[4]);
					}
					// ret keeps only the row count of the last entry's update, so an empty list
					// returns 0. All entries commit together or not at all.
					ret = db.update(ScheduleDao.TABLE_NAME, values, whereClause, new String[]{syncArray[2]});
				}
				db.setTransactionSuccessful();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}
	/**
	 * syncしたレコード毎のschedule_noをlocalのschedule_noへ挿入
	 *
	 * @param values
	 * @return
	 */
	public int updateSyncFiled(String[] values) {
		// Single-entry form. values needs at least three elements, [new number, sync datetime,
		// current schedule_no]. The row's schedule_no is replaced by the new number, and join_moto
		// and schedule_no_moto are left unchanged.
		ContentValues args = new ContentValues();
		args.put(ScheduleDao.COLUMN_LOCAL_SYNC_FLAG, "1");
		args.put(ScheduleDao.COLUMN_SYNC_SCHEDULE_NO,values[0]);
		args.put(ScheduleDao.COLUMN_LOCAL_SYNC_DATETIME,values[1]);
		args.put(ScheduleDao.COLUMN_SCHEDULE_NO, values[0]);
		String whereClause = ScheduleDao.COLUMN_SCHEDULE_NO + "= ? ";
		int ret=0;
		synchronized (_writeLock) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				ret =db.update(ScheduleDao.TABLE_NAME, args, whereClause, new String[]{values[2]});
				db.setTransactionSuccessful();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return ret;
	}
	/**
	 * 新しいscheduleNoをとる
	 *
	 * @return maxScheduleNoに1加算した値
	 */
	public int findMaxScheduleNo(){
		// Returns the largest schedule_no plus one: a maximum of 41 gives 42. On an empty table
		// MAX is NULL, getInt reads it as 0, and the result is 1. The value is computed, not
		// reserved.
		String sql="SELECT max(" + ScheduleDao.COLUMN_SCHEDULE_NO +")"
				+" FROM "+ ScheduleDao.TABLE_NAME;
		int ret = 0;
		Cursor cursor = null;
		synchronized (_writeLock) {
            SQLiteDatabase db = getReadableDatabase();
			try {
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				ret = cursor.getInt(0);
			}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return ret+1;
	}

	/**
	 * 予定モトのscheduleNo取得
	 *
	 * @param schedule_no
	 * @return [0]:scheduleNoMoto [1]:joinMoto
	 */
	public String[] findScheduleNoMoto(int schedule_no){
		// Reads join_moto and schedule_no_moto of the given row. The int parameter is written into
		// the SQL as a number.
		String joinMoto = null ;
		String scheduleNoMoto = null;
		String[] ret = new String[2];

		String sql="SELECT join_moto, schedule_no_moto"
			+ " FROM "+ ScheduleDao.TABLE_NAME + " WHERE "
			+ ScheduleDao.COLUMN_SCHEDULE_NO +" = "+schedule_no;
		Cursor cursor = null;
		synchronized (_writeLock) {
            SQLiteDatabase db = getReadableDatabase();
			try {
				cursor = db.rawQuery(sql, null);
				if(cursor.moveToFirst()){
					joinMoto = cursor.getString(0);
					scheduleNoMoto = cursor.getString(1);
				}
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
				}
		}
		// An absent row and a NULL column both come back as ''. The result order is
		// [schedule_no_moto, join_moto], the reverse of the SELECT.
		if (scheduleNoMoto == null) {
			scheduleNoMoto = "";
		}
		if (joinMoto == null) {
			joinMoto = "";
		}
		ret[0] = scheduleNoMoto;
		ret[1] = joinMoto;
		return ret;
	}

	/**
	 * delete_flg = 1に更新
	 *
	 * @param joinUserNo //参加ユーザーNo
	 * @param schdduleNo //スケジュールNo
	 */
	public void deleteShceduleByJoinUserNo(StringBuffer joinUserNo,int schdduleNo,int mode, String startDate){
		// Soft-deletes the occurrences of a schedule for every owner not listed in joinUserNo. The
		// CASE is evaluated for each scanned row. A row without join_moto matches only if it is
		// schdduleNo itself; a row with one matches when it equals schdduleNo's join_moto. So the
		// whole group is selected when the target has one. Already deleted rows are skipped.
		ArrayList<Integer> SchNoList = new ArrayList<Integer>();
		ArrayList<Integer> userNoList = new ArrayList<Integer>();
		String sql = "SELECT " + ScheduleDao.COLUMN_SCHEDULE_NO + ", "
				  	+ ScheduleDao.COLUMN_KOUMUTEN_USER_NO + " "
				+ "FROM " + ScheduleDao.TABLE_NAME + " WHERE "
				+ "CASE WHEN " + ScheduleDao.COLUMN_JOIN_MOTO + " IS NULL OR "
				+ ScheduleDao.COLUMN_JOIN_MOTO + " = '' THEN "
				+ ScheduleDao.COLUMN_SCHEDULE_NO + " = " + schdduleNo + " ELSE "
				+ ScheduleDao.COLUMN_JOIN_MOTO + " IS "
				+ "(SELECT " + ScheduleDao.COLUMN_JOIN_MOTO + " "
				+ "FROM " + ScheduleDao.TABLE_NAME + " WHERE "
				+ ScheduleDao.COLUMN_SCHEDULE_NO + " = " + schdduleNo + ") END "
				+ "AND " + ScheduleDao.COLUMN_DELETE_FLG + " = 0";

		String[] selectArgs = null;
		// mode 0 keeps rows whose start_time equals startDate exactly; mode 1 keeps rows starting
		// at or after it. Any other mode adds no time filter and leaves selectArgs null, because
		// the SQL then has no placeholder.
		if(mode == 0){
			//当日のみ
			sql += " AND " + ScheduleDao.COLUMN_START_TIME
					+ " = Datetime(?)";
			selectArgs = new String[]{ startDate };
		}else if(mode == 1){
			//以降すべて
			sql += " AND " + ScheduleDao.COLUMN_START_TIME
					+ " >= Datetime(?)";
			selectArgs = new String[]{ startDate };
		}

		List<Object> joinUserArgs = new ArrayList<Object>();
		StringBuilder placeholders = new StringBuilder();
		// Splits the comma list into bound Long values: "3, 5,,7" gives placeholders "?,?,?" and
		// the values 3, 5, 7. A non-numeric token throws NumberFormatException here, before any
		// database work.
		for (String token : joinUserNo.toString().split(",")) {
			String value = token.trim();
			if (value.length() == 0) {
				continue;
			}
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			joinUserArgs.add(Long.valueOf(value));
		}

		Cursor cursor = null;
		synchronized (_writeLock) {
            SQLiteDatabase db = getWritableDatabase();
			try {
				// The matching rows are collected first and the transaction opens afterwards, so
				// the updates work from this snapshot of numbers and owners.
				cursor = db.rawQuery(sql, selectArgs);
				while (cursor.moveToNext()) {
					SchNoList.add(cursor.getInt(0));
					userNoList.add(cursor.getInt(1));
				}

				db.beginTransaction();

				for(int i=0; i<SchNoList.size();i++){
					int updateSchNo = SchNoList.get(i);
					int updateUserNo = userNoList.get(i);
					// Each collected row gets delete_flg 1, local_sync_flag 0 and a local-now
					// modify_time, but only when its owner is not in the list. With no tokens the
					// list is empty; SQLite accepts NOT IN () as true, so then every collected row
					// is marked.
					String updateSql = "UPDATE " + ScheduleDao.TABLE_NAME +" SET "
						+ ScheduleDao.COLUMN_DELETE_FLG + " = 1, "
						+ ScheduleDao.COLUMN_LOCAL_SYNC_FLAG + " = 0, "
						+ ScheduleDao.COLUMN_MODIFY_TIME + " = datetime('now','localtime') "
						+ "WHERE ? NOT IN("+placeholders.toString()+") AND "
						+ ScheduleDao.COLUMN_SCHEDULE_NO + "=?";

					List<Object> updateArgs = new ArrayList<Object>();
					// The argument order mirrors the placeholders: the row's owner, then the
					// listed users, then its schedule_no.
					updateArgs.add(updateUserNo);
					updateArgs.addAll(joinUserArgs);
					updateArgs.add(updateSchNo);
					db.execSQL(updateSql, updateArgs.toArray());
				}
				db.setTransactionSuccessful();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * 最終同期日時を取得
	 *
	 * @return local_sync_datetimeの最大値
	 */
	public String findSynMaxDate(){
		// Takes the maximum local_sync_datetime over all rows, whatever their local_sync_flag,
		// unlike findMaxSyncTime. It returns null when the table is empty or every value is NULL.
		String datetime = null;
		String sql=" SELECT max("+ScheduleDao.COLUMN_LOCAL_SYNC_DATETIME+")"
				+" FROM "+ScheduleDao.TABLE_NAME;
		synchronized (_writeLock) {
			Cursor cursor = null;
            SQLiteDatabase db = getReadableDatabase();
			try {
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				datetime = cursor.getString(0);
			}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return datetime;
	}

	/**
	 * WHERE条件、scheduleNoより、全変更項目、同じ予定が割り当てたユーザーNoの取得
	 *
	 * @param scheduleNo
	 * @return 対象ユーザーNoリスト
	 */
	public ArrayList<Integer> findUpdateAllUser(int scheduleNo){
		ArrayList<Integer> koumutenUserNoList = new ArrayList<Integer>();
		String where = ScheduleDao.COLUMN_JOIN_MOTO
					+ " IS "
					+ "(SELECT " + ScheduleDao.COLUMN_JOIN_MOTO + " "
					+ "FROM " + ScheduleDao.TABLE_NAME + " WHERE "
					+ ScheduleDao.COLUMN_SCHEDULE_NO + " = ? )";
		// Selects rows by the same group rule as deleteShceduleByJoinUserNo: the schedule alone
		// when it has no join_moto, otherwise every row sharing its join_moto. Deleted rows are
		// excluded.
		String selection=" CASE WHEN "+ScheduleDao.COLUMN_JOIN_MOTO+" IS NULL OR "
								+ScheduleDao.COLUMN_JOIN_MOTO+" = ''"
						+" THEN schedule_no = ? "
						+" ELSE "+where
						+" END "+" AND "+ScheduleDao.COLUMN_DELETE_FLG+" = 0 ";
        String[] cols = { ScheduleDao.COLUMN_KOUMUTEN_USER_NO };
        // Both placeholders take the schedule number: the first in the THEN branch, the second
        // inside the subquery.
        String[] selectionArgs = {String.valueOf(scheduleNo),String.valueOf(scheduleNo)};
        // Grouping by koumuten_user_no returns each user once, even when that user owns several
        // rows of the group.
        String groupBy = ScheduleDao.COLUMN_KOUMUTEN_USER_NO;
        int koumutenUserNo;
        Cursor cursor = null;
        synchronized (_writeLock) {
            SQLiteDatabase database = getReadableDatabase();
            try {
                cursor = database.query(ScheduleDao.TABLE_NAME, cols, selection, selectionArgs, groupBy, null, null);
                while(cursor.moveToNext()){
                	koumutenUserNo = cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_KOUMUTEN_USER_NO));
                	koumutenUserNoList.add(koumutenUserNo);
                }

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
		return koumutenUserNoList;
	}

	/**
	 * モトNoのテーブルより、すべての参加ユーザーNoを取得
	 *
	 * @param joinMoto
	 * @return
	 */
	public ArrayList<Integer> findKoumutenUserNoByJoinMoto(int joinMoto) {
		ArrayList<Integer> koumutenUserNoList = new ArrayList<Integer>();
		// Needs an exact join_moto match and a row that is not deleted. GROUP BY returns each
		// owner once.
		String selection = ScheduleDao.COLUMN_JOIN_MOTO+" = ?  AND "+ScheduleDao.COLUMN_DELETE_FLG+" = 0 ";
        String[] cols = { ScheduleDao.COLUMN_KOUMUTEN_USER_NO };
        String[] selectionArgs = {String.valueOf(joinMoto)};
        String groupBy = ScheduleDao.COLUMN_KOUMUTEN_USER_NO;
        int kUserNo;
        Cursor cursor = null;
        synchronized (_writeLock) {
            SQLiteDatabase db = getReadableDatabase();
            try {
                cursor = db.query(ScheduleDao.TABLE_NAME, cols, selection, selectionArgs, groupBy, null, null);
                while(cursor.moveToNext()){
                	kUserNo = cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_KOUMUTEN_USER_NO));
                	koumutenUserNoList.add(kUserNo);
                }

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
		return koumutenUserNoList;
	}

	/**
	 * スケジュールのチェクフラグを更新
	 *
	 * @param set_todo_over_flg
	 * @param vals
	 * @param id
	 * @param key_schedule
	 */
	public void updateScheduleFlag(String set_todo_over_flg, String vals, String id, int key_schedule) {

		// set_todo_over_flg is a column name, vals its new SQL value, and id a ready WHERE
		// condition. All three are written into the statement as given, so each must already be
		// valid SQL text.
		String relatedKey = "";
		String bindId      = "";
		String newTime = DateUtility.getCurrentDateStringYMDHMS();
		if (set_todo_over_flg.equals("todo_over_flg")) {
			relatedKey = ScheduleDao.COLUMN_TODO_OVER_TIME + " =  '"+newTime+"' ,";
		}

		// The row for key_schedule must exist; otherwise findByScheduleNo returns null and the
		// next line throws. The lookup takes and releases the lock and closes its own handle
		// before this method takes _writeLock.
		Schedule schedule = this.findByScheduleNo(key_schedule);
		int joinMoto = schedule.getJoinMoto();
		int scheduleNoMoto =schedule.getScheduleNoMoto();
		// A row with a join_moto and schedule_no_moto 0 updates its whole join_moto group; any
		// other row uses the caller's id condition. cursorToObject reads NULL numbers as 0, so a
		// row without join_moto counts as 0 here.
		if(joinMoto != 0 && scheduleNoMoto == 0){
			bindId      = ScheduleDao.COLUMN_JOIN_MOTO +" = "+joinMoto;
		}else{
			bindId      = id;
		}
		String sql = "UPDATE " + ScheduleDao.TABLE_NAME + " SET " + set_todo_over_flg
				+ " = " + vals +","+ ScheduleDao.COLUMN_LOCAL_SYNC_FLAG + " = 0 ," +relatedKey+ ScheduleDao.COLUMN_MODIFY_TIME + " = '"+newTime+"'  WHERE "
				+ bindId;

		synchronized (_writeLock) {
            SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

	}

	/**
	 * 変更された予定リストスケジュール更新
	 *
	 * @param oldStartTime
	 * @param oldEndTime
	 * @param updateScheduleList
	 * @param changeFlag 0:当日のみ
	 *                  1:以降すべて変更
	 *                  2:すべて変更
	 * @param scheduleNo
	 * @param isMoto //モトのスケジュールは変更するか
	 */
	public void updateScheduleChangeList(String oldStartTime,String oldEndTime,ArrayList<Schedule> updateScheduleList,int changeFlag, int scheduleNo, boolean isMoto){
		// A null or empty list does nothing. The shift for every moved row comes from the first
		// entry: new start minus oldStartTime, and new end minus oldEndTime. Moving 10:00-11:00 to
		// 11:30-12:00 gives sTimeCh 5,400,000 ms and eTimeCh 3,600,000 ms.
		if(updateScheduleList != null && updateScheduleList.size() != 0){
			Date newStartTime = updateScheduleList.get(0).getStartTime();
			Date oStartTime = DateUtility.stringToDateYMDHMS(oldStartTime);
			long sTimeCh = newStartTime.getTime()-oStartTime.getTime();
			Date newEndTime = updateScheduleList.get(0).getEndTime();
			Date oEndTime = DateUtility.stringToDateYMDHMS(oldEndTime);
			long eTimeCh = newEndTime.getTime()-oEndTime.getTime();
			Calendar cal = Calendar.getInstance();

	        synchronized (_writeLock) {
	            SQLiteDatabase database = getWritableDatabase();
	            Cursor cursor = null;
	            try {
	            	// Reads the join_moto of scheduleNo before the transaction starts. It stays 0
	            	// when the row is absent and reads as 0 when NULL. The number is then written
	            	// into each WHERE as a literal.
	            	String select = "SELECT "+ScheduleDao.COLUMN_JOIN_MOTO
	            						+" FROM "+ScheduleDao.TABLE_NAME+" WHERE "+ScheduleDao.COLUMN_SCHEDULE_NO
	            						+" = "+scheduleNo;
		        	cursor = database.rawQuery(select, null);
		        	int joinmoto = 0;
                    while (cursor.moveToNext()) {
                    	joinmoto = cursor.getInt(0);
                    }
	                database.beginTransaction();
	                for(Schedule updateSchedule:updateScheduleList){
	                	List<String> whereParamList = new ArrayList<String>();
	                	Class<?> clazz = updateSchedule.getClass();
	                	ContentValues values = objectToValues(clazz, updateSchedule);
	                	// schedule_no is removed so that applying the entity's values never
	                	// rewrites row keys.
	                	values.remove(ScheduleDao.COLUMN_SCHEDULE_NO);
	                	String whereClause;
	                    // A changeFlag outside 0 to 2 matches no case, so nothing is updated, yet
	                    // the transaction still commits.
	                    switch (changeFlag) {
	                    case 0:	// 当日のみ

	                		// With isMoto set, the edited occurrence gets schedule_no_moto cleared
	                		// to ''.
	                		if(isMoto){
	                			values.put(ScheduleDao.COLUMN_SCHEDULE_NO_MOTO,"");
	                		}

	                    	// モトより、次の日のデータは次の日時始まり
	                    	whereClause ="CASE WHEN "+ScheduleDao.COLUMN_JOIN_MOTO+" IS NULL OR " + ScheduleDao.COLUMN_JOIN_MOTO+" = '' THEN schedule_no = ? ELSE "+ScheduleDao.COLUMN_JOIN_MOTO
	                				+" = "+joinmoto+" END AND Date("+ScheduleDao.COLUMN_START_TIME+")" +" > Date(?)"
	        						+" AND "
	        						+ ScheduleDao.COLUMN_KOUMUTEN_USER_NO + " = ? ";
	                    	whereParamList.add(String.valueOf(scheduleNo));
	                    	whereParamList.add(String.valueOf(oldStartTime));
	                    	whereParamList.add(String.valueOf(updateSchedule.getKoumutenUserNo()));
	                    	// First, rows of the same group and user dated after the old start
	                    	// date move to a new group: join_moto becomes scheduleNo+1 (40 becomes
	                    	// 41), and so does schedule_no_moto when isMoto is set. This splits
	                    	// the series at the edited day.
	                    	for(String[] row:getChangeJoinData(database, whereClause, whereParamList.toArray(new String[0]))){
	                    		ContentValues values2=new ContentValues();
	                    		values2.put(ScheduleDao.COLUMN_JOIN_MOTO, scheduleNo+1);
	                    		if(isMoto){
	                    			values2.put(ScheduleDao.COLUMN_SCHEDULE_NO_MOTO, scheduleNo+1);
	                    		}
	                    		// 更新
	                    		String[] whereParams2={row[2]};
								database.update(ScheduleDao.TABLE_NAME, values2, ScheduleDao.COLUMN_SCHEDULE_NO+"=?",whereParams2);
	                    	}

	                    	// Next, the occurrence on the old start date takes the edited values
	                    	// and join_moto scheduleNo. Its WHERE compares dates only, so the time
	                    	// of day in oldStartTime does not matter.
	                    	values.put(ScheduleDao.COLUMN_JOIN_MOTO, scheduleNo);

	                        whereClause ="CASE WHEN "+ScheduleDao.COLUMN_JOIN_MOTO+" IS NULL OR " + ScheduleDao.COLUMN_JOIN_MOTO+" = '' THEN schedule_no = ? ELSE "+ScheduleDao.COLUMN_JOIN_MOTO
	                				+" = "+joinmoto+" END AND Date("+ScheduleDao.COLUMN_START_TIME+")" +" = Date(?)"
	        						+" AND "
	        						+ ScheduleDao.COLUMN_KOUMUTEN_USER_NO + " = ? ";
                            // 対象を更新
                            String[] whereParams ={String.valueOf(scheduleNo),oldStartTime ,String.valueOf(updateSchedule.getKoumutenUserNo())};
	                       database.update(ScheduleDao.TABLE_NAME, values, whereClause,whereParams);
	                        break;
	                    case 1:	//以降すべて変更
	                    	// モトの予定以降の予定が一線化になる
	                    	values.put(ScheduleDao.COLUMN_JOIN_MOTO, scheduleNo);
	                    	// From the edited date on, matching rows join the group headed by
	                    	// scheduleNo: both join_moto and schedule_no_moto become scheduleNo. A
	                    	// candidate must be in the old group, be owned by the same user, be
	                    	// dated on or after the old date, and share the entity's
	                    	// schedule_no_moto.
	                    	values.put(ScheduleDao.COLUMN_SCHEDULE_NO_MOTO, scheduleNo);
	                    	whereClause ="CASE WHEN "+ScheduleDao.COLUMN_JOIN_MOTO+" IS NULL OR " + ScheduleDao.COLUMN_JOIN_MOTO+" = '' THEN schedule_no = ? ELSE "+ScheduleDao.COLUMN_JOIN_MOTO
	                				+" = "+joinmoto+" END AND Date("+ScheduleDao.COLUMN_START_TIME+")" +" >= Date(?)"
	        						+" AND "
	        						+ ScheduleDao.COLUMN_KOUMUTEN_USER_NO + " =? "
	        						+"AND "+ ScheduleDao.COLUMN_SCHEDULE_NO_MOTO + " = "+updateSchedule.getScheduleNoMoto();

	                    	whereParamList.add(String.valueOf(scheduleNo));
	                    	whereParamList.add(String.valueOf(oldStartTime));
	                    	whereParamList.add(String.valueOf(updateSchedule.getKoumutenUserNo()));
	                        // Each row keeps its own date but moves by the same offsets. With the
	                        // example shifts, a 10:00-11:00 row on a later day becomes 11:30-12:00
	                        // on that day. Every other column takes the entity's values.
	                        for (String[] row:getChangeJoinData(database, whereClause, whereParamList.toArray(new String[0]))) {
		                        // 変更されたあとのもと時間
		                    	cal.setTimeInMillis(DateUtility.stringToDateYMDHMS(row[0]).getTime() + sTimeCh);
		                    	values.put(ScheduleDao.COLUMN_START_TIME, DateUtility.dateToStringYMDHMS(cal.getTime()));
		                    	cal.setTimeInMillis(DateUtility.stringToDateYMDHMS(row[1]).getTime() + eTimeCh);
		                    	values.put(ScheduleDao.COLUMN_END_TIME, DateUtility.dateToStringYMDHMS(cal.getTime()));
		                    	// 更新
		                    	String[] updateArgs={row[2]};
		                    	database.update(ScheduleDao.TABLE_NAME, values, ScheduleDao.COLUMN_SCHEDULE_NO+"=?",updateArgs);
	                        }
	                        break;
	                    case 2:	// すべて変更

	                    	// Same as case 1 without the date condition, so every occurrence of
	                    	// the user's series with this schedule_no_moto is shifted. Here
	                    	// join_moto and schedule_no_moto are not forced to scheduleNo.
	                    	whereClause = "CASE WHEN "+ScheduleDao.COLUMN_JOIN_MOTO+" IS NULL OR " + ScheduleDao.COLUMN_JOIN_MOTO+"='' THEN schedule_no = ? ELSE "+ScheduleDao.COLUMN_JOIN_MOTO
	                				+" = "+joinmoto
	        						+" END AND "
	        						+ ScheduleDao.COLUMN_KOUMUTEN_USER_NO + " =? "
	        						+"AND "+ ScheduleDao.COLUMN_SCHEDULE_NO_MOTO + " = "+updateSchedule.getScheduleNoMoto();
		        			// Two placeholders only: scheduleNo for the THEN branch, then the user
		        			// number.
		        			whereParamList.add(String.valueOf(scheduleNo));
		        			whereParamList.add(String.valueOf(updateSchedule.getKoumutenUserNo()));
		                	for (String[] row:getChangeJoinData(database, whereClause, whereParamList.toArray(new String[0]))) {
		                        // 変更されたあとのもと時間
		                    	cal.setTimeInMillis(DateUtility.stringToDateYMDHMS(row[0]).getTime() + sTimeCh);
		                    	values.put(ScheduleDao.COLUMN_START_TIME, DateUtility.dateToStringYMDHMS(cal.getTime()));
		                    	cal.setTimeInMillis(DateUtility.stringToDateYMDHMS(row[1]).getTime() + eTimeCh);
		                    	values.put(ScheduleDao.COLUMN_END_TIME, DateUtility.dateToStringYMDHMS(cal.getTime()));
		                    	// 更新
		                    	String[] updateArgs={row[2]};
		                    	database.update(ScheduleDao.TABLE_NAME, values, ScheduleDao.COLUMN_SCHEDULE_NO+"=?",updateArgs);
		                        }
	                        break;
	                    }
	                }
	                database.setTransactionSuccessful();
	            } catch (Exception e) {
	                // Any exception skips setTransactionSuccessful, so endTransaction rolls back
	                // every update made for the whole list. The error is only printed.
	                e.printStackTrace();
	            } finally {
	                if (cursor != null && !cursor.isClosed()) {
	                    cursor.close();
	                }

	                if (database != null) {
	                    database.endTransaction();
	                    database.close();
	                }
	            }
	        }

		}
	}

	/**
	 * Sets the colour id of one row and returns the number of rows changed, or 0 when no row has
	 * that number. local_sync_flag and modify_time keep their values.
	 */
	public int updateScheduleColor(int schNo,int colourId) {

	        synchronized (_writeLock) {
	            SQLiteDatabase db = getWritableDatabase();
	            int ret = 0;
                try {
				db.beginTransaction();
				ContentValues cv = new ContentValues();
				cv.put(ScheduleDao.COLUMN_SCH_COLOUR_ID, colourId);
				String whereClause=ScheduleDao.COLUMN_SCHEDULE_NO+"=?";
				String[] whereParams = {String.valueOf(schNo)};
				ret = db.update(ScheduleDao.TABLE_NAME, cv, whereClause,
						whereParams);
				db.setTransactionSuccessful();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
			return ret;
		}
	}

	public void updateAddJoin(ArrayList<Schedule> updateScheduleList,int changeFlag,String oldStartTime,
			String oldEndTime,int scheduleNo) {
		// Inserts a copy of each given schedule at every occurrence of the existing series that
		// changeFlag selects, shifted by the same offsets as updateScheduleChangeList. Two
		// schedules over three occurrences insert six rows. A null or empty list does nothing.
		if(updateScheduleList != null && updateScheduleList.size() != 0){
			Date newStartTime = updateScheduleList.get(0).getStartTime();
			Date newEndTime = updateScheduleList.get(0).getEndTime();
			Date oStartTime = DateUtility.stringToDateYMDHMS(oldStartTime);
			Date oEndTime = DateUtility.stringToDateYMDHMS(oldEndTime);
			long sTimeCh = newStartTime.getTime()-oStartTime.getTime();
			long eTimeCh = newEndTime.getTime()-oEndTime.getTime();

			// The old occurrences are read before the lock and the transaction. getMotoAddJoin
			// takes the lock itself and closes its own handle, so that read is finished before the
			// write handle opens.
			List<String[]> oldTimeList =getMotoAddJoin(scheduleNo,oldStartTime,changeFlag);
	        synchronized (_writeLock) {
	            SQLiteDatabase db = getWritableDatabase();
	            try {
	            	db.beginTransaction();
	                for(Schedule updateSchedule:updateScheduleList){
	                	Class<?> clazz = updateSchedule.getClass();
	                	// values is built once per schedule and reused; each occurrence overwrites
	                	// only start_time and end_time before the insert.
	                	ContentValues values = objectToValues(clazz, updateSchedule);
	                	for(String[] oldTimes:oldTimeList){
	                    	Calendar cal = Calendar.getInstance();
	                        // 変更されたあとのもと時間
	                    	Date oldStart = DateUtility.stringToDateYMDHMS(oldTimes[0]);
	                    	cal.setTimeInMillis(oldStart.getTime() + sTimeCh);
	                    	values.put(ScheduleDao.COLUMN_START_TIME, DateUtility.dateToStringYMDHMS(cal.getTime()));

	                    	Date oldEnd = DateUtility.stringToDateYMDHMS(oldTimes[1]);
	                    	cal.setTimeInMillis(oldEnd.getTime() + eTimeCh);
	                    	values.put(ScheduleDao.COLUMN_END_TIME, DateUtility.dateToStringYMDHMS(cal.getTime()));
	                    	// 挿入
	                       db.insert(ScheduleDao.TABLE_NAME, null, values);
	                    }
	                }
	                // Commits all inserts together; an exception thrown before this line rolls
	                // every one of them back.
	                db.setTransactionSuccessful();
	            } finally {
	                if (db != null) {
	                    db.endTransaction();
	                    db.close();
	                }
	            }
	        }
		}
	}

	public Integer findJoinMoto(int scheduleNo) {
		Integer joinMoto = null;
        // The CASE returns the row's join_moto, or its own schedule_no when join_moto is NULL or
        // empty, so every existing row yields a group key. Row 12 without join_moto gives 12, and
        // row 15 with join_moto 12 gives 12. An absent row gives null.
        String[] cols = { "CASE WHEN "+ScheduleDao.COLUMN_JOIN_MOTO+" IS NULL OR " + ScheduleDao.COLUMN_JOIN_MOTO+" = '' THEN schedule_no ELSE "+ScheduleDao.COLUMN_JOIN_MOTO+" END "};
        String selection = ScheduleDao.COLUMN_SCHEDULE_NO + " = ?";
        String[] selectionArgs = { String.valueOf(scheduleNo) };
        Cursor cursor = null;
		synchronized (_writeLock) {
            SQLiteDatabase database = getReadableDatabase();
            try {
                cursor = database.query(ScheduleDao.TABLE_NAME, cols, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    joinMoto = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
		return joinMoto;
	}

	/**
	 * モトより、変更データの取得
	 *
	 * @param database
	 * @param whereClause
	 * @param whereParams
	 * @return [0]:start_time [1]:end_time [2]:schedule_no のリスト
	 */
	private ArrayList<String[]> getChangeJoinData(SQLiteDatabase database,String whereClause,String[] whereParams){
		// Runs on the caller's open database and leaves it open, so inside
		// updateScheduleChangeList's transaction it sees the updates already made there. It takes
		// no lock and depends on the caller holding _writeLock. All values come back as text.
		ArrayList<String[]> ret = new ArrayList<String[]>();
		String[] cols={ScheduleDao.COLUMN_START_TIME,ScheduleDao.COLUMN_END_TIME,ScheduleDao.COLUMN_SCHEDULE_NO};
		Cursor cursor= null;
		try{
    	   cursor = database.query(ScheduleDao.TABLE_NAME, cols, whereClause, whereParams, null, null, null);
    	   while(cursor.moveToNext()){
    		   String[] row = new String[3];
    		   row[0]=cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_START_TIME));
    		   row[1]=cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_END_TIME));
    		   row[2]=cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_SCHEDULE_NO));
    		   ret.add(row);
    	   }
		}finally{
			if (cursor != null) {
		       cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 時間変更前のモトを取得
	 *
	 * @param scheduleNo
	 * @param oldStartTime
	 * @param changeFlag
	 * @return　[0]:start_time [1]:end_time のリスト
	 */
	private List<String[]> getMotoAddJoin(int scheduleNo,String oldStartTime,int changeFlag) {
		List<String[]> retList = new ArrayList<String[]>();
		List<String> whereParams = new ArrayList<String>();
		Cursor cursor= null;

		// Uses the same group rule as elsewhere: the schedule alone when it has no join_moto,
		// otherwise every row sharing its join_moto. Deleted rows are not excluded here.
		String whereClause = "CASE WHEN "+ ScheduleDao.COLUMN_JOIN_MOTO +" IS NULL OR " + ScheduleDao.COLUMN_JOIN_MOTO + " = ''"
							+ " THEN " + ScheduleDao.COLUMN_SCHEDULE_NO + "=?" + " ELSE" + " "+ScheduleDao.COLUMN_JOIN_MOTO+" = (SELECT " + ScheduleDao.COLUMN_JOIN_MOTO + " FROM " + ScheduleDao.TABLE_NAME
							+" WHERE " +ScheduleDao.COLUMN_SCHEDULE_NO + " =?)" + " END ";

		// Both CASE placeholders take scheduleNo. When oldStartTime is used, it is appended third
		// to match the clause added below.
		whereParams.add(String.valueOf(scheduleNo));
		whereParams.add(String.valueOf(scheduleNo));
		// changeFlag 0 keeps occurrences on the old start date, 1 keeps those on or after it, and
		// 2 keeps all. Other values add no filter and behave like 2. Date() compares only the date
		// part.
		switch (changeFlag) {
	        case 0:	// 当日のみ
	        	whereParams.add(oldStartTime);
	        	whereClause += " AND Date("+ ScheduleDao.COLUMN_START_TIME +")=Date(?)";
	            break;
	        case 1:	// 以降すべて変更
	        	whereParams.add(oldStartTime);
	        	whereClause += " AND Date("+ ScheduleDao.COLUMN_START_TIME +")>=Date(?)";
	            break;
	        case 2:	// すべて
	            break;
	        }
		synchronized (_writeLock) {
            SQLiteDatabase database = getReadableDatabase();
            try {
                cursor = database.query(ScheduleDao.TABLE_NAME, new String[]{ ScheduleDao.COLUMN_START_TIME, ScheduleDao.COLUMN_END_TIME }, whereClause, whereParams.toArray(new String[0]), null, null, null);
                while(cursor.moveToNext()){
                	String[] times = new String[2];
                	times[0]=cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_START_TIME));
                	times[1]=cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_END_TIME));
                	retList.add(times);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
		return retList;
	}

    @Override
	public ArrayList<Schedule> cursorToObject(Class<Schedule> clazz,Cursor cursor)throws Exception {
        ArrayList<Schedule> datalist = new ArrayList<Schedule>();
        while(cursor!=null && cursor.moveToNext()){
            Schedule model = new Schedule();
            try {model.setAlertFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_ALERT_FLG)));
            model.setKokyakuName(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_KOKYAKU_NAME)));
            model.setAlertHour(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_ALERT_HOUR)));
            model.setBusinessType(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_BUSINESS_TYPE)));
            model.setComment(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_COMMENT)));
            model.setCreateTime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_CREATE_TIME)));
            model.setDeleteFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_DELETE_FLG)));
            model.setEndTime(DateUtility.stringToDateYMDHMS(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_END_TIME))));
            model.setFileName(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_FILE_NAME)));
            model.setKokyakuNo(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_KOKYAKU_NO)));
            model.setKokyakuName(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_KOKYAKU_NAME)));
            model.setKoumutenNo(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_KOUMUTEN_NO)));
            model.setKoumutenUserNo(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_KOUMUTEN_USER_NO)));
            model.setKoumutenUserNoS(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_KOUMUTEN_USER_NO_S)));
            model.setLocalCreateDatetime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_LOCAL_CREATE_DATETIME)));
            model.setLocalModifyDatetime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_LOCAL_MODIFY_DATETIME)));
            model.setLocalSyncDatetime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_LOCAL_SYNC_DATETIME)));
            model.setLocalSyncFlag(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_LOCAL_SYNC_FLAG)));
            model.setMemo(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_MEMO)));
            model.setModifyTime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_MODIFY_TIME)));
            model.setOpenFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_OPEN_FLG)));
            model.setOutcome(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_OUTCOME)));
            model.setPlace(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_PLACE)));
            model.setPlans(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_PLANS)));
            model.setPriority(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_PRIORITY)));
            model.setSchColourId(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_SCH_COLOUR_ID)));
            model.setScheduleNo(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_SCHEDULE_NO)));
            model.setScheduleNoMoto(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_SCHEDULE_NO_MOTO)));
            model.setStartTime(DateUtility.stringToDateYMDHMS(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_START_TIME))));
            model.setSyncScheduleNo(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_SYNC_SCHEDULE_NO)));
            model.setTitle(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TITLE)));
            model.setTodoFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_FLG)));
            model.setTodoOverFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_OVER_FLG)));
            model.setTodoOverTime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_OVER_TIME)));
            model.setTodoTime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_TIME)));
            model.setType(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TYPE)));
            model.setUpdateFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_UPDATE_FLG)));
            model.setYoteiOverFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_YOTEI_OVER_FLG)));
            model.setJoinMoto(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_JOIN_MOTO)));} catch (Exception e) {
                Log.e(TAG, e.toString());
                continue;
			}
            datalist.add(model);
        }
        return datalist;
	}


	// status が ISDATETEMPKEY の場合は _tag カラムの日付をキーとして設定する
	public ArrayList<Schedule> cursorToObjectSample(Class<Schedule> clazz,Cursor cursor, int status)throws Exception {
        ArrayList<Schedule> datalist = new ArrayList<Schedule>();
        while(cursor!=null && cursor.moveToNext()){
            Schedule model = new Schedule();

            try {
        	if(status == ISDATETEMPKEY)
				model.setTagForKey(DateUtility.stringToDateYMD(cursor.getString(cursor.getColumnIndex("_tag"))));
	            model.setScheduleNo(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_SCHEDULE_NO)));
	            model.setStartTime(DateUtility.stringToDateYMDHMS(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_START_TIME))));
	            model.setEndTime(DateUtility.stringToDateYMDHMS(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_END_TIME))));
	            model.setOpenFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_OPEN_FLG)));
	            model.setSchColourId(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_SCH_COLOUR_ID)));
	            model.setTitle(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TITLE)));
	            model.setTodoFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_FLG)));
	            model.setTodoOverFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_OVER_FLG)));
	            model.setTodoOverTime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_OVER_TIME)));
	            model.setTodoTime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_TIME)));
	            model.setYoteiOverFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_YOTEI_OVER_FLG)));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                continue;
			}
            datalist.add(model);
        }
    	return datalist;
	}

	/**
	 * Builds one single-entry map per row, keyed by the day text from SQLite DATE(). Repeated days
	 * give separate maps, so the list keeps the SQL order. Unlike the other mappers, it closes the
	 * cursor itself, and the callers' finally blocks then find it closed.
	 */
	public ArrayList<HashMap<String,Schedule>> cursorToMapSample(Class<Schedule> clazz,Cursor cursor){
        ArrayList<HashMap<String,Schedule>> datalist = new ArrayList<HashMap<String,Schedule>>();
        while(cursor!=null && cursor.moveToNext()){
            HashMap<String, Schedule> map = new HashMap<String, Schedule>();
            Schedule model = new Schedule();
            String key;
            try {
            	key = cursor.getString(cursor.getColumnIndex("day"));
	            model.setScheduleNo(cursor.getInt(cursor.getColumnIndex(ScheduleDao.COLUMN_SCHEDULE_NO)));
	            model.setStartTime(DateUtility.stringToDateYMDHMS(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_START_TIME))));
	            model.setEndTime(DateUtility.stringToDateYMDHMS(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_END_TIME))));
	            model.setOpenFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_OPEN_FLG)));
	            model.setTitle(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TITLE)));
	            model.setTodoFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_FLG)));
	            model.setTodoOverFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_OVER_FLG)));
	            model.setTodoOverTime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_OVER_TIME)));
	            model.setTodoTime(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_TODO_TIME)));
	            model.setYoteiOverFlg(cursor.getString(cursor.getColumnIndex(ScheduleDao.COLUMN_YOTEI_OVER_FLG)));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                continue;
			}
            // key is only read after the try block completes, so a row that failed above never
            // reaches this point.
            map.put(key,model);
            datalist.add(map);
        }
        if(cursor != null && !cursor.isClosed())
        	cursor.close();
        return datalist;
	}

    /**
     * Upserts each entity inside one transaction. It looks for a row whose schedule_no equals the
     * entity's sync schedule number, then either updates that row with local_modify_datetime set,
     * or inserts the entity with both the local create and modify datetimes set.
     */
    public long saveOrUpdate(ArrayList<Schedule> list) {
        long res = 0;
        String filed = ScheduleDao.COLUMN_SCHEDULE_NO + "=? ";
        String where = ScheduleDao.COLUMN_SCHEDULE_NO
        		+ "=? ";

        synchronized (_writeLock) {
            SQLiteDatabase database = getWritableDatabase();
            // One timestamp, taken after the lock is held, is shared by every entity in the batch.
            String date = DateUtility.getCurrentDateStringYMDHMS();
            try {
                database.beginTransaction();
                for (Schedule schedule : list) {

			        int schedule_no = schedule.getSyncScheduleNo();
			        String[] whereParm = {String.valueOf(schedule_no)};

				Cursor cursor = null;
                try {
                	// 該当スケジュールがあるか否か
                    cursor = database.query(ScheduleDao.TABLE_NAME, null, filed,
                            whereParm, null, null, null);
                    // テーブルに存在する場合は今日の日付をlocal_modify_datetimeにセット
                    if (cursor != null && cursor.moveToFirst()) {
                        schedule.setLocalModifyDatetime(date);
                        ContentValues values = objectToValues(Schedule.class, schedule);
                        String[] whereArgs = { String.valueOf(schedule_no)};
                        // アップデート
                        res = database.update(ScheduleDao.TABLE_NAME, values, where, whereArgs);
                    } else {
                        // local_create_datetime local_modify_datetimeに今日の日付をセット
                        schedule.setLocalCreateDatetime(date);
                        schedule.setLocalModifyDatetime(date);
                        ContentValues values = objectToValues(Schedule.class, schedule);

                        // インサート
                        res = database.insert(ScheduleDao.TABLE_NAME, null, values);
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            	}
            // res holds only the last entity's outcome: an update count or a new row id. Any
            // exception rolls the whole batch back and makes the method return 0.
            database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                res = 0;
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        }
        return res;
    }

    /**
     * Same upsert as saveOrUpdate, but it matches on sync_schedule_no and builds values through
     * synSchedule instead of objectToValues. When several rows share one sync number, the update
     * changes all of them.
     */
    public long saveOrUpdateBySync(ArrayList<Schedule> list) {
        long res = 0;
        String filed = ScheduleDao.COLUMN_SYNC_SCHEDULE_NO + "=? ";
        String where = ScheduleDao.COLUMN_SYNC_SCHEDULE_NO
        		+ "=? ";

        synchronized (_writeLock) {
            SQLiteDatabase database = getWritableDatabase();
            String date = DateUtility.getCurrentDateStringYMDHMS();
            try {
                database.beginTransaction();
                for (Schedule schedule : list) {

			        int schedule_no = schedule.getSyncScheduleNo();
			        String[] whereParm = {String.valueOf(schedule_no)};

				Cursor cursor = null;
                try {
                	// 該当スケジュールがあるか否か
                    cursor = database.query(ScheduleDao.TABLE_NAME, null, filed,
                            whereParm, null, null, null);
                    // テーブルに存在する場合は今日の日付をlocal_modify_datetimeにセット
                    if (cursor != null && cursor.moveToFirst()) {
                        schedule.setLocalModifyDatetime(date);
                        ContentValues values = synSchedule(schedule);
                        String[] whereArgs = { String.valueOf(schedule_no)};
                        // アップデート
                        res = database.update(ScheduleDao.TABLE_NAME, values, where, whereArgs);
                    } else {
                        // local_create_datetime local_modify_datetimeに今日の日付をセット
                        schedule.setLocalCreateDatetime(date);
                        schedule.setLocalModifyDatetime(date);
                        ContentValues values = synSchedule(schedule);

                        // インサート
                        res = database.insert(ScheduleDao.TABLE_NAME, null, values);
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            	}
            database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                res = 0;
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        }
        return res;
    }

    /**
     * Inserts every entity in one transaction and counts those given a positive row id;
     * SQLiteDatabase.insert returns -1 on failure, which is not counted. Exceptions reach the
     * caller after the transaction ends uncommitted.
     */
    public int save(ArrayList<Schedule> list) {
        int res = 0;
        synchronized (_writeLock) {
            SQLiteDatabase database = getReadableDatabase();
            try {
                database.beginTransaction();
                for (Schedule s : list) {

                    Class<?> clazz = s.getClass();
                    ContentValues values = objectToValues(clazz, s);
                    long ret = database.insert(ScheduleDao.TABLE_NAME, null, values);
                    if (ret > 0)
                        res++;
            	}
                database.setTransactionSuccessful();
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        }
        return res;
    }

    /**
     * Updates rows by sync_schedule_no and counts the entities for which at least one row changed,
     * so an entity matching two rows still adds 1. Entities with no matching row are not inserted.
     */
    public int update(ArrayList<Schedule> list) {
        int res = 0;

        synchronized (_writeLock) {
            SQLiteDatabase database = getReadableDatabase();
            try {
                database.beginTransaction();
        		for (Schedule schedule : list) {

        			Class<?> clazz = schedule.getClass();
        			ContentValues values = objectToValues(clazz, schedule);

        			String[] whereArgs = { String.valueOf(schedule.getSyncScheduleNo())};
        			String where = ScheduleDao.COLUMN_SYNC_SCHEDULE_NO
        					+ "= ? ";

        			int ret = database.update(ScheduleDao.TABLE_NAME, values, where, whereArgs);	// アップデート

        			if (ret > 0)
        				res++;
        		}
                database.setTransactionSuccessful();
            } finally {
                if (database != null) {
    				database.endTransaction();
    				database.close();
                }
            }
        }
        return res;
    }

    /**
     * scheduleテーブルとsync_historyテーブルの全レコードを削除する
     *
     * @return sync_historyの削除件数
     */
    public int clearSchedule() {
    	// Empties schedule and sync_history in one transaction without taking _writeLock. The
    	// return value is only the sync_history count, since delete with a null WHERE removes and
    	// counts every row. If either delete throws, both are rolled back.
    	SQLiteDatabase database = getWritableDatabase();
    	int ret;
		try {
			database.beginTransaction();
			database.delete(ScheduleDao.TABLE_NAME, null, null);

			ret = database.delete("sync_history", null, null);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			database.close();
		}

		return ret;
    }

}
