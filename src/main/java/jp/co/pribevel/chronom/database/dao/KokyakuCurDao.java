/*
 * Reads and writes the local SQLite kokyaku_cur table, whose rows are keyed by koumuten number,
 * koumuten user number, kokyaku number and local version number. Single and batch inserts convert
 * each KokyakuCur into column values with the base class's objectToValues. The saveOrUpdate method
 * looks up each item by the four key columns to choose between update and insert. Deletes and
 * version restamping work on local_version_no. Every method opens its own connection, runs in a
 * transaction and closes the connection in finally.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.KokyakuCur;

public class KokyakuCurDao extends Table<KokyakuCur> {
    public static final String TABLE_NAME = "kokyaku_cur";
    public static final String COLUMN_LOCAL_VERSION_NO = "local_version_no";
    public static final String COLUMN_LOCAL_CREATE_DATETIME = "local_create_datetime";
    public static final String COLUMN_LOCAL_MODIFY_DATETIME = "local_modify_datetime";
    public static final String COLUMN_LOCAL_SYNC_DATETIME = "local_sync_datetime";
    public static final String COLUMN_KOUMUTEN_NO = "koumuten_no";
    public static final String COLUMN_KOUMUTEN_USER_NO = "koumuten_user_no";
    public static final String COLUMN_KOKYAKU_NO = "kokyaku_no";
    public static final String COLUMN_IN_DATE = "in_date";


    public KokyakuCurDao(String dbNm) {
        super(dbNm);
    }


    /**
     * 全件取得
     *
     * @return 検索結果全件
     */
    @Override
    public ArrayList<KokyakuCur> findAll() {
        ArrayList<KokyakuCur> list = new ArrayList<>();
        String selection = "";
        String[] selectionArgs = {};
        // An empty column array returns every column; cursorToObject in the base class then builds
        // the KokyakuCur objects.
        String[] columns = {};
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Class<KokyakuCur> clazz = KokyakuCur.class;
            cursor = db.query(
                    TABLE_NAME,
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
            );
            // The list is assigned only after conversion completes, so an exception logged below
            // returns the initial empty list.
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
     * インサート
     *
     * @return 追加件数
     */
    @Override
    public int save(KokyakuCur kokyakuCur) {
        int ret = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            Class<?> clazz = kokyakuCur.getClass();
            ContentValues contentValues = objectToValues(clazz, kokyakuCur);
            // An insert that returns -1 gives 0 here and the transaction still commits; an
            // exception instead rolls back and propagates, so the -1 start value is never
            // returned.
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
     * @param kokyakuCur kokyakuCur
     * @return 削除件数
     */
    @Override
    public int remove(KokyakuCur kokyakuCur) {
        int ret = -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            //トランザクション
            db.beginTransaction();
            //SQL生成
            StringBuilder sb = new StringBuilder();
            // All rows carrying the item's local_version_no are deleted, whatever their koumuten,
            // user or kokyaku numbers; the return is the count of deleted rows.
            sb.append(COLUMN_LOCAL_VERSION_NO).append(" = ? ;");
            //構文実行
            ret = db.delete(
                    TABLE_NAME,
                    sb.toString(),
                    new String[]{kokyakuCur.getLocalVersionNo()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        return ret;
    }

    /**
     * ArrayList<KokyakuCur> を一括でインサート
     *
     * @return 追加件数
     */
    public int save(ArrayList<KokyakuCur> kokyakuCurList) {
        int ret = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // One transaction covers the whole list. Only inserts returning a positive row id are
            // counted, so a rejected row lowers the count without undoing the others, while a
            // thrown exception rolls back all of them.
            for (KokyakuCur kokyakuCur : kokyakuCurList) {
                Class<?> clazz = kokyakuCur.getClass();
                ContentValues contentValues = objectToValues(clazz, kokyakuCur);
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
     * データをインサート更新する
     * 途中で例外が発生した場合は全件ロールバックする
     *
     * @return 最後に実行したインサート・更新の結果
     */
    public long saveOrUpdate(ArrayList<KokyakuCur> kokyakuCurList) {
        long ret = 0;
        SQLiteDatabase db = getWritableDatabase();
        // The same four-column clause serves both the existence check and the update, so a row
        // counts as existing only when the local version number also matches; the same customer
        // under a new version number is inserted as a new row.
        String whereClause = COLUMN_KOUMUTEN_NO + "=?" +
                " AND " + COLUMN_KOUMUTEN_USER_NO + "=?" +
                " AND " + COLUMN_KOKYAKU_NO + "=?" +
                " AND " + COLUMN_LOCAL_VERSION_NO + "=?";
        Cursor cursor = null;
        try {
            db.beginTransaction();
            // ret is overwritten on each pass, so after the loop it holds only the last item's
            // result: an updated-row count for an update, or the new row id, or -1, for an insert.
            for (KokyakuCur kokyakuCur : kokyakuCurList) {
                int kmtnNo = kokyakuCur.getKoumutenNo();
                int kmtuNo = kokyakuCur.getKoumutenUserNo();
                String kkNo = kokyakuCur.getKokyakuNo();
                String lclNo = kokyakuCur.getLocalVersionNo();
                String[] selectionArgs = { String.valueOf(kmtnNo), String.valueOf(kmtuNo), kkNo, lclNo };
                try {
                    cursor = db.query(
                            TABLE_NAME,//テーブル名
                            null,      //カラム（全項目）
                            whereClause,         //WHERE句
                            selectionArgs,//WHERE句引数
                            null,
                            null,
                            null
                    );
                    //既存データの場合、更新
                    if (cursor != null && cursor.moveToFirst()) {
                        // A match rewrites every mapped column of the matched rows from the
                        // object, using the same four key values that found them.
                        ContentValues contentValues = objectToValues(KokyakuCur.class, kokyakuCur);
                        ret = db.update(TABLE_NAME, contentValues, whereClause, new String[]{String.valueOf(kmtnNo), String.valueOf(kmtuNo), kkNo, lclNo,});
                    } else {
                        ContentValues contentValues = objectToValues(KokyakuCur.class, kokyakuCur);
                        // A failed insert returns -1 without throwing, so the loop continues and
                        // the transaction can still commit.
                        ret = db.insert(TABLE_NAME, null, contentValues);
                    }
                } finally {
                    // The cursor is closed after each item, so the next query does not leave the
                    // previous one open.
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            }
            // This line is reached only when no item threw, so any exception skips it and the
            // endTransaction below rolls back every update and insert made for the list.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // -1 reports the rollback; it cannot be told apart from a last insert that failed
            // without throwing.
            ret = -1;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null) {
                db.endTransaction();
                db.close();
            }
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
            // This is the same delete as remove, but it takes the version number as a string and
            // has no trailing semicolon in the clause.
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
