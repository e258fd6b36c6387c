package jp.co.pribevel.android.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Builds the schema and data from SQL files under assets/SQL.
 */
public final class SQLiteImpl extends SQLiteOpenHelper {

	/** ログ出力のTAG */
	private static final String TAG = SQLiteImpl.class.getPackage().getName();

	/** SQLファイル読み込み用のAssetManager */
	private AssetManager assetManager = null;

	/** スキーマ新規作成SQL配置ディレクトリ */
	private static final String SQL_CREATE = "SQL/create";

	/** SQL実行ディレクトリ(テーブル拡張依存なし) */
	private static final String SQL_INSERT = "SQL/insert";

	/** マイグレーション利用 */
	private static final String SQL_UPGRADE = "SQL/upgrade";

	protected SQLiteImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		assetManager = context.getResources().getAssets();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Create scripts run before insert scripts so the tables exist for the inserts.
			execSql(db, SQL_CREATE);
			execSql(db, SQL_INSERT);
		} catch (IOException e) {
			Log.e(TAG, "Database create fail.", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Create and insert scripts run again on every upgrade, so they must succeed against
			// an existing database before the migration scripts run.
			execSql(db, SQL_CREATE);
			execSql(db, SQL_INSERT);
			// テーブルのバージョンアップ時に必要なマイグレーションに使うもの
			execSql(db, SQL_UPGRADE);
		} catch (IOException e) {
			Log.e(TAG, "Database create fail.", e);
		}
	}

	private void execSql(SQLiteDatabase db, String dir) throws IOException {
		// Each file runs in its own transaction; an SQLException is logged and rethrown, so the
		// remaining files do not run. SQLiteOpenHelper already wraps onCreate and onUpgrade in a
		// transaction, so a failed file marks that outer one failed, and all scripts plus the
		// version change roll back.
		for (String file : assetManager.list(dir)) {
			final String sqlFile = dir + File.separator + file;
			// Statements are split on every ';', so scripts must not use ';' inside literals or
			// trigger bodies.
			final String[] sqls = readFile(assetManager.open(sqlFile)).split(";");

			db.beginTransaction();
			try {
				for (String sql : sqls) {
					// Skips the blank piece after the last ';'.
					if (sql != null && !"".equals(sql.trim())) {
						db.execSQL(sql);
					}
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(TAG, "Transaction Fail.", e);
				throw e;
			} finally {
				db.endTransaction();
			}
		}
	}

	private String readFile(InputStream is) throws IOException {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")), 2048);
			final StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			return sb.toString();
		} finally {
			if (br != null) {
				br.close();
			}
		}
	}

}
