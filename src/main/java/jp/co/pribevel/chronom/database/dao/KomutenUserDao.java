/*
 * Reads and writes user rows in the komuten_user SQLite table and joins them with group, sharing
 * and head-office tables to build user and group lists. Each public method opens its own database
 * handle through the inherited getReadableDatabase or getWritableDatabase and closes it in a
 * finally block, so no handle or cursor is held between calls. Most lookups go through query or
 * rawQuery, and their rows are turned into KomutenUser objects by cursorToObject. The join lookups
 * instead fill JoinPlayerEntity objects directly. Write methods wrap their statements in a
 * transaction that is committed only when no exception occurs first. Version and sync-time methods
 * work on the local_version_no and local_sync_datetime columns across the whole table.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.JoinPlayerEntity;
import jp.co.pribevel.chronom.database.entity.KomutenUser;

/****************************************************************
* ユーザーマスタ(Dao).<br>
* <br>
* @see jp.co.pribevel.android.database.Table
****************************************************************/
public class KomutenUserDao extends Table<KomutenUser> {

    /** デバッグ用タグ */
    private static final String TAG = KomutenUserDao.class.getSimpleName();

    /** テーブル名 */
    public static final String TABLE_NAME = "komuten_user";

    /** user_id */
    public static final String COLUMN_ID = "id";

    /** password */
    public static final String COLUMN_PW = "pw";

    /** 並び順 */
    public static final String COLUMN_JUN = "jun";

    /** 管理者権限  */
    public static final String COLUMN_KENGEN = "kengen";

    /** 本部マスタ　No */
    public static final String COLUMN_KOUMUTEN_NO = "koumuten_no";

    /** ユーザ名	 */
    public static final String COLUMN_NAME = "name";

    /** 登録日時 */
    public static final String COLUMN_IN_DATE = "in_date";

    /** 更新日時 */
    public static final String COLUMN_UP_DATE = "up_date";

    /** 削除フラグ  */
    public static final String COLUMN_DELETE_FLG = "delete_flg";

    /** 削除不可フラグ */
    public static final String COLUMN_NON_DELETE_FLG = "non_delete_flg";

    /** 本部ユーザーマスタ No */
    public static final String COLUMN_KOUMUTEN_USER_NO = "koumuten_user_no";

    /** ローカルバージョン番号 */
    public static final String COLUMN_LOCAL_VERSION_NO = "local_version_no";

    /** ローカルシンク日時 */
    public static final String COLUMN_LOCAL_SYNC_DATETIME = "local_sync_datetime";

    /** ローカル作成日時 */
    public static final String COLUMN_LOCAL_CREATE_DATETIME = "local_create_datetime";

    /** ローカル修正日時 */
    public static final String COLUMN_LOCAL_MODIFY_DATETIME = "local_modify_datetime";

    /**
     * コンストラクタ.<br>
     * <br>
     * @param dbNm DB名
     */
    public KomutenUserDao(String dbNm) {
        // The database name is handed to Table, which resolves the readable and writable handles
        // used by every method below.
        super(dbNm);
    }

