/*
 * Reads and writes the komuten_sch_colours table, which holds a workplace's own text for colours
 * kept in the sch_colours table. Besides the plain insert, delete and bulk version stamping shared
 * with the other DAOs, two methods left-join sch_colours with this table's rows for one
 * koumuten_no, so every colour is returned even when the workplace has no text for it. Each method
 * opens its own database handle and closes it in finally, so calls share no state. Writes run in
 * transactions that commit only when setTransactionSuccessful is reached.
 */
package jp.co.pribevel.chronom.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.pribevel.android.database.Table;
import jp.co.pribevel.chronom.database.entity.EventColorCell;
import jp.co.pribevel.chronom.database.entity.KomutenSchColours;

/**
 * 作業場　・　スケジュール
 */
public class KomutenSchColoursDao extends Table<KomutenSchColours> {

    /**
     * Table and column names for komuten_sch_colours; the join queries below spell these names out
     * as literal SQL instead of using the constants.
     */
    public static final String TABLE_NAME               = "komuten_sch_colours";
    public static final String COLUMN_ID        		= "id";
    public static final String COLUMN_KOUMUTEN_NO 		= "koumuten_no";
    public static final String COLUMN_SCH_COLOUR_ID 	= "sch_colour_id";
    public static final String COLUMN_TEXT            	= "text";
    public static final String COLUMN_LOCAL_VERSION_NO  = "local_version_no";
    public static final String COLUMN_LOCAL_CREATE_DATETIME   				= "local_create_datetime";
    public static final String COLUMN_LOCAL_MODIFY_DATETIME  				= "local_modify_datetime";
    public static final String COLUMN_LOCAL_SYNC_DATETIME					= "local_sync_datetime";

    public KomutenSchColoursDao(String dbNm) {
        super(dbNm);
    }

    /**
     * Returns every row as entities built by the inherited cursorToObject helper.
     */
    @Override
    public ArrayList<KomutenSchColours>findAll() {
        ArrayList<KomutenSchColours> result = new ArrayList<KomutenSchColours>();
        // Empty columns and an empty selection make SQLiteDatabase.query select all columns of all
        // rows.
        String[] columns = {};
        String selection = "";
        String[] selectionArgs = {};

        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            Class<KomutenSchColours> entityClass = KomutenSchColours.class;
            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            // A thrown exception is printed and the empty list created above is returned in place
            // of the rows.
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
     * Inserts one row and returns the new row ID narrowed to int, or -1 when the insert fails.
     */
    @Override
    public int save(KomutenSchColours komutenSchColours) {
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;
        try {
            database.beginTransaction();

            Class<?> clazz = komutenSchColours.getClass();
            ContentValues values = objectToValues(clazz, komutenSchColours);
            long id = database.insert(TABLE_NAME, null, values);
            ret = (int) id;

            // Commits the insert; if objectToValues or insert throws first, endTransaction rolls
            // back and the exception propagates after the database is closed.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
        return ret;
    }

    /**
     * 作業場に登録されている指定のイベント色を取得する
     * @return EventColorCell
     */
    public EventColorCell findEventColorCell(int colorId,int koumuten_no){
        // Stays null when sch_colours has no row with colorId; that null is what the caller
        // receives.
        EventColorCell eventColorCell = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" select  a.id,a.light_color,b.text from sch_colours a");
        sb.append(" left  join");
        sb.append("(");
        // The subquery keeps only this workplace's rows before the join, so text from other
        // workplaces never attaches to a colour.
        sb.append("select * from komuten_sch_colours where koumuten_no=");
        sb.append(String.valueOf(koumuten_no));
        sb.append(")");
        sb.append(" b");
        // Because the join is a LEFT JOIN, a colour with no text for this workplace still yields a
        // row, with text null.
        sb.append(" on a.id=b.sch_colour_id");
        sb.append(" where ");
        sb.append(" a.id=");
        // Both numbers are written into the SQL text as decimal digits, so rawQuery is given no
        // bind arguments.
        sb.append(String.valueOf(colorId));

        Cursor cursor = null;
        SQLiteDatabase database = getWritableDatabase();
        try {
            cursor = database.rawQuery(sb.toString(),
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                eventColorCell = new EventColorCell();
                // Only the first row is read; if the workplace has several rows for the same
                // colour, the rest are ignored.
                cursor.moveToNext();
                eventColorCell.setId(cursor.getInt(cursor.getColumnIndex("id")));
                eventColorCell.setLightColor(cursor.getString(cursor.getColumnIndex("light_color")));
                // Unlike the list method, this does not set koumuten_no on the cell.
                eventColorCell.setText(cursor.getString(cursor.getColumnIndex("text")));
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
        return eventColorCell;
    }


    /**
     * 作業場に登録されているイベント色の全特定
     * @return ArrayList<EventColorCell>
     */
    public ArrayList<EventColorCell> findAddEventColorCellList(int koumuten_no){
        // Returned empty, never null, when the query yields no rows.
        ArrayList<EventColorCell> addEventColorCellList = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        // Same join as findEventColorCell without the colour filter: one row per sch_colours
        // entry, or one per matching row when a workplace has several rows for a colour, in no set
        // order.
        sb.append(" select a.id,a.light_color,b.text from sch_colours a");
        sb.append(" left  join");
        sb.append("(");
        sb.append("select * from komuten_sch_colours where koumuten_no=");
        sb.append(String.valueOf(koumuten_no));
        sb.append(")");
        sb.append(" b");
        sb.append(" on a.id=b.sch_colour_id");
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sb.toString(),
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()){
                    EventColorCell eventColorCell = new EventColorCell();
                    eventColorCell.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    eventColorCell.setLightColor(cursor.getString(cursor.getColumnIndex("light_color")));
                    eventColorCell.setText(cursor.getString(cursor.getColumnIndex("text")));
                    // Each cell is tagged with the requested koumuten_no, since the selected
                    // columns do not include it.
                    eventColorCell.setKoumuten_no(koumuten_no);
                    addEventColorCellList.add(eventColorCell);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.close();
        }
        return addEventColorCellList;
    }

    /**
     * 指定の localVersionNo のレコードを削除する。
     * @param komutenSchColours
     * @return
     */
    @Override
    public int remove(KomutenSchColours komutenSchColours) {
        // Deletes every row whose local_version_no equals the entity's value and returns the count
        // removed.
        SQLiteDatabase database = getWritableDatabase();
        int ret = 0;
        try {
            database.beginTransaction();

            StringBuilder where = new StringBuilder();
            where.append(COLUMN_LOCAL_VERSION_NO).append(" = ?");
            // String.valueOf turns the entity's version into the text bound to the placeholder.
            ret = database.delete(TABLE_NAME, where.toString(), new String[]{String.valueOf(komutenSchColours.getLocalVersionNo())});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }

    /**
     * Inserts all entities in one transaction and returns how many inserts gave a positive row ID.
     */
    public int saveList(ArrayList<KomutenSchColours> komutenSchColoursList) {
        int ret = 0;
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            for (KomutenSchColours komutenSchColours : komutenSchColoursList) {
                Class<?> clazz = komutenSchColours.getClass();
                ContentValues values = objectToValues(clazz, komutenSchColours);
                long id = database.insert(TABLE_NAME, null, values);
                // Inserts that return -1 are not counted but do not stop the commit; five entities
                // with two failures store three rows and return 3.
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
            // The version is bound as text, and the number of deleted rows is returned, 0 when
            // none match.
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

            // A null where clause makes the new local_version_no apply to every row; the count of
            // changed rows is returned.
            ret = database.update(TABLE_NAME, cv, null, new String[]{});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        return ret;
    }



}
