/*
 * Records synchronisation history in the sync_history table, where a row is identified by three
 * values: the login user number, the sync name and a user number. The update, remove, findByKey
 * and saveOrUpdate methods all match on that triple. saveOrUpdate looks up each entry inside one
 * transaction and then either updates or inserts it, while save and update offer the insert-only
 * and update-only forms for single entries and for lists. Every read goes through the overridden
 * cursorToObject, which builds entities column by column by name. Each method opens its own handle
 * and closes it before returning.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.SyncHistory;

/**
 * jp.co.pribevel.chronom.database.dao
 * ClassName: SyncHistoryDao
 * Description: 同期履歴Daoクラス
 */

public class SyncHistoryDao extends Table<SyncHistory> {

    //region DB時カラム定数

    /**
     * <<表名>>
     */
    public static final String TABLE_NAME = "sync_history";

    /**
     * <<カラム名>>
     * ログイン者ユーザNo
     */
    public static final String COLUMN_LOGIN_KOUMUTEN_USER_NO = "login_koumuten_user_no";
    /**
     * <<カラム名>>
     * 同期対象名
     */
    public static final String COLUMN_SYNC_NAME = "sync_name";
    /**
     * <<カラム名>>
     * ユーザNo
     */
    public static final String COLUMN_KOUMUTEN_USER_NO = "koumuten_user_no";
    /**
     * <<カラム名>>
     * 同期日時(最大)
     */
    public static final String COLUMN_REMORT_MAX_SYNC_DATETIME = "remote_max_sync_datetime";
    /**
     * <<カラム名>>
     * 同期日時(最小)
     */
    public static final String COLUMN_REMORT_MIN_SYNC_DATETIME = "remote_min_sync_datetime";
    /**
     * <<カラム名>>
     * 同期実施日時
     */
    public static final String COLUMN_LOCAL_SYNC_DATETIME = "local_sync_datetime";
    /**
     * <<カラム名>>
     * 削除フラグ
     */
    public static final String COLUMN_DELETE_FLG = "delete_flg";


    //endregion

    public SyncHistoryDao(String dbNm){
        super(dbNm);
    }


    /**
     * 保存.
     *
     * @param syncHistory 対象データ
     * @return 登録した件数(0:失敗、1以上:成功)
     */
    @Override
    public int save(SyncHistory syncHistory) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // オブジェクトの内容をContentValuesへ変換
            Class<?> clazz = syncHistory.getClass();
            // insert returns the row ID or -1, counted as 1 or 0.
            ContentValues values = this.objectToValues(clazz, syncHistory);

            // インサート
            ret = database.insert(TABLE_NAME, null, values) != -1 ? 1 : 0;

            // トランザクション終了
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 更新.
     *
     * @param syncHistory 対象データ
     * @return 更新した件数(0:失敗、1以上:成功)
     */
    public int update(SyncHistory syncHistory) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;

        try{
            // トランザクション開始
            database.beginTransaction();

            // オブジェクトの内容をContentValuesへ変換
            Class<?> clazz = syncHistory.getClass();
            ContentValues values = this.objectToValues(clazz, syncHistory);

            // 条件設定
            /** where文 */
            String whereStr = COLUMN_LOGIN_KOUMUTEN_USER_NO + " = ? AND " +
                    COLUMN_SYNC_NAME + " = ? AND " +
                    COLUMN_KOUMUTEN_USER_NO + " = ?";

            String login_koumuten_user_no = String.valueOf(syncHistory.getLoginKoumutenUserNo());
            // String.valueOf turns a null sync name into the text "null", so such an entity only
            // matches a row whose sync_name is literally that text.
            String sync_name = String.valueOf(syncHistory.getSyncName());
            String koumuten_user_no = String.valueOf(syncHistory.getKoumutenUserNo());

            /** whereを動的に渡す */
            String[] whereArg = new String[]{login_koumuten_user_no,sync_name,koumuten_user_no};

            // UPDATE実行
            int resInt = database.update(TABLE_NAME, values, whereStr, whereArg);

            // The affected row count is reduced to 1 or 0; e.g. if three rows share the key, all
            // three are updated but 1 is returned.
            if(resInt > 0){
                ret++;
            }
            // トランザクション終了
            database.setTransactionSuccessful();
        }finally{
            // endTransaction commits only when setTransactionSuccessful ran; an exception rolls
            // the update back and propagates after the handle is closed.
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 削除.
     *
     * @param syncHistory 対象データ
     * @return 削除した件数(0:失敗、1以上:成功)
     */
    @Override
    public int remove(SyncHistory syncHistory) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;

        try{
            // トランザクション開始
            database.beginTransaction();

            StringBuilder whereStr = new StringBuilder();
            // Deletes on the same three-column key as update, so every row sharing that key is
            // removed.
            whereStr.append(COLUMN_LOGIN_KOUMUTEN_USER_NO).append(" = ? AND ")
                    .append(COLUMN_SYNC_NAME).append(" = ? AND ")
                    .append(COLUMN_KOUMUTEN_USER_NO).append(" = ?");

            String[] whereArg = new String[]{
                    String.valueOf(syncHistory.getLoginKoumutenUserNo()),
                    String.valueOf(syncHistory.getSyncName()),
                    String.valueOf(syncHistory.getKoumutenUserNo())};

            // DELETE実行
            ret = database.delete(TABLE_NAME, whereStr.toString(), whereArg);

            // トランザクション終了
            database.setTransactionSuccessful();
        }finally{
            database.endTransaction();
            database.close();
        }
        // Unlike update, this returns the actual number of rows deleted, and 0 when none matched.
        return ret;
    }

