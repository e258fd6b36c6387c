/*
 * Reads and writes the local SQLite holiday table on top of the shared Table base class. Inserts
 * turn each Holiday into column values with the base class's objectToValues, and reads map rows
 * back through cursorToObject. Rows are deleted or restamped by their local_version_no column.
 * Each method opens its own database connection, works inside a transaction and closes the
 * connection in its finally block, so calls can be made in any order.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.Holiday;

public class HolidayDao extends Table<Holiday> {
    public static final String TABLE_NAME = "holiday";
    public static final String COLUMN_LOCAL_VERSION_NO = "local_version_no";
    public static final String COLUMN_LOCAL_CREATE_DATETIME = "local_create_datetime";
    public static final String COLUMN_LOCAL_MODIFY_DATETIME = "local_modify_datetime";
    public static final String COLUMN_LOCAL_SYNC_DATETIME = "local_sync_datetime";
    public static final String COLUMN_Date = "date";
    public static final String COLUMN_Name = "name";

    public HolidayDao(String dbNm) {
        super(dbNm);
    }

    /**
     * インサート
     *
     * @return 追加件数
     */
    @Override
    public int save(Holiday holiday) {
        // Returns 1 when insert adds the row, or 0 when it fails without throwing.
        int ret = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // If a statement throws, endTransaction runs without setTransactionSuccessful, so the
            // insert is rolled back and the exception reaches the caller instead of a count.
            db.beginTransaction();
            Class<?> clazz = holiday.getClass();
            ContentValues contentValues = objectToValues(clazz, holiday);
            ret = db.insert(TABLE_NAME, null, contentValues) != -1 ? 1 : 0;
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return ret;
    }
    /**
     * 削除
     * バージョン番号でエレガントに削除
     * @param holiday holiday
     * @return 削除件数
     */
    @Override
    public int remove(Holiday holiday) {
        int ret = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            //トランザクション
            db.beginTransaction();
            //SQL生成
            StringBuilder sb = new StringBuilder();
            // The match is on local_version_no alone, so every row sharing the holiday's version
            // number is deleted, not only one holiday; the return is the number of rows removed.
            sb.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");
            //構文実行
            ret = db.delete(
                    TABLE_NAME,
                    sb.toString(),
                    new String[]{String.valueOf(holiday.getLocalVersionNo())});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return ret;
    }


    /**
     * 全件取得
     *
     * @return 検索結果全件
     */
    @Override
    public ArrayList<Holiday> findAll() {
        ArrayList<Holiday> list = new ArrayList<>();
        String selection = "";
        String[] selectionArgs = {};
        // An empty column array makes the query return every column, which cursorToObject then
        // looks up by name.
        String[] columns = {};
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Class<Holiday> clazz = Holiday.class;
            cursor = db.query(
                    TABLE_NAME,
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
            );
            // The list is reassigned only after conversion finishes, so an exception logged below
            // leaves the empty list as the result rather than a partial one.
            list = cursorToObject(clazz, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            db.close();
        }
        return list;
    }


    /**
     * カーソルからオブジェクトのリストへ変換
     *
     * @param clazz
     * @param cursor
     */
    @Override
    public ArrayList<Holiday> cursorToObject(Class<Holiday> clazz, Cursor cursor) throws Exception {
        ArrayList<Holiday> objectList = new ArrayList<>();
        // A null cursor or a cursor with no rows gives an empty list.
        while (cursor != null && cursor.moveToNext()) {
            Holiday holiday = new Holiday();
            // Only date and name are read back; the version and datetime fields of the returned
            // objects are not filled from the row.
            holiday.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_Date)));
            holiday.setName(cursor.getString(cursor.getColumnIndex(COLUMN_Name)));
            objectList.add(holiday);
        }
        return objectList;
    }

    /**
     * ArrayList<Holiday> を一括でインサート
     *
     * @return 追加件数
     */
    public int save(ArrayList<Holiday> holidayList) {
        int ret = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // All inserts share one transaction. A failed insert returns -1 and is simply not
            // counted, e.g. three holidays with one rejected returns 2 and commits the other two.
            // A thrown exception rolls back every row.
            for(Holiday holiday : holidayList){
                Class<?> clazz = holiday.getClass();
                ContentValues contentValues = objectToValues(clazz, holiday);
                if (db.insert(TABLE_NAME, null, contentValues) > 0) {
                    ret += 1;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return ret;
    }
    /**
     * 固有の local_version_no を指定して削除
     *
     * @param localVersionNo local_version_no
     * @return　削除件数
     */
    public int removeByVersionNo(String localVersionNo) {
        int ret = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            //トランザクション
            db.beginTransaction();
            //SQL生成
            StringBuilder sb = new StringBuilder();
            // This is the same delete as remove, but the version number is passed in directly as a
            // string and every matching row goes.
            sb.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");
            //構文実行
            ret = db.delete(
                    TABLE_NAME,
                    sb.toString(),
                    new String[]{localVersionNo});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return ret;
    }
    /**
     * 全データのバージョン番号を更新
     *
     * @param localVersionNo local_version_no
     * @return　更新件数
     */
    public int updateVersionNo(String localVersionNo) {
        int ret = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            //更新対象値
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_LOCAL_VERSION_NO, localVersionNo);
            //条件式
            String whereClause = null;
            ret = db.update(TABLE_NAME, contentValues, whereClause, new String[]{});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return ret;
    }

}
