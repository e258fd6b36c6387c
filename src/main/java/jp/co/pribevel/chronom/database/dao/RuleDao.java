/*
 * Stores and reads rule rows in the SQLite table named rule, extending Table for handle access and
 * object-to-value mapping. Each method opens its own database handle and closes it in a finally
 * block. Inserts, deletes and the version update run inside a transaction that commits only when
 * no exception is thrown first. findAll maps full rows through the inherited cursorToObject.
 * findByKoumutenNo instead fills only the rule number and title.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.Rule;

/****************************************************************
* ルールマスタ（DAO）.<br>
* <br>
* @see jp.co.pribevel.android.database.Table
****************************************************************/
public class RuleDao extends Table<Rule> {

	/** テーブル名 */
    public static final String TABLE_NAME = "rule";

    /** タイトル */
    private static final String COLUMN_TITLE = "title";

    /** ルールマスタNo */
    public static final String COLUMN_RULE_NO = "rule_no";

    /** 本部マスタNo */
    public static final String COLUMN_KOUMUTEN_NO = "koumuten_no";

    /** 登録日時 */
    public static final String COLUMN_IN_DATE = "in_date";

    /** 更新日時 */
    public static final String COLUMN_UP_DATE = "up_date";

    /** 削除フラグ */
    public static final String COLUMN_DELETE_FLG = "delete_flg";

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
     * @param dataBaseName DB名
     */
    public RuleDao(String dataBaseName) {
        // The database name goes to Table, which supplies the handles used by every method here.
        super(dataBaseName);
    }

    /*****************************************************************
     * 該当テーブルの内容を全て取得する
     * <br>
     * @return 該当テーブルのレコード
     ******************************************************************/
    @Override
    public ArrayList<Rule> findAll() {
        SQLiteDatabase database = getReadableDatabase();
        ArrayList<Rule> list = new ArrayList<Rule>();
        Cursor cursor = null;

        // The empty column array and empty selection select every column of every row, with no
        // WHERE clause.
        String[] columns = {};
        String selection = "";
        String[] selectionArgs = {};

        try {
            Class<Rule> c = Rule.class;
            cursor = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            // On an exception list keeps the empty ArrayList, so null is never returned.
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
     * @param rule 保存対象のデータ
     * @return insert結果
     ******************************************************************/
    @Override
    public int save(Rule rule) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            database.beginTransaction();
            Class<?> cls = rule.getClass();
            ContentValues values = objectToValues(cls, rule);
            // insert returns the new row id, or -1 when it fails without throwing.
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
     * @param rule 削除対象のデータ
     * @return 削除レコード数
     ******************************************************************/
    @Override
    public int remove(Rule rule) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            database.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            // A row is deleted only if both numbers match; for example, rule_no 5 with
            // local_version_no "2" leaves the row 5/"1" in place.
            whereClause.append(COLUMN_RULE_NO).append(" = ? AND ")
                    .append(COLUMN_LOCAL_VERSION_NO).append(" = ? ;");
            // This deletes the rows of this rule number and local version number. A null version
            // number is rejected when bound and the exception reaches the caller.
            ret = database.delete(TABLE_NAME, whereClause.toString(), new String[]{String.valueOf(rule.getRuleNo()), rule.getLocalVersionNo()});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /*****************************************************************
     * 該当テーブルに該当データを一括で保存する.<br>
     * <br>
     * @param rule 保存対象のデータ
     * @return insert結果
     ******************************************************************/
    public int save(ArrayList<Rule> rule) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            database.beginTransaction();

            // Each rule is inserted inside the one transaction; a null list throws here and the
            // transaction rolls back.
            for (Rule r : rule) {
                Class<?> cls = r.getClass();
                ContentValues values = objectToValues(cls, r);
                // A failed insert returns -1 and is not counted, but the rows that did insert are
                // still committed below.
                if(database.insert(TABLE_NAME, null, values) > 0) {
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

    /**************************************************************
     * 該当バーションに該当データを削除するする.<br>
     * <br>
     * @param versionNo バージョン番号
     * @return 削除済みデータ数
     ***************************************************************/
    public int removeByVersionNo(String versionNo) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            database.beginTransaction();
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");
            // Rows whose local_version_no exactly equals versionNo are removed; ret is their
            // count, 0 when none match.
            ret = database.delete(TABLE_NAME, whereClause.toString(), new String[]{versionNo});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**************************************************************
     * ルールマスタのバージョン番号を更新する.<br>
     * <br>
     * @param localVersionNo 更新対象のバージョンNo
     * @return 更新済みデータ数
     ***************************************************************/
    public int updateVersionNo(String localVersionNo) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;

        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_LOCAL_VERSION_NO, localVersionNo);
            // A null where clause updates every row, so after this call all rules carry
            // localVersionNo.
            ret = database.update(TABLE_NAME, cv, null, new String[] {} );
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**************************************************************
     * 本部マスタNoに該当するルール一覧を取得する.<br>
     * <br>
     * @param koumutenNo 本部マスタNo
     * @return ルールマスタのリスト
     ***************************************************************/
    public List<Rule> findByKoumutenNo(int koumutenNo) {
        List<Rule> ruleList = new ArrayList<Rule>();
        // Only the rule number and title are read, so the other fields of each Rule keep their
        // default values.
        String[] columns = {COLUMN_RULE_NO, COLUMN_TITLE};
        // No delete_flg condition is applied, so deleted rules for this koumuten_no are returned
        // as well.
        String selection = COLUMN_KOUMUTEN_NO + "=?";
        String[] selectionArgs = {String.valueOf(koumutenNo)};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        try {
            // No catch block is present, so a query error reaches the caller after the finally
            // block closes the cursor and the handle.
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);

            // With no matching rows the loop never runs and an empty list is returned.
            while (cursor.moveToNext()) {
                Rule rule = new Rule();
                rule.setRuleNo(cursor.getInt(cursor.getColumnIndex(COLUMN_RULE_NO)));
                rule.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                ruleList.add(rule);
            }
        } finally {
        	if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        	db.close();
        }

        return ruleList;
    }
}