    /*****************************************************************
     * ユーザーの情報をユーザー番号で1件検索する.<br>
     * <br>
     * @param koumutenUserNo ユーザ番号
     * @return ユーザーの情報
     *****************************************************************/
    public KomutenUser findByKoumutenUserNo(int koumutenUserNo) {

        // The handle is closed in the finally block, so it must not be kept or reused after this
        // method returns.
        SQLiteDatabase database = getReadableDatabase();
        KomutenUser komutenUser = null;
        Cursor cursor = null;

        // An empty column array makes SQLiteDatabase.query select every column, and cursorToObject
        // needs them all.
        String[] columns = {};
        // No delete_flg condition is applied here, so a row flagged as deleted is still found by
        // its user number.
        String selection = COLUMN_KOUMUTEN_USER_NO + " = ? ";
        String[] selectionArgs = {String.valueOf(koumutenUserNo)};

        try {
            Class<KomutenUser> c = KomutenUser.class;
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            ArrayList<KomutenUser> list = cursorToObject(c, cursor);
            // Only the first matching row is returned; with no match, or when the query or mapping
            // throws, the result stays null.
            if (list.size() > 0) {
                komutenUser = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
             // Closing the database after the cursor keeps the cursor from reading through a
             // closed connection.
             database.close();
        }

        return komutenUser;
    }
    /*****************************************************************
     * 本部マスタの情報を本部マスタNoで1件検索する.<br>
     * <br>
     * @param koumutenNo 本部マスタNo
     * @return 本部ユーザーマスタの情報
     ******************************************************************/
    public KomutenUser findByKoumutenNo(int koumutenNo) {

        SQLiteDatabase database = getReadableDatabase();
        KomutenUser komutenUser = null;
        Cursor cursor = null;

        String[] columns = {};
        // Many users can share one koumuten_no, and with no ORDER BY the row picked by list.get(0)
        // is whichever SQLite returns first. Only rows with delete_flg 0 are considered.
        String selection = COLUMN_DELETE_FLG + " =  0 AND " + COLUMN_KOUMUTEN_NO + " = ? ";
        String[] selectionArgs = {String.valueOf(koumutenNo)};

        try {
            Class<KomutenUser> c = KomutenUser.class;
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            ArrayList<KomutenUser> list = cursorToObject(c, cursor);
            if (list.size() > 0) {
                komutenUser = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return komutenUser;
    }
    /*****************************************************************
     * 該当テーブルの内容を全て取得する.<br>
     * <br>
     * @return 該当テーブルの全状態
     ******************************************************************/
    @Override
    public ArrayList<KomutenUser> findAll() {
        SQLiteDatabase database = getReadableDatabase();
        ArrayList<KomutenUser> list = new ArrayList<KomutenUser>();
        Cursor cursor = null;

        String[] columns = {};
        // An empty selection string adds no WHERE clause, so every row is returned, including rows
        // with delete_flg set.
        String selection = "";
        String[] selectionArgs = {};

        try {
            Class<KomutenUser> c = KomutenUser.class;
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            // If the query throws, list keeps the empty ArrayList created above, so callers never
            // receive null here.
            list = cursorToObject(c, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
             database.close();
        }

        return list;
    }

    /*****************************************************************
     * 該当テーブルに該当データを保存する.<br>
     * <br>
     * @param komutenUser 保存対象のデータ
     * @return insert結果
     ******************************************************************/
    @Override
    public int save(KomutenUser komutenUser) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            // If anything throws before setTransactionSuccessful, endTransaction in the finally
            // block rolls the insert back and the exception reaches the caller.
            database.beginTransaction();
            Class<?> cls = komutenUser.getClass();
            ContentValues values = objectToValues(cls, komutenUser);
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails without
            // throwing, so -1 here means nothing was stored.
            ret = (int)database.insert(TABLE_NAME, null, values);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return ret;
    }
    /*****************************************************************
     * 該当テーブルの該当データを削除する.<br>
     * <br>
     * @param obj 削除対象のデータ
     * @return 削除レコード数
     ******************************************************************/
    @Override
    public int remove(KomutenUser obj) {
        // No catch block is present, so a failure in delete propagates after the finally block has
        // ended the transaction and closed the handle.
        SQLiteDatabase db = getWritableDatabase();
        int ret = 0;

        try {
            db.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_KOUMUTEN_USER_NO).append(" = ?");
            // This deletes the rows whose koumuten user number equals this user's, and ret counts
            // them.
            ret = db.delete(TABLE_NAME, whereClause.toString(), new String[]{String.valueOf(obj.getKoumutenUserNo())});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

        return ret;
    }

    /***************************************************************************************
    　 *ユーザIDとパスワードで該当データの情報を検索する.<br>
    　 * <br>
    　 * @param userID ユーザID
    　 * @param userPwd パスワード
    　 * @return 本部ユーザーマスタ情報
     ***************************************************************************************/
    public KomutenUser findByIdAndPw(String userID, String userPwd) {

        String[] columns = {};
        // Both values are bound as parameters and matched exactly; with SQLite's default text
        // comparison, "abc" and "ABC" are different IDs. Rows with delete_flg set are not
        // excluded.
        String selection = COLUMN_ID + " = ? AND " + COLUMN_PW + " = ? ";
        String[] selectionArgs = {userID, userPwd };
        KomutenUser komutenUser = null;

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;

        try {
            Class<KomutenUser> c = KomutenUser.class;
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            ArrayList<KomutenUser> list = cursorToObject(c, cursor);
            if (list.size() > 0) {
                komutenUser = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
             database.close();
        }

        return komutenUser;
    }

    /***************************************************************************************
     * グループマスタNoで該当データtの情報をリストで取得する.<br>
     * <br>
     * @param koumutenGroupNo グループマスタNo
     * @return 本部ユーザマスタ群
     ***************************************************************************************/
    public ArrayList<KomutenUser> findByKomutenUserByGroupNo(int koumutenGroupNo) {

        ArrayList<KomutenUser> list = new ArrayList<KomutenUser>();
        String[] columns = {};

        // The subquery collects user numbers from non-deleted rows of komuten_grouplist for the
        // given group. The user rows themselves are not filtered by delete_flg.
        String selection =
                " " + COLUMN_KOUMUTEN_USER_NO + " IN " +
                        "(SELECT koumuten_user_no FROM " +
                            "komuten_grouplist WHERE " +
                            "delete_flg = 0 AND koumuten_group_no = ? )";

        String[] selectionArgs = {String.valueOf(koumutenGroupNo)};

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        try {
            Class<KomutenUser> c = KomutenUser.class;
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            // On an exception the method returns the empty list created above.
            list = cursorToObject(c, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }


    /***************************************************************************************
     * 本部マスタNoと本部ユーザマスタNoで該当データの情報をリストで取得する.<br>
     * <br>
     * @param koumutenNo 本部マスタNo
     * @param koumutenUserNo 本部ユーザーマスタNo
     * @return 本部ユーザマスタ情報
     ***************************************************************************************/
    public ArrayList<KomutenUser> findShareUserByKoumutenNo(int koumutenNo, int koumutenUserNo) {

        ArrayList<KomutenUser> list = new ArrayList<KomutenUser>();
        String[] columns = {};

        // The subquery collects the users that the given user shares schedules with
        // (koumuten_user_no_c), and the outer condition keeps only those belonging to the given
        // koumuten_no.
        String selection =
                " " + COLUMN_KOUMUTEN_USER_NO + " IN " +
                        "(SELECT koumuten_user_no_c FROM " +
                            "schedule_share_user WHERE " +
                            "delete_flg = 0 AND koumuten_user_no= ? ) AND " +
                        COLUMN_KOUMUTEN_NO + "= ? ";

        // Placeholders bind in order of appearance, so the user number must come first and the
        // koumuten number second.
        String[] selectionArgs = {String.valueOf(koumutenUserNo), String.valueOf(koumutenNo)};

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;

        try {
            Class<KomutenUser> c = KomutenUser.class;
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            list = cursorToObject(c, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return list;
    }

    /******************************************************
     * ユーザーマスタNOで関わるデータ全ての本部ユーザマスタNOを取得する.<br>
     * <br>
     * @param koumutenUserNo ユーザマスタNO
     * @return 本部ユーザマスタ一覧
     ***************************************************************************/
    public ArrayList<KomutenUser> findAllShareUserByKomutenNo(int koumutenUserNo) {

        // The first query returns the non-deleted users of the same head office as the given user,
        // tagged with type 1 and ordered by jun.
        String sql = "SELECT 1 type, * FROM " + TABLE_NAME +
                " WHERE delete_flg = 0 AND koumuten_no in (SELECT koumuten_no FROM " + TABLE_NAME +
                " WHERE " + COLUMN_KOUMUTEN_USER_NO + " = ?) order by type,jun ";
        // The second query returns the non-deleted users listed as share targets of the given
        // user, tagged with type 2 and ordered by koumuten_no.
        String sql_1 = "SELECT 2 type, * FROM " + TABLE_NAME +
                " WHERE delete_flg = 0 AND koumuten_user_no in (SELECT koumuten_user_no_c FROM schedule_share_user" +
                " WHERE koumuten_user_no = ?) order by koumuten_no ";
        String strUserNo = String.valueOf(koumutenUserNo);
        // Each query has exactly one placeholder, so the same one-element argument array serves
        // both.
        String[] selectionArgs = {strUserNo};

        ArrayList<KomutenUser> list = new ArrayList<KomutenUser>();
        Cursor cursor = null;
        Cursor cursorTemp = null;

        SQLiteDatabase database = getReadableDatabase();
        try {
            Class<KomutenUser> c = KomutenUser.class;
            cursor = database.rawQuery(sql, selectionArgs);
            list = cursorToObject(c, cursor);

            Class<KomutenUser> c1 = KomutenUser.class;
            cursorTemp = database.rawQuery(sql_1, selectionArgs);
            ArrayList<KomutenUser> listTemp = cursorToObject(c1, cursorTemp);
            // The same-office users come first and the shared users follow; a user matched by both
            // queries appears twice in the result.
            list.addAll(listTemp);

        } catch (Exception e) {
            // If the second query fails, list still holds the first query's rows, so a partial
            // result can be returned.
            e.printStackTrace();
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
            if (cursorTemp != null && ! cursorTemp.isClosed()) {
                cursorTemp.close();
            }
            database.close();
        }
        return list;
    }

    /*******************************************************
     * 該当テーブルに該当データの中身を取得する.<br>
     * <br>
     * @param clazz 保存対象のクラス
     * @param cursor データベースより取得したCursor
     * @return 保存対象のクラス群
     ******************************************************/
    @Override
    public ArrayList<KomutenUser> cursorToObject(Class<KomutenUser> clazz, Cursor cursor) throws Exception {
        ArrayList<KomutenUser> list = new ArrayList<KomutenUser>();

        // A null cursor yields an empty list. Each moveToNext advances one row until the cursor is
        // exhausted.
        while (cursor != null && cursor.moveToNext()) {
            KomutenUser user = new KomutenUser();
            // When a column is missing, getColumnIndex returns -1 and the getter throws. That row
            // is logged and skipped, and the loop goes on with the next row.
            try{
                user.setKoumutenUserNo(cursor.getInt(cursor.getColumnIndex(COLUMN_KOUMUTEN_USER_NO)));
                user.setKoumutenNo(cursor.getInt(cursor.getColumnIndex(COLUMN_KOUMUTEN_NO)));
                user.setKengen(cursor.getString(cursor.getColumnIndex(COLUMN_KENGEN)));
                user.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                user.setInDate(cursor.getString(cursor.getColumnIndex(COLUMN_IN_DATE)));
                user.setUpDate(cursor.getString(cursor.getColumnIndex(COLUMN_UP_DATE)));
                user.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                user.setPw(cursor.getString(cursor.getColumnIndex(COLUMN_PW)));
                user.setDeleteFlg(cursor.getString(cursor.getColumnIndex(COLUMN_DELETE_FLG)));
                user.setNonDeleteFlg(cursor.getString(cursor.getColumnIndex(COLUMN_NON_DELETE_FLG)));
                user.setKoumutenUserNo(cursor.getInt(cursor.getColumnIndex(COLUMN_KOUMUTEN_USER_NO)));
                user.setLocalVersionNo(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_VERSION_NO)));
                user.setJun(cursor.getInt(cursor.getColumnIndex(COLUMN_JUN)));
                user.setLocalSyncDatetime(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_SYNC_DATETIME)));
                user.setLocalCreateDatetime(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_CREATE_DATETIME)));
                user.setLocalModifyDatetime(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_MODIFY_DATETIME)));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                continue;
            }
            list.add(user);
        }

        return list;
    }

