/*
 * Stores and reads rows of the schedule_share_user table, keyed by a share number and a local
 * version number and holding member numbers both singly and as a comma-separated list. The Table
 * base class supplies the database handles and the conversions between entities and column values.
 * Reads return the whole table. Writes insert one or many rows, delete by share number plus
 * version number or by version number alone, and restamp every row's version number. Each method
 * opens and closes its own handle, and each write runs in one transaction that commits only when
 * no exception is thrown.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.ScheduleShareUser;

/**
 * jp.co.pribevel.chronom.database.dao
 * ClassName: ScheduleShareUserDao
 * Description: 共有ユーザ情報Daoクラス
 */

public class ScheduleShareUserDao extends Table<ScheduleShareUser> {

    //region DB時カラム定数

    /**
     * <<表名>>
     */
    public static final String TABLE_NAME = "schedule_share_user ";

    /**
     * <<カラム名>>
     * 共有予定番号
     */
    public static final String COLUMN_SCHEDULE_SHARE_NO = "schedule_share_no";
    /**
     * <<カラム名>>
     * 共有メンバ
     */
    public static final String COLUMN_KOUMUTEN_USER_NO = "koumuten_user_no";
    /**
     * <<カラム名>>
     * 共有メンバ(カンマ区切り)
     */
    public static final String COLUMN_KOUMUTEN_USER_NO_C = "koumuten_user_no_c";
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

    public ScheduleShareUserDao(String dbNm) {
        super(dbNm);
    }

    /**
     * 検索.
     *
     * @return 取得したデータリスト
     */
    @Override
    public ArrayList<ScheduleShareUser> findAll() {
        // 取得データのリスト
        ArrayList<ScheduleShareUser> list = new ArrayList<>();

        // An empty column array makes SQLiteDatabase.query select every column, and the empty
        // selection string adds no WHERE clause, so the whole table is read.
        ArrayList<String> columns = new ArrayList<>();

        // 取得条件の組み立て
        StringBuilder ad = new StringBuilder();

        // カラムの条件に指定されたデータを設定
        ArrayList<String> value = new ArrayList<>();

        Cursor cursor = null;

        // 読み取りモードで検索
        SQLiteDatabase db = this.getReadableDatabase();
        // Any exception is only printed, so a failed read returns the empty list created above
        // rather than throwing.
        try {

            // クエリを実行
            cursor = db.query(TABLE_NAME, columns.toArray(new String[columns.size()]),
                    ad.toString(), value.toArray(new String[value.size()]), null, null, null);
            // 検索結果を配列にセット
            ArrayList<ScheduleShareUser> retList = this.cursorToObject(ScheduleShareUser.class, cursor);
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
     * @param scheduleShareUser 対象データ
     * @return 登録した件数(0:失敗、1以上:成功)
     */
    @Override
    public int save(ScheduleShareUser scheduleShareUser) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // オブジェクトの内容をContentValuesへ変換
            Class<?> clazz = scheduleShareUser.getClass();
            // The insert result is counted as 1 when a row ID is returned, or 0 if the row was
            // rejected (-1).
            ContentValues values = this.objectToValues(clazz, scheduleShareUser);

            // インサート
            ret = database.insert(TABLE_NAME, null, values) != -1 ? 1 : 0;

            // トランザクション終了
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only when setTransactionSuccessful was reached; a throw from
            // objectToValues or insert rolls the insert back and then propagates after the handle
            // is closed.
            database.endTransaction();
            database.close();
        }
        return ret;
    }


    /**
     * 削除.
     *
     * @param scheduleShareUser 対象データ
     * @return 削除した件数(0:失敗、1以上:成功)
     */
    @Override
    public int remove(ScheduleShareUser scheduleShareUser) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // where条件を作成
            StringBuilder whereStr = new StringBuilder();
            // Rows are chosen by share number and local version number, so only the given entity's
            // rows are deleted.
            whereStr.append(COLUMN_SCHEDULE_SHARE_NO).append(" = ? AND ")
                    .append(COLUMN_LOCAL_VERSION_NO).append(" = ?");

            // where句の設定値を作成
            ArrayList<String> whereArgList = new ArrayList<>();
            // Both values are bound as text, e.g. share number 12 and version 0 delete only rows
            // matching "12" and "0", so rows of that share with other version numbers stay.
            whereArgList.add(String.valueOf(scheduleShareUser.getScheduleShareNo()));
            whereArgList.add(String.valueOf(scheduleShareUser.getLocalVersionNo()));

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
        // delete returns the number of rows removed, so 0 means nothing matched both values.
        return ret;
    }


    /**
     * 保存.
     *
     * @param list 対象データリスト
     * @return 登録した件数(0:失敗、1以上:成功)
     */
    public int saveList(ArrayList<ScheduleShareUser> list) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // Every insert runs inside one transaction, so an exception on any entry rolls back
            // all rows this call inserted; an empty list commits nothing and returns 0.
            for (ScheduleShareUser scheduleShareUser : list) {
                // オブジェクトの内容をContentValuesへ変換
                Class<?> clazz = scheduleShareUser.getClass();
                ContentValues values = this.objectToValues(clazz, scheduleShareUser);

                // インサート
                long res = database.insert(TABLE_NAME, null, values);

                // 成功した場合
                if (res > 0) {
                    // Only a positive row ID is counted, since insert returns -1 for a rejected
                    // row without throwing; e.g. 4 entries with one rejected return 3 and keep the
                    // other three.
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
            // Matches on the version number only, so every row with that number goes, across all
            // share numbers.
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

            // The where clause is null, so update rewrites the version number of every row in the
            // table and returns the total number of rows.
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


}
