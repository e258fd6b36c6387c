/*
 * Reads and writes the komuten table through the Table base class, opening a database for each
 * call and closing it in a finally block. Lookups map cursor rows back to Komuten objects with
 * cursorToObject, either all rows or the first row for one koumuten_no. Writes build ContentValues
 * with objectToValues and run inside a transaction, which rolls back if an exception escapes
 * before setTransactionSuccessful. Rows can be removed by koumuten_no plus local_version_no, or by
 * version alone, and updateVersionNo restamps every row.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.Komuten;

public class KomutenDao extends Table<Komuten> {
    public static final String TABLE_NAME = "komuten";

    public static final String COLUMN_KOUMUTEN_NO = "koumuten_no";
    public static final String COLUMN_BASIC_ID = "basic_id";
    public static final String COLUMN_BASIC_PW = "basic_pw";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DELETE_FLG = "delete_flg";
    public static final String COLUMN_IN_DATE = "in_date";
    public static final String COLUMN_UP_DATE = "up_date";
    public static final String COLUMN_LOCAL_CREATE_DATETIME = "local_create_datetime";
    public static final String COLUMN_LOCAL_MODIFY_DATETIME = "local_modify_datetime";
    public static final String COLUMN_LOCAL_SYNC_DATETIME = "local_sync_datetime";
    public static final String COLUMN_LOCAL_VERSION_NO = "local_version_no";

    /**
     * The name goes to the Table base class; this class keeps no state of its own.
     */
    public KomutenDao(String dataBaseName) {
        super(dataBaseName);
    }

    /**
     * Returns the first mapped row for the given koumuten_no. It returns null when nothing
     * matches, or when an exception is caught and its trace printed. Any further matches beyond
     * the first are ignored.
     */
    public Komuten findByKoumuten(int koumuten) {
        SQLiteDatabase database;
        Komuten komuten = null;
        Cursor cursor = null;

        database = getReadableDatabase();
        String[] columns = new String[0];
        String selection = COLUMN_KOUMUTEN_NO + " = ? ";
        String[] selectionArgs = new String[]{String.valueOf(koumuten)};

        try {
            Class<Komuten> c = Komuten.class;
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            ArrayList<Komuten> list = cursorToObject(c, cursor);
            int length = list.size();
            if (length > 0) {
                komuten = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
        return komuten;
    }

    /**
     * All columns and no filter, as the empty columns array and empty selection give. Any
     * exception is printed and yields the empty list.
     */
    @Override
    public ArrayList<Komuten> findAll() {
        ArrayList<Komuten> list = new ArrayList<>();
        String[] columns = new String[0];
        String selection = "";
        String[] selectionArgs = new String[0];
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Class<Komuten> c = Komuten.class;
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            list = cursorToObject(c, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Single insert in its own transaction. The rowid is narrowed to int, and -1 signals a row
     * that insert rejected.
     */
    @Override
    public int save(Komuten komuten) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            Class c = komuten.getClass();
            ContentValues values = objectToValues(c, komuten);
            int ret = (int)database.insert(TABLE_NAME, null, values);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
            database.close();
        }

    }

    /**
     * Deletes the rows matching the object's koumuten_no and local_version_no and returns how many
     * were removed.
     */
    @Override
    public int remove(Komuten obj) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            // The placeholders are bound in order: koumuten_no from getKoumutenNo, then
            // local_version_no from getLocalVersionNo.
            whereClause.append(COLUMN_KOUMUTEN_NO).append(" = ? AND ")
                    .append(COLUMN_LOCAL_VERSION_NO)
                    .append(" = ? ");
            int ret = database.delete(TABLE_NAME, whereClause.toString(), new String[]{String.valueOf(obj.getKoumutenNo()), obj.getLocalVersionNo()});
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Counts inserts whose rowid is above 0. A rejected row gives -1 and does not stop the rest,
     * so the count can be lower than the list size. An exception thrown inside the loop still
     * rolls back the whole batch.
     */
    public int saveList(ArrayList<Komuten> list) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            int ret = 0;
            for (Komuten komuten : list) {
                Class c = komuten.getClass();
                ContentValues values = objectToValues(c, komuten);
                if (database.insert(TABLE_NAME, null, values) > 0) {
                    ret++;
                }
            }
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Deletes every komuten row stamped with this local_version_no and returns the count, 0 when
     * none match.
     */
    public int removeByVersionNo(String versionNo) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");
            int ret = database.delete(TABLE_NAME, whereClause.toString(), new String[]{versionNo});
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * With a null whereClause the update applies to every row, so the whole table ends up with
     * this local_version_no. The number of rows changed is returned.
     */
    public int updateVersionNo(String localVersionNo) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_LOCAL_VERSION_NO, localVersionNo);
            int ret = database.update(TABLE_NAME, cv, null, new String[0]);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
            database.close();
        }
    }
}
