/*
 * Keeps the running Application in a static field from onCreate and builds one shared Session from
 * it on first request; serviceStop sets a flag that isStoped reads.
 */
package jp.co.pribevel.android;

import android.app.Application;

/**
 * アプリケーションメインクラス<br>
 * このアプリケーションがライフサイクルを持つ限りオブジェクトは保持される。<br>
 *
 */
public class MainApplication extends Application {

	/** 自分自身のinstance */
	static private MainApplication instance;

	/** Sessionクラスのinstance */
	static private Session session;

	private boolean stoped;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onTerminate() {
		// 呼ばれない可能性あり
	}

	static public MainApplication getInstance() {
		return instance;
	}

	/**
	 * Must be called after onCreate, because the Session is built from instance.
	 */
	static public Session getSession() {
		if (session == null) {
			session = new Session(instance);
		}
		return session;
	}

	public void serviceStop() {
		this.stoped = true;
	}

	public boolean isStoped() {
		return stoped;
	}
}