    /**
     * 検索.
     *
     * @param syncHistory 対象データ
     * @return 該当データ
     */
    public SyncHistory findByKey(SyncHistory syncHistory) {
        String syncName = syncHistory.getSyncName();
        int loginKoumutenUserNo = syncHistory.getLoginKoumutenUserNo();
        int koumutenUserNo = syncHistory.getKoumutenUserNo();
        Cursor cursor = null;

        // 読み取りモードで検索
        SQLiteDatabase database = this.getReadableDatabase();
        // 取得するカラムの設定
        String[] columns = null;
        // where文
        String whereStr = COLUMN_LOGIN_KOUMUTEN_USER_NO + " = ? AND "+
                          COLUMN_SYNC_NAME + " = ? AND "+
                          COLUMN_KOUMUTEN_USER_NO + " = ? " ;

        // where句の設定値を作成
        String loginKoumutenUserNoStr = String.valueOf(loginKoumutenUserNo);
        String koumutenUserNoStr = String.valueOf(koumutenUserNo);
        // The numbers are bound as text and syncName is passed as is, in the same order as the
        // three placeholders above.
        String[] whereArg = {loginKoumutenUserNoStr, syncName, koumutenUserNoStr};

        SyncHistory ret2 = null;
        try{
            // The transaction is never marked successful, so endTransaction below ends it without
            // committing; nothing changes because only a query runs inside it.
            database.beginTransaction();

            Class<SyncHistory> clazz = SyncHistory.class;
            cursor = database.query(TABLE_NAME, columns, whereStr, whereArg, null, null, null);
            ArrayList<SyncHistory> list = cursorToObject(clazz, cursor);
            // Only the first match is returned; null means either no row has this key or the query
            // threw, because exceptions are only printed.
            if(list.size() > 0){
                ret2 = list.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if(null != database) {
                database.endTransaction();
                database.close();
            }
        }
        return ret2;
    }

    /**
     * 検索.
     *
     * @return 取得したデータリスト
     */
    @Override
    public ArrayList<SyncHistory> findAll() {

        Cursor cursor = null;

        // 読み取りモードで検索
        SQLiteDatabase database = this.getReadableDatabase();

        // 取得するカラムの設定
        String[] columns = null;

        // where文
        String whereStr = "";
        // A null column array, an empty where string and no arguments select every column of every
        // row.
        String[] whereArg = {};

        // 取得結果
        ArrayList<SyncHistory> list = new ArrayList<>();

        try{
            // Opened but never marked successful, so endTransaction ends it without committing;
            // the query alone leaves the data unchanged.
            database.beginTransaction();

            Class<SyncHistory> clazz = SyncHistory.class;
            cursor = database.query(TABLE_NAME, columns, whereStr, whereArg, null, null, null);
            list = cursorToObject(clazz, cursor);
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if(null != database) {
                database.endTransaction();
                database.close();
            }
        }
        return list;
    }

    /**
     * 検索.
     *
     * @param loginKoumutenUserNo ログイン者ユーザNo
     * @return 取得したデータリスト
     */
    public ArrayList<SyncHistory> findOtherSchedule(int loginKoumutenUserNo) {
        // where文
        String whereStr = " "+COLUMN_DELETE_FLG+" = 0 AND "
                            +COLUMN_LOGIN_KOUMUTEN_USER_NO + " = ? AND "
                            +COLUMN_SYNC_NAME + " = ? AND "
                            +COLUMN_KOUMUTEN_USER_NO + " <> "+COLUMN_LOGIN_KOUMUTEN_USER_NO +" ";

        // where句の設定値を作成
        String koumutenStr = String.valueOf(loginKoumutenUserNo);
        // These fill the login user number and the sync name "schedule". The last condition
        // compares two columns of the same row, so e.g. for login user 5 only rows with
        // login_koumuten_user_no 5, sync_name "schedule", delete_flg 0 and a koumuten_user_no
        // other than 5 are returned.
        String[] whereArg = {koumutenStr, "schedule"};

        //order by
        String orderByStr = " "+COLUMN_LOCAL_SYNC_DATETIME + " DESC ";

        Cursor cursor = null;

        // 読み取りモードで検索
        SQLiteDatabase database = this.getReadableDatabase();

        // 取得データのリスト
        ArrayList<SyncHistory> list = new ArrayList<>();
        try {

            Class<SyncHistory> clazz = SyncHistory.class;
            // Rows come newest first by local_sync_datetime; on an exception the empty list
            // created above is returned instead.
            cursor = database.query(TABLE_NAME, null, whereStr, whereArg, null, null, orderByStr);
            list = cursorToObject(clazz, cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // カーソルを閉じる(カーソルを開いたままにすると、メモリリークの原因になる)
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            // データベースを閉じる
            database.close();
        }

        return list;
    }

    /**
     * 保存.
     *
     * @param list 対象データリスト
     * @return 最後に登録した行のID(-1:失敗)
     */
    public int save(ArrayList<SyncHistory> list) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;
        try {
            // トランザクション開始
            database.beginTransaction();

            // ret is overwritten on each pass, so it ends as the row ID of the last insert, -1 if
            // that last insert was rejected, and 0 for an empty list; earlier rejections do not
            // show in it.
            for (SyncHistory syncHistory : list) {
                // オブジェクトの内容をContentValuesへ変換
                Class<?> clazz = syncHistory.getClass();
                ContentValues values = this.objectToValues(clazz, syncHistory);

                // インサート
                ret = (int) database.insert(TABLE_NAME, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            // An exception skips setTransactionSuccessful, so every row inserted by this call is
            // rolled back before the exception propagates.
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 更新.
     *
     * @param list 対象データリスト
     * @return 更新した件数(0:失敗、1以上:成功)
     */
    public int update(ArrayList<SyncHistory> list) {
        SQLiteDatabase database = this.getWritableDatabase();
        int ret = 0;

        try{
            // トランザクション開始
            database.beginTransaction();

            for (SyncHistory syncHistory : list) {
                // オブジェクトの内容をContentValuesへ変換
                Class<?> clazz = syncHistory.getClass();
                ContentValues values = this.objectToValues(clazz, syncHistory);

                // 条件設定
                /** where文 */
                String whereStr = COLUMN_LOGIN_KOUMUTEN_USER_NO + " = ? AND " +
                        COLUMN_SYNC_NAME + " = ? AND " +
                        COLUMN_KOUMUTEN_USER_NO + " = ?";

                String login_koumuten_user_no = String.valueOf(syncHistory.getLoginKoumutenUserNo());
                String sync_name = String.valueOf(syncHistory.getSyncName());
                String koumuten_user_no = String.valueOf(syncHistory.getKoumutenUserNo());

                /** whereを動的に渡す */
                String[] whereArg = new String[]{login_koumuten_user_no,sync_name,koumuten_user_no};

                // UPDATE実行
                int resInt = database.update(TABLE_NAME, values, whereStr, whereArg);

                // Counts entries, not rows: e.g. 3 entries where one matches no row and another
                // matches two rows return 2.
                if(resInt > 0){
                    ret++;
                }
            }

            // トランザクション終了
            database.setTransactionSuccessful();
        }finally{
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 既存データがあれば更新、なければ登録.
     *
     * @param syncHistories 対象データリスト
     * @return 最後に実行した更新件数または登録した行のID
     */
    public long saveOrUpdate(ArrayList<SyncHistory> syncHistories) {

        long ret = 0;
        SQLiteDatabase database = this.getWritableDatabase();

        // Both strings hold the same condition with the user number before the sync name, so every
        // argument array below lists the login user, then the user, then the sync name.
        String selection = "login_koumuten_user_no=? AND koumuten_user_no=? AND sync_name=?";
        String whereStr = "login_koumuten_user_no=? AND koumuten_user_no=? AND sync_name=?";
        try {

            // トランザクション開始
            database.beginTransaction();
            for(SyncHistory target : syncHistories){
                int loginKoumutenUserNo = target.getLoginKoumutenUserNo();
                int koumutenUserNo = target.getKoumutenUserNo();
                String syncName = target.getSyncName();

                String loginKoumutenUserNoStr = String.valueOf(loginKoumutenUserNo);
                String koumutenUserNoStr = String.valueOf(koumutenUserNo);

                String[] selectionArgs = {loginKoumutenUserNoStr, koumutenUserNoStr, syncName};

                Cursor cursor = null;
                try{
                    cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
                    // A row that already carries this key, including one inserted earlier in this
                    // same loop, turns the entry into an update; otherwise the entry is inserted.
                    if (null != cursor && cursor.moveToFirst()) {
                        ContentValues contentValues = this.objectToValues(SyncHistory.class, target);
                        String[] whereArg = new String[]{loginKoumutenUserNoStr, koumutenUserNoStr, syncName};
                        // ret is overwritten for each entry, so it ends as the last update's row
                        // count or the last insert's row ID; e.g. a list ending with an insert
                        // that gets row 7 returns 7.
                        ret = database.update(TABLE_NAME, contentValues, whereStr, whereArg);
                    } else {
                        ContentValues contentValues = this.objectToValues(SyncHistory.class, target);
                        ret = database.insert(TABLE_NAME, null, contentValues);
                    }

                }finally{
                    // The cursor is closed before the next entry is processed, so at most one is
                    // open at a time within the transaction.
                    if (null != cursor && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

            }

            // トランザクション終了
            database.setTransactionSuccessful();
        }catch(Exception e){
            // An exception skips setTransactionSuccessful, so every insert and update in the batch
            // is rolled back, and -1 is returned to report the failure.
            ret = -1;
            e.printStackTrace();
        }finally{
            if(database != null) {
                // トランザクション終了
                database.endTransaction();
                database.close();
            }
        }

        return ret;
    }

    /**
     * カーソルから同期履歴リストを取得.
     *
     * @param clazz 対象クラス
     * @param cursor カーソル
     * @return ArrayList<SyncHistory>同期履歴リスト
     * @throws Exception
     */
    @Override
    public ArrayList<SyncHistory> cursorToObject(Class<SyncHistory> clazz, Cursor cursor) throws Exception {
        // moveToNext starts before the first row, so the loop below visits each row once; a null
        // cursor or an empty result gives an empty list.
        ArrayList<SyncHistory> list = new ArrayList<SyncHistory>();

        // カーソルからデータを取得
        while (null != cursor && cursor.moveToNext()) {
            SyncHistory syncHistory = new SyncHistory();
            // Columns are looked up by name, so the query's column order does not matter; six
            // columns are copied into the entity, and delete_flg is not read.
            int index = cursor.getColumnIndex(COLUMN_LOGIN_KOUMUTEN_USER_NO);
            // ログイン者ユーザNo
            int loginKoumutenUserNo = cursor.getInt(index);
            syncHistory.setLoginKoumutenUserNo(loginKoumutenUserNo);

            index = cursor.getColumnIndex(COLUMN_SYNC_NAME);
            // 同期対象名
            String syncName = cursor.getString(index);
            syncHistory.setSyncName(syncName);


            index = cursor.getColumnIndex(COLUMN_KOUMUTEN_USER_NO);
            // ユーザNo
            int koumutenUserNo = cursor.getInt(index);
            syncHistory.setKoumutenUserNo(koumutenUserNo);


            index = cursor.getColumnIndex(COLUMN_REMORT_MAX_SYNC_DATETIME);
            // 同期日時(最大)
            String remortMaxSyncDatetime = cursor.getString(index);
            syncHistory.setRemoteMaxSyncDatetime(remortMaxSyncDatetime);


            index = cursor.getColumnIndex(COLUMN_LOCAL_SYNC_DATETIME);
            // 同期実施日時
            String syncDatetime = cursor.getString(index);
            syncHistory.setLocalSyncDatetime(syncDatetime);

            index = cursor.getColumnIndex(COLUMN_REMORT_MIN_SYNC_DATETIME);
            // 同期日時(最小)
            String remortMinSyncDatetime = cursor.getString(index);
            syncHistory.setRemoteMinSyncDatetime(remortMinSyncDatetime);

            // リストに取得した同期履歴情報を追加
            list.add(syncHistory);
        }
        // 同期履歴リストを返却
        return list;

    }




}
