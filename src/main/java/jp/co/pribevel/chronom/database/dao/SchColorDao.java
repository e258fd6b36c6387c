/*
 * Stores and reads rows of the sch_colours table, which holds a colour id, a deep and a light
 * colour, local sync timestamps and a local version number. It relies on the Table base class for
 * database handles and for turning entities into column values and cursors back into entities.
 * Each method opens its own readable or writable handle and closes it in a finally block, so calls
 * can be made in any order and share no state beyond the database name passed to the constructor.
 * Every write runs in a transaction that commits only when no exception is thrown. The
 * version-number methods stamp every row with one number at once, or delete all rows that carry a
 * given number.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.SchColor;

/**
 * jp.co.pribevel.chronom.database.dao
 * ClassName: SchColorDao
 * Description: 予定色マスタDaoクラス
 */

public class SchColorDao extends Table<SchColor> {

    //region DB時カラム定数

    /**
     * <<表名>>
     */
    public static final String TABLE_NAME = "sch_colours";

    /**
     * <<カラム名>>
     * 予定色ID
     */
    public static final String COLUMN_ID = "id";
    /**
     * <<カラム名>>
     * 予定色（濃）
     */
    public static final String COLUMN_DEEP_COLOR = "deep_color";
    /**
     * <<カラム名>>
     * 予定色（淡）
     */
    public static final String COLUMN_LIGHT_COLOR = "light_color";
    /**
     * <<カラム名>>
     * 同期確認用データ作成日時
     */
    public static final String COLUMN_LOCAL_CREATE_DATETIME = "local_create_datetime";
    /**
     * <<カラム名>>
     * 同期確認用データ更新日時
     */
    public static final String COLUMN_LOCAL_MODIFY_DATETIME = "local_modify_datetime";
    /**
     * <<カラム名>>
     * 同期実施日時
     */
    public static final String COLUMN_LOCAL_SYNC_DATETIME = "local_sync_datetime";
    /**
     * <<カラム名>>
     * ローカルバージョンNO
     */
    public static final String COLUMN_LOCAL_VERSION_NO = "local_version_no";


    //endregion

    public SchColorDao(String dbNm) {
        super(dbNm);
    }

    /**
     * 検索.
     *
     * @return 取得したデータリスト
     */
    @Override
    public ArrayList<SchColor> findAll() {
        // 取得データのリスト
        ArrayList<SchColor> list = new ArrayList<>();

        // An empty column array makes SQLiteDatabase.query select every column, and the empty
        // selection string below adds no WHERE clause, so every row of the table is returned in no
        // specified order.
        ArrayList<String> columns = new ArrayList<>();

        // 取得条件の組み立て
        StringBuilder ad = new StringBuilder();

        // カラムの条件に指定されたデータを設定
        ArrayList<String> value = new ArrayList<>();

        Cursor cursor = null;

        // 読み取りモードで検索
        SQLiteDatabase db = this.getReadableDatabase();
        // Exceptions from the query or from cursorToObject are only printed, so a failure returns
        // the empty list created above instead of throwing.
        try {

            // クエリを実行
            cursor = db.query(TABLE_NAME, columns.toArray(new String[columns.size()]),
                    ad.toString(), value.toArray(new String[value.size()]), null, null, null);
            // 検索結果を配列にセット
            ArrayList<SchColor> retList = this.cursorToObject(SchColor.class, cursor);
            list = retList;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // カーソルを閉じる(カーソルを開いたままにすると、メモリリークの原因になる)
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            // データベースを閉じる
            db.close();
        }

        return list;
    }


