/*
 * Base class for table classes that map entities to SQLite rows by reflection. A field name
 * becomes a column name by inserting an underscore before each uppercase letter and lowercasing,
 * so scheduleNo becomes schedule_no. cursorToObject uses this mapping to fill new entities from
 * query rows, while objectToArray and objectToValues turn non-null fields into column and value
 * strings. synSchedule builds the values for a Schedule column by column instead of by reflection.
 */
package jp.co.pribevel.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

public abstract class Table<T> extends SQLEngine {

	public Table(String dataBaseName) {
		super(dataBaseName);
	}

	public abstract int save(T entity);

	public abstract int remove(T entity);

	public abstract ArrayList<T> findAll();

	/**
	 * Reads from the cursor's current position to the end, creating one new entity per row; a null
	 * or exhausted cursor gives an empty list. T needs an accessible no-argument constructor for
	 * newInstance, and only fields declared in classObject itself are filled, not inherited ones.
	 */
	public ArrayList<T> cursorToObject(Class<T> classObject, Cursor cursor) throws Exception {
		ArrayList<T> tableList = new ArrayList<T>();
		while (cursor != null && cursor.moveToNext()) {

			final T currentEntity = classObject.newInstance();

			for (Field field : classObject.getDeclaredFields()) {
				if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// Example: koumutenUserNoS becomes koumuten_user_no_s.
				final String columnName = field.getName().replaceAll("(\\p{Lu})", "_$1").toLowerCase();
				final int curInx = cursor.getColumnIndex(columnName);
				// A field with no matching column, or of a type not handled below such as boolean,
				// keeps the value its constructor gave it.
				if (curInx >= 0) {
					field.setAccessible(true);
					if (field.getType() == Integer.TYPE || field.getType() == Integer.class) {
						field.set(currentEntity, cursor.getInt(curInx));
					} else if (field.getType() == String.class) {
						field.set(currentEntity, cursor.getString(curInx));
					} else if (field.getType() == Long.TYPE || field.getType() == Long.class) {
						field.set(currentEntity, cursor.getLong(curInx));
					} else if (field.getType() == Double.TYPE || field.getType() == Double.class) {
						field.set(currentEntity, cursor.getDouble(curInx));
					} else if (field.getType() == Short.class || field.getType() == Short.TYPE) {
						field.set(currentEntity, cursor.getShort(curInx));
					} else if (field.getType() == Date.class) {
						// Date columns are read as text and parsed by DateUtility; the write
						// methods below store dates as text formatted with DATE_FORMAT_YMDHMS.
						String strDate = cursor.getString(curInx);
						Date date = DateUtility.stringToDateYMDHMS(strDate);
						field.set(currentEntity, date);
					}
				}
			}
			tableList.add(currentEntity);
		}
		return tableList;
	}

