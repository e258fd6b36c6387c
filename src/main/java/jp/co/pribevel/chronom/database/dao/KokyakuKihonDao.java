/*
 * Reads and writes the kokyaku_kihon table through the Table base class, each method opening its
 * own readable or writable SQLiteDatabase and closing it in a finally block before returning. Most
 * lookups fill only kokyaku_no and name into new KokyakuKihon objects, filtered by customer
 * number, name substring, a kokyaku_group subquery, or joins with kokyaku_cur or
 * kokyaku_group_history. Writes run inside one transaction per call: single or bulk insert,
 * insert-or-update keyed on koumuten_no, koumuten_user_no, kokyaku_no and local_version_no, and
 * delete or restamp by local_version_no. Entities become ContentValues through objectToValues, and
 * findAll maps rows back with cursorToObject.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.KokyakuKihon;

public class KokyakuKihonDao extends Table<KokyakuKihon> {
    /**
     * Several raw SQL strings below spell out this table name and some column names literally, so
     * a change here does not reach them.
     */
    public static final String TABLE_NAME = "kokyaku_kihon";

    public static final String COLUMN_KOKYAKU_NO = "kokyaku_no";
    public static final String COLUMN_KOUMUTEN_NO = "koumuten_no";
    public static final String COLUMN_KOUMUTEN_USER_NO = "koumuten_user_no";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_KANA = "kana";
    public static final String COLUMN_TODOHUKEN = "todohuken";
    public static final String COLUMN_DELETE_FLG = "delete_flg";
    public static final String COLUMN_IN_DATE = "in_date";
    public static final String COLUMN_UP_DATE = "up_date";
    public static final String COLUMN_UPDATE_USER_NO = "update_user_no";
    public static final String COLUMN_LOCAL_CREATE_DATETIME = "local_create_datetime";
    public static final String COLUMN_LOCAL_MODIFY_DATETIME = "local_modify_datetime";
    public static final String COLUMN_LOCAL_SYNC_DATETIME = "local_sync_datetime";
    public static final String COLUMN_LOCAL_VERSION_NO = "local_version_no";

    /**
     * The name goes to the Table base class; this class keeps no state of its own.
     */
    public KokyakuKihonDao(String dbName) {
        super(dbName);
    }

    /**
     * Loads every row with every column: an empty columns array and an empty selection leave the
     * query without a column list or WHERE clause. On any exception the trace is printed and the
     * empty list created first is returned, so an error looks the same as an empty table.
     */
    @Override
    public ArrayList<KokyakuKihon> findAll() {
        ArrayList<KokyakuKihon> list = new ArrayList<>();
        String[] columns = new String[0];
        String selection = "";
        String[] selectionArgs = new String[0];
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Class<KokyakuKihon> c = KokyakuKihon.class;
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            list = cursorToObject(c, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor stays null if the query throws, hence the null check before closing.
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }

    /**
     * Inserts one row in its own transaction and returns the new rowid narrowed to int. insert
     * returns -1 for a rejected row, and the transaction is still marked successful in that case.
     */
    @Override
    public int save(KokyakuKihon kokyakuKihon) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            Class c = kokyakuKihon.getClass();
            ContentValues values = objectToValues(c, kokyakuKihon);
            int ret = (int)database.insert(TABLE_NAME, null, values);
            database.setTransactionSuccessful();
            return ret;
        } finally {
            // If an exception escapes before setTransactionSuccessful, endTransaction rolls the
            // insert back.
            database.endTransaction();
            database.close();
        }

    }

    /**
     * Deletes the row matching the object's koumuten_no, koumuten_user_no, kokyaku_no and
     * local_version_no. Returns the number of rows deleted.
     */
    @Override
    public int remove(KokyakuKihon obj) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            // The four placeholders are bound in the order of the array below: koumuten_no,
            // koumuten_user_no, kokyaku_no, local_version_no. The two int fields are turned into
            // strings with String.valueOf.
            whereClause.append(COLUMN_KOUMUTEN_NO).append(" = ? AND ")
                    .append(COLUMN_KOUMUTEN_USER_NO).append(" = ? AND ")
                    .append(COLUMN_KOKYAKU_NO).append(" = ? AND ")
                    .append(COLUMN_LOCAL_VERSION_NO)
                    .append(" = ? ; ");
            int ret = database.delete(TABLE_NAME, whereClause.toString(), new String[]{String.valueOf(obj.getKoumutenNo()), String.valueOf(obj.getKoumutenUserNo()), obj.getKokyakuNo(), obj.getLocalVersionNo()});
            database.setTransactionSuccessful();
            return ret;
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * The int is concatenated into the SQL text, so rawQuery gets no bind arguments. Only
     * kokyaku_no and name are set on each result, and other entity fields keep their defaults. No
     * match gives an empty list, and an exception from the query propagates once the finally block
     * has closed the database.
     */
    public ArrayList<KokyakuKihon> findKokyakuKihonListFromKokyakuNo(int kokyakuNo) {
        String sql = "select kokyaku_no,name from kokyaku_kihon where kokyaku_no="+kokyakuNo;
        ArrayList<KokyakuKihon> kokyakuKihonList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();

        try {
            cursor = database.rawQuery(sql,new String[0]);
            while(cursor.moveToNext()){
                KokyakuKihon kokyakuKihon = new KokyakuKihon();
                kokyakuKihon.setKokyakuNo(cursor.getString(cursor.getColumnIndex("kokyaku_no")));
                kokyakuKihon.setName(cursor.getString(cursor.getColumnIndex("name")));

                kokyakuKihonList.add(kokyakuKihon);
            }
            return kokyakuKihonList;
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
    }

    /**
     * Matches rows of one koumuten whose name contains the text anywhere, by wrapping it in % for
     * LIKE. For example, name "abc" with koumuten_no 5 binds "5" and "%abc%". An empty name
     * matches every row of that koumuten, and a null name becomes the literal pattern "%null%"
     * through string concatenation.
     */
    public ArrayList<KokyakuKihon> findKokyakuKihonListFromName(String name, int koumuten_no) {
        ArrayList<KokyakuKihon> kokyakuKihonList = new ArrayList<>();
        String[] columns = new String[] { "kokyaku_no","name" };
        String selection = "koumuten_no=? AND name like ?";
        String[] selectionArgs = new String[] { String.valueOf(koumuten_no), "%"+name+"%"};
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();

        try {
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            // Both branches return the same list; a zero count only skips the loop.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    KokyakuKihon kokyakuKihon = new KokyakuKihon();
                    kokyakuKihon.setKokyakuNo(cursor.getString(cursor.getColumnIndex("kokyaku_no")));
                    kokyakuKihon.setName(cursor.getString(cursor.getColumnIndex("name")));

                    kokyakuKihonList.add(kokyakuKihon);
                }
                return kokyakuKihonList;
            } else {
                return kokyakuKihonList;
            }
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
    }

    /**
     * Uses the same two-column mapping, filtered only by koumuten_no, which is concatenated into
     * the SQL. There is no delete_flg condition here, unlike in queryItemMyList and
     * queryItemHistory.
     */
    public ArrayList<KokyakuKihon> queryItemAllList(int koumuten_no) {
        SQLiteDatabase database = getReadableDatabase();
        String sql = "select kokyaku_no,name from kokyaku_kihon where koumuten_no = "+koumuten_no;
        ArrayList<KokyakuKihon> kokyakuKihonList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[0]);
            while (cursor.moveToNext()) {
                KokyakuKihon kokyakuKihon = new KokyakuKihon();
                kokyakuKihon.setKokyakuNo(cursor.getString(cursor.getColumnIndex("kokyaku_no")));
                kokyakuKihon.setName(cursor.getString(cursor.getColumnIndex("name")));

                kokyakuKihonList.add(kokyakuKihon);
            }
            return kokyakuKihonList;
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
    }

    /**
     * Returns the rows of every kokyaku_no the subquery yields. No match gives an empty list.
     */
    public ArrayList<KokyakuKihon> queryItemList(int koumutenUserNo, int koumutenGroupNo) {
        ArrayList<KokyakuKihon> kokyakuKihonList = new ArrayList<>();
        String sql = "select kokyaku_no,name from kokyaku_kihon where kokyaku_no in (select kokyaku_no from kokyaku_group where koumuten_no = ? and koumuten_group_no = ?)";
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();

        try {
            // Bind order follows the placeholders: the first parameter fills the subquery's
            // koumuten_no and the second fills koumuten_group_no.
            cursor = database.rawQuery(sql,new String[]{String.valueOf(koumutenUserNo),String.valueOf(koumutenGroupNo)});
            while(cursor.moveToNext()){
                KokyakuKihon kokyakuKihon = new KokyakuKihon();
                kokyakuKihon.setKokyakuNo(cursor.getString(cursor.getColumnIndex("kokyaku_no")));
                kokyakuKihon.setName(cursor.getString(cursor.getColumnIndex("name")));

                kokyakuKihonList.add(kokyakuKihon);
            }
            return kokyakuKihonList;
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
    }

    /**
     * Lists customers with delete_flg '0' that are linked to the user through kokyaku_cur. The
     * join uses both kokyaku_no and koumuten_no, so equal customer numbers under different
     * koumuten are not matched together. There is no ORDER BY, so row order is whatever SQLite
     * returns.
     */
    public ArrayList<KokyakuKihon> queryItemMyList(int koumuten_UserNo, String sreachText) {
        SQLiteDatabase database = getReadableDatabase();
        ArrayList<KokyakuKihon> kokyakuKihonList = new ArrayList<>();
        String sql = "SELECT a.kokyaku_no as kokyaku_no,a.name name FROM kokyaku_kihon a " +
                "INNER JOIN kokyaku_cur b " +
                "  ON a.kokyaku_no = b.kokyaku_no" +
                "\t AND a.koumuten_no = b.koumuten_no" +
                "\tWHERE b.koumuten_user_no =  ? " +
                " and a.delete_flg = '0'";
        String[] selectionArgs;
        // The name filter and its second bind argument are added together, which keeps the
        // placeholder count equal to the argument count. A null or empty sreachText leaves a
        // single argument, the user number.
        if (sreachText != null && sreachText.length() > 0) {
            sql+="and a.name like ?";
            selectionArgs = new String[]{String.valueOf(koumuten_UserNo), "%"+sreachText+"%"};
        } else {
            selectionArgs = new String[]{String.valueOf(koumuten_UserNo)};
        }
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                KokyakuKihon kokyakuKihon = new KokyakuKihon();
                kokyakuKihon.setKokyakuNo(cursor.getString(cursor.getColumnIndex("kokyaku_no")));
                kokyakuKihon.setName(cursor.getString(cursor.getColumnIndex("name")));

                kokyakuKihonList.add(kokyakuKihon);
            }
            return kokyakuKihonList;
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
    }

    /**
     * 私の履歴からの顧客情報を取得
     *
     * @param koumuten_UserNo   ユーザー番号
     * @param sreachText        検索入力情報
     */
    public ArrayList<KokyakuKihon> queryItemHistory(int koumuten_UserNo, String sreachText) {
        SQLiteDatabase database = getReadableDatabase();
        ArrayList<KokyakuKihon> kokyakuKihonList = new ArrayList<>();
        // Same query shape as queryItemMyList, but the membership comes from kokyaku_group_history
        // instead of kokyaku_cur. A customer appearing in several history rows can therefore be
        // returned more than once, since there is no DISTINCT.
        String sql = "SELECT a.kokyaku_no as kokyaku_no,a.name name FROM kokyaku_kihon a " +
                "INNER JOIN kokyaku_group_history b " +
                "ON  a.kokyaku_no = b.kokyaku_no " +
                "AND a.koumuten_no = b.koumuten_no " +
                "WHERE b.koumuten_user_no =  ? " +
                " AND a.delete_flg = '0'";
        String[] selectionArgs;
        // The optional LIKE filter follows the same rule as in queryItemMyList: the clause and its
        // "%text%" argument are added only when sreachText is non-empty.
        if (sreachText != null && sreachText.length() > 0) {
            sql+="and a.name like ?";
            selectionArgs = new String[]{String.valueOf(koumuten_UserNo), "%"+sreachText+"%"};
        } else {
            selectionArgs = new String[]{String.valueOf(koumuten_UserNo)};
        }
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                KokyakuKihon kokyakuKihon = new KokyakuKihon();
                kokyakuKihon.setKokyakuNo(cursor.getString(cursor.getColumnIndex("kokyaku_no")));
                kokyakuKihon.setName(cursor.getString(cursor.getColumnIndex("name")));

                kokyakuKihonList.add(kokyakuKihon);
            }
            return kokyakuKihonList;
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
    }

    /**
     * Deletes every row stamped with the given local_version_no in one transaction and returns how
     * many were removed, 0 when none carry that version.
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
     * A null whereClause makes update touch every row in the table, so all rows receive the same
     * local_version_no. The return value is the number of rows changed.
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
    /**
     * Existence check: counts rows with this kokyaku_no and returns true when the count is above
     * zero. count(*) always yields one row, so the moveToFirst false branch is only a guard.
     */
    public boolean findByKokyakuNo(String kokyakuNo) {
        boolean isExits;
        String sql = "SELECT count(*) FROM "+TABLE_NAME+" WHERE "+COLUMN_KOKYAKU_NO+" = ?";
        String[] selectionArgs = {kokyakuNo};
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();

        try {
            cursor = database.rawQuery(sql,selectionArgs);
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExits = true;
                } else {
                    isExits = false;
                }
            } else {
                isExits = false;
            }
        } finally {
            if (cursor!= null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
        return isExits;

    }

    /**
     * Inserts each entity within one transaction and counts only inserts whose returned rowid is
     * above 0. A rejected row gives -1 and is skipped without aborting the batch, so the result
     * can be below list.size(). An empty list gives 0.
     */
    public int save(ArrayList<KokyakuKihon> list) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            int ret = 0;
            for (KokyakuKihon kokyakuKihon : list) {
                Class c = kokyakuKihon.getClass();
                ContentValues values = objectToValues(c, kokyakuKihon);
                if (database.insert(TABLE_NAME, null, values) > 0) {
                    ret++;
                }
            }
            database.setTransactionSuccessful();
            return ret;
        } finally {
            // database is never null at this point, because getWritableDatabase was called before
            // the try; the check only guards the cleanup.
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
    }

    /**
     * For each entity, queries for a row with the same four key values. If one is found, that row
     * is overwritten with all of the entity's values; otherwise a new row is inserted. res keeps
     * only the last operation's result: rows updated, a new rowid, or -1 from a rejected insert.
     * It stays 0 for an empty list.
     */
    public long saveOrUpdate(ArrayList<KokyakuKihon> list) {
        long res = 0;
        SQLiteDatabase database = getWritableDatabase();
        String selection = COLUMN_KOUMUTEN_NO + "=?"
                + " AND " + COLUMN_KOUMUTEN_USER_NO + "=?"
                + " AND " + COLUMN_KOKYAKU_NO + "=?"
                + " AND " + COLUMN_LOCAL_VERSION_NO + " = ?";
        // This must stay identical to selection so that the update hits exactly the row the query
        // found. For example, an entity with koumutenNo 3, koumutenUserNo 7, kokyakuNo "A1" and
        // version "v2" binds "3", "7", "A1", "v2" to both.
        String whereClause = COLUMN_KOUMUTEN_NO + "=?"
                + " AND " + COLUMN_KOUMUTEN_USER_NO + "=?"
                + " AND " + COLUMN_KOKYAKU_NO + "=?"
                + " AND " + COLUMN_LOCAL_VERSION_NO + " = ?";
        try {
            database.beginTransaction();
            for (KokyakuKihon kokyakuKihon : list) {
                int koumutenNo = kokyakuKihon.getKoumutenNo();
                int koumutenUserNo = kokyakuKihon.getKoumutenUserNo();
                String kokyakuNo = kokyakuKihon.getKokyakuNo();
                String localVersionNo = kokyakuKihon.getLocalVersionNo();
                String[] selectionArgs = new String[]{String.valueOf(koumutenNo), String.valueOf(koumutenUserNo), kokyakuNo,localVersionNo};
                Cursor cursor = null;
                try {
                    // A null column list returns all columns; only whether a first row exists
                    // matters here.
                    cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        //update
                        ContentValues values = objectToValues(KokyakuKihon.class, kokyakuKihon);
                        res = database.update(TABLE_NAME, values, whereClause, new String[]{String.valueOf(koumutenNo), String.valueOf(koumutenUserNo), kokyakuNo,localVersionNo});
                    } else {
                        //insert
                        ContentValues values = objectToValues(KokyakuKihon.class, kokyakuKihon);
                        res = database.insert(TABLE_NAME, null, values);
                    }
                } finally {
                    if (cursor!= null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // setTransactionSuccessful was not reached, so endTransaction discards every insert
            // and update made by this call, and -1 tells the caller the batch failed.
            res = -1;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
        }
        return res;
    }

}
