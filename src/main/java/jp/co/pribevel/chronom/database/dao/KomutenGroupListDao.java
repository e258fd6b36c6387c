/*
 * Reads and writes the komuten_grouplist table, whose rows link a koumuten_user_no to a
 * koumuten_group_no, through the Table base class and its entity mapping helpers. Each method
 * opens its own database handle and closes it in finally, so calls share no connection or cursor
 * and can be made in any order. Writes run in a transaction that is committed only when
 * setTransactionSuccessful is reached, and are otherwise rolled back by endTransaction. The
 * local_version_no column selects rows to delete and is overwritten on all rows by
 * updateVersionNo, and findKoumutenGroupNoByUserNo gives the group numbers of one user.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.KomutenGroupList;

/**
 * 作業場　・　部下	DAO
 */
public class KomutenGroupListDao extends Table<KomutenGroupList> {

    /**
     * Table and column names used when building queries and ContentValues in this class.
     */
    public static final String TABLE_NAME                 = "komuten_grouplist";
    public static final String COLUMN_KOUMUTEN_GROUP_NO   = "koumuten_group_no";
    public static final String COLUMN_KOUMUTEN_USER_NO    = "koumuten_user_no";
    public static final String COLUMN_KOUMUTEN_GROUPLIST_NO = "koumuten_grouplist_no";
    public static final String COLUMN_UP_DATE             = "up_date";
    public static final String COLUMN_DELETE_FLG          = "delete_flg";
    public static final String COLUMN_IN_DATE             = "in_date";
    public static final String COLUMN_LOCAL_VERSION_NO   			= "local_version_no";

    public static final String COLUMN_LOCAL_CREATE_DATETIME   				= "local_create_datetime";
    public static final String COLUMN_LOCAL_MODIFY_DATETIME  				= "local_modify_datetime";
    public static final String COLUMN_LOCAL_SYNC_DATETIME					= "local_sync_datetime";

    public KomutenGroupListDao(String dbNm) {
        super(dbNm);
    }

    /**
     * Returns every link row as entities built by the inherited cursorToObject helper.
     */
    @Override
    public ArrayList<KomutenGroupList>findAll() {
        ArrayList<KomutenGroupList> result = new ArrayList<KomutenGroupList>();
        // Empty columns and an empty selection make SQLiteDatabase.query issue a SELECT * without
        // a WHERE clause, so the whole table is read.
        String[] columns = {};
        String selection = "";
        String[] selectionArgs = {};

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();

        try {
            Class<KomutenGroupList> entityClass = KomutenGroupList.class;
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            // If anything here throws, the exception is printed and the empty list created above
            // is returned instead of the exception reaching the caller.
            result = cursorToObject(entityClass, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        
        return result;
    }

    /**
     * Inserts one link row and returns its row ID narrowed to int, or -1 when the insert fails.
     */
    @Override
    public int save(KomutenGroupList komutenGroupList) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;
        try {
            database.beginTransaction();

            Class<?> clazz = komutenGroupList.getClass();
            ContentValues values = objectToValues(clazz, komutenGroupList);
            long id = database.insert(TABLE_NAME, null, values);
            ret = (int) id;

            // Reaching this line commits the insert; an exception before it makes endTransaction
            // in finally roll back while the exception propagates.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 指定の localVersionNo のレコードを削除する。
     * @param komutenGroupList
     * @return
     */
    @Override
    public int remove(KomutenGroupList komutenGroupList) {
        // Deletes every row sharing the entity's local_version_no, not just one row, and returns
        // how many were removed.
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;
        try {
            database.beginTransaction();

            StringBuilder where = new StringBuilder();
            where.append(COLUMN_LOCAL_VERSION_NO).append(" = ? ; ");
            ret = database.delete(TABLE_NAME, where.toString(),
                    new String[]{komutenGroupList.getLocalVersionNo()});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**
     * Inserts the whole list in one transaction and returns the number of inserts that produced a
     * positive row ID.
     */
    public int saveList(ArrayList<KomutenGroupList> komutenGroupLists) {
        int ret = 0;
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            for (KomutenGroupList komutenGroupList : komutenGroupLists) {
                Class<?> clazz = komutenGroupList.getClass();
                ContentValues values = objectToValues(clazz, komutenGroupList);
                long id = database.insert(TABLE_NAME, null, values);
                // A failed insert gives -1 and is only left out of the count, so the rows that did
                // insert are still committed; four entities with one failure give 3.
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
            // The version is bound as text to the single placeholder, and the number of deleted
            // rows is returned.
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

            // With a null where clause every row gets the new local_version_no; the return value
            // is the count of rows changed.
            ret = database.update(TABLE_NAME, cv, null, new String[]{});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**
     * Returns the koumuten_group_no values of all rows for one user, as strings in cursor order,
     * matching on the user number alone.
     */
    public ArrayList<String> findKoumutenGroupNoByUserNo(int userNO) {
        // The list stays null when the user has no rows, so callers must check for null rather
        // than for an empty list.
        ArrayList<String> groupNoList = null;
        String[] columns = new String[]{COLUMN_KOUMUTEN_GROUP_NO};
        String selection = COLUMN_KOUMUTEN_USER_NO + "=?";
        String[] selectionArgs = new String[]{String.valueOf(userNO)};
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        try {
            // Only the group number column is read; the user number is bound as text to the
            // placeholder.
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null,
                    null);

            if (cursor.getCount() > 0) {
                groupNoList = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String res = cursor.getString(cursor.getColumnIndex(
                            COLUMN_KOUMUTEN_GROUP_NO));
                    groupNoList.add(res);
                }
                // The return inside the try still runs the finally block, so the cursor and
                // database are closed before the list reaches the caller.
                return groupNoList;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
        return groupNoList;
    }
}
