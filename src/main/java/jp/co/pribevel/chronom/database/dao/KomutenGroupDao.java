/*
 * Reads and writes the komuten_group table in the local SQLite database through the Table base
 * class, which provides the database handles and the helpers that map between entities and rows.
 * Each method opens its own handle and closes it in a finally block, so no connection or cursor is
 * shared between calls and callers need no open or close order. Every write runs in a transaction
 * that commits only once setTransactionSuccessful is reached. The local_version_no column selects
 * rows for deletion and is stamped on all rows at once, and queryJoinGroup returns only rows whose
 * version is 0 and that are not flagged deleted.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.KomutenGroup;

/**
 * 作業場　・　部下	DAO
 */
public class KomutenGroupDao extends Table<KomutenGroup> {

    /**
     * Table and column names used to build the SQL below; queryJoinGroup reads its columns by
     * literal strings that equal the values of these constants.
     */
    public static final String TABLE_NAME              	= "komuten_group";
    public static final String COLUMN_KANRI_NO         	= "kanri_no";
    public static final String COLUMN_KOUMUTEN_NO   	= "koumuten_no";
    public static final String COLUMN_JUN           	= "jun";
    public static final String COLUMN_KOUMUTEN_GROUP_NO = "koumuten_group_no";
    public static final String COLUMN_NAME              = "name";
    public static final String COLUMN_DELETE_FLG        = "delete_flg";
    public static final String COLUMN_IN_DATE           = "in_date";
    public static final String COLUMN_UP_DATE           = "up_date";
    public static final String COLUMN_LOCAL_VERSION_NO   	= "local_version_no";

    public static final String COLUMN_LOCAL_CREATE_DATETIME   				= "local_create_datetime";
    public static final String COLUMN_LOCAL_MODIFY_DATETIME  				= "local_modify_datetime";
    public static final String COLUMN_LOCAL_SYNC_DATETIME					= "local_sync_datetime";

    public KomutenGroupDao(String dbNm) {
        super(dbNm);
    }

    /**
     * Returns every row of the table as entities built by the inherited cursorToObject helper.
     */
    @Override
    public ArrayList<KomutenGroup>findAll() {
        ArrayList<KomutenGroup> result = new ArrayList<KomutenGroup>();
        // An empty column array and an empty selection make SQLiteDatabase.query build a SELECT *
        // with no WHERE clause, so every column of every row is read.
        String[] columns = {};
        String selection = "";
        String[] selectionArgs = {};

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Class<KomutenGroup> entityClass = KomutenGroup.class;
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            // If the query or the mapping throws, the exception is only printed and the empty list
            // created above is returned, so a failure looks the same as an empty table to the
            // caller.
            result = cursorToObject(entityClass, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database handle that produced it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        return result;
    }

    /**
     * Inserts one entity and returns the new row ID narrowed to int, or -1 when
     * SQLiteDatabase.insert reports a failure.
     */
    @Override
    public int save(KomutenGroup komutenGroup) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;
        try {
            database.beginTransaction();

            Class<?> clazz = komutenGroup.getClass();
            ContentValues values = objectToValues(clazz, komutenGroup);
            long id = database.insert(TABLE_NAME, null, values);
            ret = (int) id;

            // Calling this before endTransaction is what commits the insert; if objectToValues or
            // insert throws, the finally block rolls back, closes the database and lets the
            // exception propagate.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 指定の localVersionNo のレコードを削除する。
     * @param komutenGroup
     * @return
     */
    @Override
    public int remove(KomutenGroup komutenGroup) {
        // The WHERE clause matches every row that shares the entity's local_version_no, so several
        // rows can go in one call; the number of deleted rows is returned.
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;
        try {
            database.beginTransaction();

            StringBuilder where = new StringBuilder();
            where.append(COLUMN_LOCAL_VERSION_NO).append(" = ? ; ");
            ret = database.delete(TABLE_NAME, where.toString(),
                    new String[]{komutenGroup.getLocalVersionNo()});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**
     * Returns the groups of one koumuten_no that have local_version_no 0 and delete_flg 0, sorted
     * by jun ascending.
     */
    public ArrayList<KomutenGroup> queryJoinGroup(int koumuten_no) {
        ArrayList<KomutenGroup> scdList = new ArrayList<KomutenGroup>();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT * FROM ");
        sb.append(TABLE_NAME);
        sb.append(" WHERE ");
        sb.append(COLUMN_LOCAL_VERSION_NO);
        sb.append("= 0 and ");
        sb.append(COLUMN_KOUMUTEN_NO);
        sb.append(" = ? and  ");
        sb.append(COLUMN_DELETE_FLG);
        sb.append(" = 0 order by ");
        sb.append(COLUMN_JUN);
        sb.append(" ASC ");

        // The koumuten_no is bound to the single placeholder as text.
        String[] selectionArgs = {String.valueOf(koumuten_no)};
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();

        try {
            cursor = database.rawQuery(sb.toString(), selectionArgs);
            // The return inside the try still runs the finally block, so the cursor and database
            // are closed on both paths; with no rows the same empty list is returned at the end.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    // Only name, koumutenNo, kanriNo and koumutenGroupNo are filled, so any other
                    // fields of the returned entities keep their defaults.
                    KomutenGroup kg = new KomutenGroup();
                    kg.setName(cursor.getString(cursor.getColumnIndex("name")));
                    kg.setKoumutenNo(cursor.getInt(cursor.getColumnIndex("koumuten_no")));
                    kg.setKanriNo(cursor.getInt(cursor.getColumnIndex("kanri_no")));
                    kg.setKoumutenGroupNo(cursor.getInt(cursor.getColumnIndex("koumuten_group_no")));
                    scdList.add(kg);
                }
                return scdList;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
        return scdList;
    }

    /**
     * Inserts all entities in one transaction and returns how many inserts produced a positive row
     * ID.
     */
    public int saveList(ArrayList<KomutenGroup> komutenGroups) {
        int ret = 0;
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            for (KomutenGroup komutenGroup : komutenGroups) {
                Class<?> clazz = komutenGroup.getClass();
                ContentValues values = objectToValues(clazz, komutenGroup);
                long id = database.insert(TABLE_NAME, null, values);
                // A failed insert returns -1 and is not counted, but the other rows are still
                // committed; for three entities where only the second insert fails, two rows are
                // stored and 2 is returned.
                if (id > 0) ret++;
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 指定の localVersionNo のレコードを削除する。
     * @param localVersionNo
     * @return
     */
    public int removeByVersionNo(String localVersionNo) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;
        try {
            database.beginTransaction();

            StringBuilder where = new StringBuilder();
            where.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");
            // Returns the number of rows removed, 0 when no row has this version.
            ret = database.delete(TABLE_NAME, where.toString(),
                    new String[]{localVersionNo});

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**
     * 全レコードの localVersionNo を指定の値で更新する。
     * @param localVersionNo
     * @return
     */
    public int updateVersionNo(String localVersionNo) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;
        try {
            database.beginTransaction();

            ContentValues cv= new ContentValues();
            cv.put(COLUMN_LOCAL_VERSION_NO, localVersionNo);

            // A null where clause applies the update to every row, and the empty argument array
            // matches the absence of placeholders; the count of changed rows is returned.
            ret = database.update(TABLE_NAME, cv, null, new String[]{});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

}
