/*
 * Keeps values for the logged-in user in a HashMap held only in memory, keyed by string; each put
 * overload stores one type and the matching getter casts it back.
 */
package jp.co.pribevel.android;

import android.content.Context;

import java.util.HashMap;

/**
 * ログイン中の情報を保持するセッションクラス<br>
 * 値はメモリ上にのみ保持され、アプリケーション再起動またはremoveAllで消える。<br>
 *
 */
public class Session {

	/** 保持する値 */
	private HashMap<String, Object> values = new HashMap<String, Object>();

	public Session(Context context) {
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, int value) {
		values.put(key, value);
	}

	public void put(String key, boolean value) {
		values.put(key, value);
	}

	/**
	 * @return 値が無い場合はnull
	 */
	public String getString(String key) {
		// Each key must be read with the getter for the type it was put with; reading an int value
		// with getString throws ClassCastException.
		return (String) values.get(key);
	}

	/**
	 * @return 値が無い場合は0
	 */
	public int getInt(String key) {
		Integer value = (Integer) values.get(key);
		return value == null ? 0 : value;
	}

	/**
	 * @return 値が無い場合はfalse
	 */
	public boolean getBoolean(String key) {
		Boolean value = (Boolean) values.get(key);
		return value == null ? false : value;
	}

	/**
	 * 全ての値を削除する（ログアウト時）
	 */
	public void removeAll() {
		values.clear();
	}
}