    /*****************************************************************************************
     * ユーザーNoで該当データの本部マスタNoを一覧として取得する.<br>
     * <br>
     * @param koumutenUserNo ユーザーNo
     * @return 参加グルプ集合
     ******************************************************************************************/
    public List<JoinPlayerEntity> findJoinGruopByUserNo(int koumutenUserNo) {
        List<JoinPlayerEntity> joinPlayerList = null;
        // The first part returns non-deleted groups of the user's head office as type 0. The
        // second part returns, as type 1, the head offices of users the given user shares with.
        // GROUP BY no removes duplicate numbers within each part, while UNION ALL keeps the two
        // parts separate, so one number can appear once per type.
        String sqlStr = "SELECT 0 type, a.koumuten_group_no no, a.name " +
                "FROM komuten_group a " +
                "INNER JOIN " + KomutenUserDao.TABLE_NAME + " b " +
                "ON a.koumuten_no = b.koumuten_no " +
                "WHERE b.koumuten_user_no = ? " +
                "AND a.delete_flg =0 " +
                "GROUP BY no " +
                "UNION ALL " +
                "SELECT 1 type , c.koumuten_no no, c.name " +
                "FROM schedule_share_user a " +
                "LEFT JOIN " + KomutenUserDao.TABLE_NAME + " b " +
                "ON a.koumuten_user_no_c = b.koumuten_user_no " +
                "LEFT JOIN komuten c " +
                "ON b.koumuten_no = c.koumuten_no " +
                "WHERE a.koumuten_user_no = ? " +
                "GROUP BY no ";

        // The user number is bound twice, once for each SELECT of the union.
        String[] selectionArgs = {String.valueOf(koumutenUserNo), String.valueOf(koumutenUserNo)};
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();
        try {
            // No catch block is present, so a query error propagates after the finally block
            // closes the cursor and the handle.
            cursor = database.rawQuery(sqlStr, selectionArgs);

            // When the query returns no rows, joinPlayerList stays null rather than empty, so
            // callers must check for null.
            if (cursor != null && cursor.getCount() > 0) {
                joinPlayerList = new ArrayList<JoinPlayerEntity>();

                while (cursor.moveToNext()) {
                    JoinPlayerEntity joinPlayerEntity = new JoinPlayerEntity();

                    joinPlayerEntity.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    joinPlayerEntity.setGroupNo(cursor.getInt(cursor.getColumnIndex("no")));
                    joinPlayerEntity.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
                    joinPlayerList.add(joinPlayerEntity);
                }
            }
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }

            database.close();
        }

