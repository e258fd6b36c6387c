/*
 * Stores and reads customer group history rows in the SQLite table kokyaku_group_history,
 * converting between KokyakuGroupHistory objects and rows with the inherited objectToValues and
 * cursorToObject helpers. Every method opens its own database handle from the Table base and
 * closes it before returning, so calls share no open state beyond the database name given to the
 * constructor. Write methods run inside a transaction that commits only if
 * setTransactionSuccessful is reached. A row is identified by six columns, koumuten_no,
 * koumuten_user_no, kokyaku_no, orders, in_date and local_version_no, which remove and
 * saveOrUpdate match on, while the version methods act on local_version_no alone.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.KokyakuGroupHistory;

/**
 * 顧客所属グループ履歴テーブルアクセス用
 *
 */
public class KokyakuGroupHistoryDao extends Table<KokyakuGroupHistory> {

    public static final String TABLE_NAME                       = "kokyaku_group_history";

    public static final String COLUMN_KOUMUTEN_NO              = "koumuten_no";
    public static final String COLUMN_KOUMUTEN_USER_NO         = "koumuten_user_no";
    public static final String COLUMN_KOKYAKU_NO               = "kokyaku_no";
    public static final String COLUMN_ORDERS                   = "orders";
    public static final String COLUMN_IN_DATE                   = "in_date";
    public static final String COLUMN_LOCAL_CREATE_DATETIME     = "local_create_datetime";
    public static final String COLUMN_LOCAL_MODIFY_DATETIME     = "local_modify_datetime";
    public static final String COLUMN_LOCAL_VERSION_NO          = "local_version_no";
    public static final String COLUMN_LOCAL_SYNC_DATETIME       = "local_sync_datetime";

    /**
     * dbName is handed to the Table base, which supplies the readable and writable handles every
     * method below opens.
     */
    public KokyakuGroupHistoryDao(final String dbName) {
        super(dbName);
    }