    /**
     * 保存.
     *
     * @param schColor 対象データ
     * @return 登録した件数(0:失敗、1以上:成功)
     */
    @Override
    public int save(SchColor schColor) {
        // insert below returns the new row ID, or -1 when the row is rejected; this is turned into
        // an inserted count of 1 or 0.
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // オブジェクトの内容をContentValuesへ変換
            Class<?> clazz = schColor.getClass();
            // The base class maps the whole entity to column values, so whatever id the entity
            // holds is written as is.
            ContentValues values = this.objectToValues(clazz, schColor);

            // インサート
            ret = database.insert(TABLE_NAME, null, values) != -1 ? 1 : 0;

            // トランザクション終了
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; if
            // objectToValues or insert throws, the insert is rolled back and the exception
            // propagates after the handle is closed.
            database.endTransaction();
            database.close();
        }
        return ret;
    }


    /**
     * 削除.
     *
     * @param schColor 対象データ
     * @return 削除した件数(0:失敗、1以上:成功)
     */
    @Override
    public int remove(SchColor schColor) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // where条件を作成
            StringBuilder whereStr = new StringBuilder();
            // Rows are matched by id, so only the given entity's row is deleted.
            whereStr.append(COLUMN_ID).append(" = ?");

            // where句の設定値を作成
            ArrayList<String> whereArgList = new ArrayList<>();
            // The id is bound as text instead of being joined into the SQL, e.g. an id of 3
            // becomes the argument "3".
            whereArgList.add(String.valueOf(schColor.getId()));

            // whereArgからString[]を作成
            String[] whereArg = new String[whereArgList.size()];
            whereArgList.toArray(whereArg);

            // DELETE実行
            ret = database.delete(TABLE_NAME, whereStr.toString(), whereArg);

            // トランザクション終了
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        // delete returns the number of rows removed, so 0 means no row had this id; errors reach
        // the caller as exceptions after the rollback in the finally block.
        return ret;
    }


    /**
     * 保存.
     *
     * @param list 対象データリスト
     * @return 登録した件数(0:失敗、1以上:成功)
     */
    public int saveList(ArrayList<SchColor> list) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // All inserts share one transaction, so an exception in any pass rolls back the rows
            // already inserted by this call; an empty list commits nothing and returns 0.
            for (SchColor schColor : list) {
                // オブジェクトの内容をContentValuesへ変換
                Class<?> clazz = schColor.getClass();
                ContentValues values = this.objectToValues(clazz, schColor);

                // インサート
                long res = database.insert(TABLE_NAME, null, values);

                // 成功した場合
                if (res > 0) {
                    // Only a positive row ID counts as success, because insert reports a rejected
                    // row as -1 without throwing; e.g. 3 entries with one rejected return 2, and
                    // the other two rows stay committed.
                    ret++;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 削除.
     *
     * @param versionNo 対象バージョンNO
     * @return 削除した件数(0:失敗、1以上:成功)
     */
    public int removeByVersionNo(String versionNo) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();


            // where条件を作成
            StringBuilder whereStr = new StringBuilder();
            // Every row carrying this version number is deleted, not one entity, and the return is
            // how many rows went.
            whereStr.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");

            // where句の設定値を作成
            ArrayList<String> whereArgList = new ArrayList<>();
            whereArgList.add(versionNo);

            // whereArgからString[]を作成
            String[] whereArg = new String[whereArgList.size()];
            whereArgList.toArray(whereArg);

            // DELETE実行
            ret = database.delete(TABLE_NAME, whereStr.toString(), whereArg);


            // トランザクション終了
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return ret;
    }


    /**
     * UPDATE.
     *
     * @param localVersionNo 更新するローカルバージョンNO
     * @return 更新件数
     */
    public int updateVersionNo(String localVersionNo) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // The where clause below is null, so update changes every row in the table; all
            // colours get this version number, and e.g. a table of 5 rows returns 5.
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_LOCAL_VERSION_NO, localVersionNo);

            // SQL文条件句
            String where = null;
            // 条件句に設定する値
            String[] values = new String[0];
            // UPDATE実行
            ret = database.update(TABLE_NAME, cv, where, values);

            // トランザクション終了
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**
     * 同じIDの色が存在するか確認するメソッド
     * @param colorId 確認するID
     * @return true :この色はすでに存在する、false :新しい色
     */
    public boolean isColorExist(String colorId){

        SQLiteDatabase database = getReadableDatabase();

        // カーソル
        Cursor cursor = null;

        try {
            StringBuilder sql = new StringBuilder();
            // クエリを組み立て
            sql.append("SELECT * FROM ").append(TABLE_NAME);
            // colorId is bound through the ? placeholder, so its text is compared as a value and
            // never becomes part of the SQL.
            sql.append(" WHERE ").append(COLUMN_ID).append(" = ?");

            // 条件句に設定する値
            String[] values = new String[1];
            values[0] = colorId;
            cursor = database.rawQuery(sql.toString(),values);
            // Only a count of exactly one gives true; no match, or more than one row with the same
            // id, falls through to false.
            if(cursor.getCount() == 1){
                // 存在する
                // Returning here still runs the finally block, so the cursor and database are
                // closed on both paths.
                return true;
            }
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                // カーソルを閉じる
                cursor.close();
            }
            database.close();

        }

        // 同じID登録されていない場合ここへ到達する
        return false;
    }

    /**
     * 予定に設定されている色を取得
     * @param scheduleNo 予定番号
     * @return 予定色（淡）、見つからない場合はnull
     */
    public String findColorByScheduleNo(int scheduleNo){

        // Holds the light_color text of the matched colour row and stays null when the query finds
        // nothing.
        String colourId = null;
        // SQL文条件句
        String sql = "SELECT DISTINCT " + COLUMN_LIGHT_COLOR +
                " FROM " + TABLE_NAME + "," + "schedule" +
                " WHERE " + TABLE_NAME + "." + COLUMN_ID
                + " = " + "schedule" + "." + "sch_colour_id"
                + " AND " + "schedule" + "." + "schedule_no"
                + " = ?" + " AND " + TABLE_NAME + "." + COLUMN_LOCAL_VERSION_NO +
                " = 0";


        // 条件句に設定する値
        String[] values = new String[1];
        // The query joins sch_colours to the schedule table on schedule.sch_colour_id, keeps the
        // schedule whose schedule_no equals this bound number, keeps only colour rows with
        // local_version_no 0, and DISTINCT drops repeated light colours.
        values[0] = String.valueOf(scheduleNo);
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();

        try {
            cursor = database.rawQuery(sql, values);

            // 先頭行の色を取得
            if (null != cursor && cursor.moveToFirst()) {
                // Only the first row is read; with DISTINCT, more than one row appears only when
                // several matching colour rows have different light colours, and which of them
                // comes first is not specified.
                colourId = cursor.getString(cursor.getColumnIndex(COLUMN_LIGHT_COLOR));
            }
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
        // null is returned when the schedule does not exist, has no matching colour, or its colour
        // rows all have a non-zero version number.
        return colourId;
    }

}