        return joinPlayerList;
    }

    /***************************************************************************************
     * ユーザーNoで該当データの本部ユーザーNoを一覧として取得する.<br>
     * <br>
     * @param koumutenUserNo ユーザーNo
     * @return 本部ユーザーNo集合
     ***************************************************************************************/
    public List<JoinPlayerEntity> findJoinPlayerByUserNo(int koumutenUserNo) {
        List<JoinPlayerEntity> joinPlayerList = null;
        // The first part returns the non-deleted users of the user's own head office as type 0.
        // The second part returns the non-deleted users the given user shares with as type 1.
        // UNION removes only rows identical in every column, so a user found by both parts still
        // appears twice, with types 0 and 1. The result is sorted by type and then by jun.
        String sqlStr = "SELECT 0 type, " + KomutenUserDao.COLUMN_KOUMUTEN_USER_NO + ", " +
                KomutenUserDao.COLUMN_NAME + "," +KomutenUserDao.COLUMN_JUN +
                " FROM " + KomutenUserDao.TABLE_NAME + " WHERE " +
                KomutenUserDao.COLUMN_DELETE_FLG + " = 0 AND " +
                KomutenUserDao.COLUMN_KOUMUTEN_NO + " in (SELECT " +
                KomutenUserDao.COLUMN_KOUMUTEN_NO + " FROM " +
                KomutenUserDao.TABLE_NAME + " WHERE " +
                KomutenUserDao.COLUMN_KOUMUTEN_USER_NO + " = ?) UNION SELECT 1 type, " +
                KomutenUserDao.COLUMN_KOUMUTEN_USER_NO + ", " +
                KomutenUserDao.COLUMN_NAME + "," +KomutenUserDao.COLUMN_JUN +
                " FROM " + KomutenUserDao.TABLE_NAME + " WHERE " +
                KomutenUserDao.COLUMN_DELETE_FLG + " = 0 AND " +
                KomutenUserDao.COLUMN_KOUMUTEN_USER_NO + " in (SELECT " +
                "koumuten_user_no_c FROM " +
                "schedule_share_user WHERE " +
                "koumuten_user_no = ?) " +
                " order by type,jun";

        // The user number is bound twice, once for each placeholder in the union.
        String[] selectionArgs = {String.valueOf(koumutenUserNo), String.valueOf(koumutenUserNo)};
        Cursor cursor = null;
        SQLiteDatabase database = getReadableDatabase();

        try {
            cursor = database.rawQuery(sqlStr, selectionArgs);

            // An empty result leaves joinPlayerList null, just as in findJoinGruopByUserNo.
            if (cursor != null && cursor.getCount() > 0) {
                joinPlayerList = new ArrayList<JoinPlayerEntity>();

                while (cursor.moveToNext()) {
                    JoinPlayerEntity joinPlayerEntity = new JoinPlayerEntity();

                    joinPlayerEntity.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    joinPlayerEntity.setKoumutenUserNoS(cursor.getInt(cursor.getColumnIndex("koumuten_user_no")));
                    joinPlayerEntity.setUserName(cursor.getString(cursor.getColumnIndex("name")));
                    joinPlayerList.add(joinPlayerEntity);
                }
            }
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return joinPlayerList;
    }

    /**************************************************************
     * ユーザー一覧を保存する<br>
     * <br>
     * @param komutenUserMList ユーザーマスタのリスト
     * @return 保存できた件数
     ***************************************************************/
    public int saveList(ArrayList<KomutenUser> komutenUserMList) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            database.beginTransaction();

            // Every user is inserted inside the single transaction opened above. A null list would
            // throw here and the transaction would be rolled back.
            for (KomutenUser komutenUser : komutenUserMList) {
                Class<?> cls = komutenUser.getClass();
                ContentValues values = objectToValues(cls, komutenUser);
                // A failed insert returns -1 and is not counted. For example, with three users
                // where one insert fails, ret is 2 and the other two rows are still committed.
                if (database.insert(TABLE_NAME, null, values) > 0) {
                    ret++;
                }
            }

            // The commit keeps every insert that succeeded, even when some inserts were not
            // counted.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**************************************************************
     * 該当バーションに該当データを削除するする.<br>
     * <br>
     * @param versionNo バージョン番号.
     * @return 削除済みデータ数
     ***************************************************************/
    public int removeByVersionNo(String versionNo) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            database.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");
            // Only rows whose local_version_no equals versionNo exactly are deleted; ret is the
            // number removed, 0 when none match.
            ret = database.delete(TABLE_NAME, whereClause.toString(), new String[]{versionNo});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /***************************************************************
     * ユーザーマスタのバージョン番号を更新する.<br>
     * <br>
     * @param localVersionNo 更新対象のバージョンNo.
     * @return 更新済みデータ数
     ***************************************************************/
    public int updateVersionNo(String localVersionNo) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_LOCAL_VERSION_NO, localVersionNo);
            // A null where clause makes update apply to every row, so the whole table is set to
            // localVersionNo, and ret counts all rows.
            ret = database.update(TABLE_NAME, cv, null, new String[] {} );
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /*****************************************************************************
     *　ユーザーマスタの該当データのSyncデート最大値を取得する.<br>
     * <br>
     * @return SyncMaxDate.
     ****************************************************************************/
    public String findSynMaxDate() {
        // MAX without GROUP BY always yields one row; on an empty table, or when every sync time
        // is null, that row holds null.
        String sql = "SELECT";
        sql += " MAX(" + COLUMN_LOCAL_SYNC_DATETIME + ")";
        sql += " FROM " + TABLE_NAME + " ";

        Cursor cursor = null;
        String retDate = null;

        SQLiteDatabase database = getReadableDatabase();
        try {
            cursor = database.rawQuery(sql, null);
            // Because one row always comes back, retDate gets the column value, which can be null.
            if (cursor.moveToFirst()) {
                retDate = cursor.getString(0);
            }
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return retDate;
    }

    /***************************************************************************************
     * ユーザーマスタの該当データのSync日時の最新値を取得する.<br>
     * <br>
     * @return SyncTime
     ***************************************************************************************/
    public String findLastSyncTime() {

        // The empty-string default survives only if moveToFirst fails. An empty table still
        // returns one row whose MAX is null, so null is returned in that case.
        String syncTime = "";
        String sql = "SELECT MAX(" + COLUMN_LOCAL_SYNC_DATETIME + ") FROM " + KomutenUserDao.TABLE_NAME;

        Cursor cursor = null;

        SQLiteDatabase database = getReadableDatabase();
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                syncTime = cursor.getString(0);
            }
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }

        return syncTime;
    }
}
