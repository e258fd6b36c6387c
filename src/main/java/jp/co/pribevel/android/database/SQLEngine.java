/*
 * Base class for database access. The constructor turns a name into a prefixed file name and opens
 * a SQLiteImpl helper whose version is the app's versionCode. Subclasses reach the database only
 * through the protected accessors, which delegate to that helper.
 */
package jp.co.pribevel.android.database;

import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.pribevel.android.MainApplication;

/**
 * データベース関連の共通基底クラス<br>
 * SQLが必要な場合は、このクラスを継承して取り扱うすべてのテーブルに1対1で対応する<br>
 * 派生クラスを作成して利用する。<br>
 *
 */
public abstract class SQLEngine {

	/** データベースファイル定義のsuffix */
	private static final String DATABASE_SUFFIX = ".db";

	/** 全データベースファイルに共通するprefix */
	private static final String DATABASE_PREFIX = SQLEngine.class.getPackage().getName();

	/* SQLiteOpenHelperの実体 */
	private SQLiteOpenHelper SQLiteHelper = null;

	/**
	 * コンストラクタ
	 *
	 * @param dataBaseName データベース名
	 */
	protected SQLEngine(String dataBaseName) {

		// データベース名がnullの場合はinstanceを作成しない。
		if (dataBaseName != null) {
			// For example, "schedule" gives "jp.co.pribevel.android.database_schedule.db".
			final String db_name = getDatabaseFileName(dataBaseName);
			// The versionCode serves as the schema version, so an install with a higher
			// versionCode makes SQLiteOpenHelper run onUpgrade the next time the database is
			// opened.
			try {
				final int version = MainApplication.getInstance().getPackageManager()
						.getPackageInfo(MainApplication.getInstance().getPackageName(), 0).versionCode;
				SQLiteHelper = new SQLiteImpl(MainApplication.getInstance(), db_name, null, version);
			} catch (PackageManager.NameNotFoundException e) {
				// If the lookup fails, or the name was null, SQLiteHelper stays null and the
				// accessor methods below cannot be used.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 書き込み可能なSQLiteDatabaseクラスを取得する。<br>
	 * 内部でSQLiteOpenHelperから適切なデータベースを選択して返却する。<br>
	 * 対象のデータベースが存在しない場合は、スキーマを作成し、テーブルを補完した上で返却する。
	 *
	 * @return SQLiteDatabaseクラスのインスタンス
	 */
	protected final SQLiteDatabase getWritableDatabase() {
		return SQLiteHelper.getWritableDatabase();
	}

	/**
	 * 読み込み可能なSQLiteDatabaseクラスを取得する。<br>
	 * 内部でSQLiteOpenHelperから適切なデータベースを選択して返却する。<br>
	 * 対象のデータベースが存在しない場合は、スキーマを作成し、テーブルを補完した上で返却する。
	 *
	 * @return SQLiteDatabaseクラスのインスタンス
	 */
	protected final SQLiteDatabase getReadableDatabase() {
		return SQLiteHelper.getReadableDatabase();
	}

	/**
	 * データベースを閉じる
	 */
	protected final void close() {
		SQLiteHelper.close();
	}

	/**
	 * データベース名からデータベースファイル名を取得する。
	 *
	 * @param dataBaseName データベース名
	 * @return データベースファイル名
	 */
	public static String getDatabaseFileName(String dataBaseName) {
		// The result depends only on the name, so two subclasses given the same name open the same
		// database file.
		final StringBuilder builder = new StringBuilder(DATABASE_PREFIX).append("_")
				.append(dataBaseName).append(DATABASE_SUFFIX);
		return builder.toString();
	}

}