	/**
	 * Returns one {column, value} pair for each non-static, non-final field that is not null.
	 * Fields come from the runtime class of entity, in the order getDeclaredFields returns them,
	 * which Java does not specify.
	 */
	public static List<String[]> objectToArray(Object entity) {
		List<String[]> whereParam = new ArrayList<String[]>();
		final Class<?> classObject = entity.getClass();

		for (Field field : classObject.getDeclaredFields()) {
			// staticやfinalは除外する。
			if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
				continue;
			}

			try {
				field.setAccessible(true);

				// A null field produces no pair.
				if (field.get(entity) == null) {
					continue;
				}

				String objStr = String.valueOf(field.get(entity));

				//日付型の値はパースクラスを使用して、文字列として取得する。
				if (field.getType() == Date.class) {
					objStr = DateUtility.DATE_FORMAT_YMDHMS.format(field.get(entity));
				}

				final String columnName = field.getName().replaceAll("(\\p{Lu})", "_$1").toLowerCase();
				final String[] resString = {columnName, objStr};

				whereParam.add(resString);

			} catch (IllegalArgumentException e) {
				// A field that cannot be read is reported and skipped, and the remaining fields
				// are still processed.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return whereParam;
	}

	/**
	 * Fields come from classObject, not from the entity's class, so classObject must be the
	 * entity's class or one of its superclasses. Otherwise each field.get throws
	 * IllegalArgumentException, which is printed and the field skipped. A field named tagForKey is
	 * also left out, and every value is stored as a string.
	 */
	public static ContentValues objectToValues(Class<?> classObject, Object entity) {
		ContentValues values = new ContentValues();
		for (Field field : classObject.getDeclaredFields()) {
			// staticやfinalは除外する。
			if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers()) || field.getName().equals("tagForKey")) {
				continue;
			}

			try {
				field.setAccessible(true);
				// A null field is not put, so the ContentValues has no entry for that column.
				if (field.get(entity) == null) {
					continue;
				}

				String objStr = String.valueOf(field.get(entity));

				//日付型の値はパースクラスを使用して、文字列として取得する。
				if (field.getType() == Date.class) {
					objStr = DateUtility.DATE_FORMAT_YMDHMS.format(field.get(entity));
				}

				final String columnName = field.getName().replaceAll("(\\p{Lu})", "_$1").toLowerCase();
				values.put(columnName, objStr);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	/**
	 * Each setValueString overload is chosen at compile time by the getter's declared type. A null
	 * getter result leaves that column out, so on an update that column keeps its stored value.
	 */
	public static ContentValues synSchedule(Schedule schedule) {

		ContentValues values = new ContentValues();

		setValueString(values, schedule.getScheduleNo(), "schedule_no");
		setValueString(values, schedule.getSyncScheduleNo(), "sync_schedule_no");
		setValueString(values, schedule.getKoumutenNo(), "koumuten_no");
		setValueString(values, schedule.getKoumutenUserNoS(), "koumuten_user_no_s");
		setValueString(values, schedule.getKoumutenUserNo(), "koumuten_user_no");
		setValueString(values, schedule.getKokyakuNo(), "kokyaku_no");
		setValueString(values, schedule.getKokyakuName(), "kokyaku_name");
		setValueString(values, schedule.getTitle(), "title");
		setValueString(values, schedule.getMemo(), "memo");
		setValueString(values, schedule.getPlans(), "plans");
		setValueString(values, schedule.getOutcome(), "outcome");
		setValueString(values, schedule.getComment(), "comment");
		setValueString(values, schedule.getStartTime(), "start_time");
		setValueString(values, schedule.getEndTime(), "end_time");
		setValueString(values, schedule.getType(), "type");
		setValueString(values, schedule.getBusinessType(), "business_type");
		setValueString(values, schedule.getSchColourId(), "sch_colour_id");
		setValueString(values, schedule.getScheduleNoMoto(), "schedule_no_moto");
		setValueString(values, schedule.getAlertFlg(), "alert_flg");
		setValueString(values, schedule.getAlertHour(), "alert_hour");
		setValueString(values, schedule.getUpdateFlg(), "update_flg");
		setValueString(values, schedule.getDeleteFlg(), "delete_flg");
		setValueString(values, schedule.getTodoFlg(), "todo_flg");
		setValueString(values, schedule.getPlace(), "place");
		setValueString(values, schedule.getOpenFlg(), "open_flg");
		setValueString(values, schedule.getYoteiOverFlg(), "yotei_over_flg");
		setValueString(values, schedule.getTodoTime(), "todo_time");
		setValueString(values, schedule.getPriority(), "priority");	// 優先順位
		setValueString(values, schedule.getCreateTime(), "create_time");
		setValueString(values, schedule.getModifyTime(), "modify_time");
		setValueString(values, schedule.getTodoOverTime(), "todo_over_time");	// ToDo 期限切れ時間
		setValueString(values, schedule.getTodoOverFlg(), "todo_over_flg");	// ToDo 期限切れFlg
		setValueString(values, schedule.getFileName(), "file_name"); //添付ファイル名
		setValueString(values, schedule.getLocalSyncFlag(), "local_sync_flag");	//ローカル同期フラグ
		setValueString(values, schedule.getLocalSyncDatetime(), "local_sync_datetime"); //ローカル最終同期日時
		setValueString(values, schedule.getLocalCreateDatetime(), "local_create_datetime");	//ローカル登録日
		setValueString(values, schedule.getLocalModifyDatetime(), "local_modify_datetime");	//ローカル最終更新日
		setValueString(values, schedule.getRepeat(), "repeat");
		setValueString(values, schedule.getRepeatWeek(), "repeat_week");
		setValueString(values, schedule.getRepeatMonth(), "repeat_month");
		setValueString(values, schedule.getRepeatYear(), "repeat_year");
		setValueString(values, schedule.getKoumutenGroupNo(), "koumuten_group_no");
		setValueString(values, schedule.getSyncFlg(), "sync_flg");
		setValueString(values, schedule.getJoinMoto(), "join_moto");
		setValueString(values, schedule.getImportant(), "important");
		setValueString(values, schedule.getCheckFlg(), "check_flg");
		setValueString(values, schedule.getMailFlg(), "mail_flg");
		setValueString(values, schedule.getIkouMotoNo(), "ikou_moto_no");

		return values;
	}

	/**
	 * Integer values are stored as decimal text, so 42 becomes "42".
	 */
	private static void setValueString(ContentValues values, Integer value, String key) {

		if (value != null) {
			values.put(key, String.valueOf(value));
		}
	}

	private static void setValueString(ContentValues values, String value, String key) {

		if (value != null) {
			values.put(key, value);
		}
	}

	/**
	 * Dates become text in DateUtility.DATE_FORMAT_YMDHMS, the same form that objectToValues
	 * writes.
	 */
	private static void setValueString(ContentValues values, Date value, String key) {

		if (value != null) {
			values.put(key, DateUtility.DATE_FORMAT_YMDHMS.format(value));
		}
	}

}