    @Override
    public ArrayList<KokyakuGroupHistory> findAll() {
        ArrayList<KokyakuGroupHistory> result = new ArrayList<>();

        // The empty projection and empty selection add no column list or WHERE filter, so every
        // row and column is read.
        String[] projection = {};
        String selection = "";
        String[] selectionArgs = {};

        Cursor cs = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cs = db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, null);
            // If the query or conversion throws, the catch only prints the trace and the method
            // returns the empty list created above.
            result = this.cursorToObject(KokyakuGroupHistory.class, cs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cs && !cs.isClosed()) {
                cs.close();
            }
            db.close();
        }
        return result;
    }

    /**
     * Inserts one row and returns the new row id narrowed to int, or -1 when SQLite's insert
     * fails; exceptions propagate after the finally block rolls back and closes the database.
     */
    @Override
    public int save(KokyakuGroupHistory obj) {
        int result = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();

            ContentValues cv = this.objectToValues(obj.getClass(), obj);
            result = (int) db.insert(TABLE_NAME, null, cv);

            db.setTransactionSuccessful();

        } finally {
            // Without setTransactionSuccessful having run, endTransaction rolls the insert back.
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * Returns the number of deleted rows, 0 when nothing matched; it must run before the database
     * is closed in finally.
     */
    @Override
    public int remove(KokyakuGroupHistory obj) {
        int result = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();

            StringBuilder sb = new StringBuilder();
            sb.append(COLUMN_KOUMUTEN_NO).append(" = ? AND ").append(COLUMN_KOUMUTEN_USER_NO).append(" = ? AND ")
                    .append(COLUMN_KOKYAKU_NO).append(" = ? AND ").append(COLUMN_ORDERS).append(" = ? AND ")
                    .append(COLUMN_IN_DATE).append(" = ? AND ").append(COLUMN_LOCAL_VERSION_NO).append(" = ? ;");
            // Only the rows matching the object's six key values, as in saveOrUpdate, are deleted.
            result = db.delete(TABLE_NAME, sb.toString(), new String[] { String.valueOf(obj.getKoumutenNo()),
                    String.valueOf(obj.getKoumutenUserNo()), obj.getKokyakuNo(), String.valueOf(obj.getOrders()),
                    obj.getInDate(), obj.getLocalVersionNo() });

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * Inserts the whole list in one transaction and counts only inserts that returned a positive
     * row id, so failed inserts (-1) are skipped without aborting the others; an empty list
     * returns 0.
     */
    public int save(ArrayList<KokyakuGroupHistory> list) {
        int successCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();

            long result = 0;
            for (KokyakuGroupHistory obj : list) {
                ContentValues cv = this.objectToValues(obj.getClass(), obj);
                result = db.insert(TABLE_NAME, null, cv);
                if (result > 0) {
                    ++successCount;
                }
            }
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
        return successCount;
    }

    /**
     * Upserts each object by its six key columns in one transaction. The returned value reflects
     * only the last object processed, either the update count or the insert row id, and is 0 for
     * an empty list.
     */
    public long saveOrUpdate(ArrayList<KokyakuGroupHistory> list) {
        long result = 0;
        SQLiteDatabase db = getWritableDatabase();

        final String selection = COLUMN_KOUMUTEN_NO + "=? AND " + COLUMN_KOUMUTEN_USER_NO + "=? AND " + COLUMN_KOKYAKU_NO + "=? AND " + COLUMN_ORDERS + "=? AND " + COLUMN_IN_DATE + "=? AND " + COLUMN_LOCAL_VERSION_NO + "=?";
        final String whereClause = COLUMN_KOUMUTEN_NO + "=? AND " + COLUMN_KOUMUTEN_USER_NO + "=? AND " + COLUMN_KOKYAKU_NO + "=? AND " + COLUMN_ORDERS + "=? AND " + COLUMN_IN_DATE + "=? AND " + COLUMN_LOCAL_VERSION_NO + "=?";
        Cursor cs = null;
        try {
            db.beginTransaction();
            for (KokyakuGroupHistory obj : list) {
                int koumutenNo = obj.getKoumutenNo();
                int koumutenUserNo = obj.getKoumutenUserNo();
                String kokyakuNo = obj.getKokyakuNo();
                int orders = obj.getOrders();
                String inDate = obj.getInDate();
                String localVersionNo = obj.getLocalVersionNo();
                String[] selectionArgs = {
                        String.valueOf(koumutenNo),
                        String.valueOf(koumutenUserNo),
                        kokyakuNo,
                        String.valueOf(orders),
                        inDate,
                        localVersionNo
                };
                // Because local_version_no is part of the key, an object whose other five keys
                // match an existing row but whose version differs is inserted as a new row, not
                // updated.
                cs = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
                if (null != cs && cs.moveToFirst()) {
                    // 更新
                    ContentValues values = this.objectToValues(KokyakuGroupHistory.class, obj);
                    String[] whereArgs = {
                            String.valueOf(koumutenNo),
                            String.valueOf(koumutenUserNo),
                            kokyakuNo,
                            String.valueOf(orders),
                            inDate,
                            localVersionNo
                    };
                    // The update rewrites all columns produced by objectToValues on the rows
                    // matching the same six values used for the lookup.
                    result = db.update(TABLE_NAME, values, whereClause, whereArgs);
                } else {
                    // 新規
                    ContentValues values = this.objectToValues(KokyakuGroupHistory.class, obj);
                    result = db.insert(TABLE_NAME, null, values);
                }
                // Closing here frees each lookup cursor before the next iteration reassigns cs;
                // the finally block covers a cursor left open when an exception interrupts the
                // loop.
                if (null != cs && !cs.isClosed()) {
                    cs.close();
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            // A caught exception skips setTransactionSuccessful, so the whole batch rolls back and
            // -1 is returned.
            e.printStackTrace();
            result = -1;

        } finally {
            if (null != cs && !cs.isClosed()) {
                cs.close();
            }
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * Deletes every row carrying the given version number, whatever its other keys, and returns
     * how many were removed.
     */
    public int removeByVersionNo(String localVersionNo) {

        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();

            StringBuilder sb = new StringBuilder();
            sb.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");

            result = db.delete(TABLE_NAME, sb.toString(), new String[]{ localVersionNo });

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * Passing a null where clause to update applies the new local_version_no to every row in the
     * table; the return value is the number of rows changed.
     */
    public int updateVersionNo(String localVersionNo) {
        int result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();

            ContentValues cv = new ContentValues();
            cv.put(COLUMN_LOCAL_VERSION_NO, localVersionNo);
            result = db.update(TABLE_NAME, cv,null,new String[] {});

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }
}
