/*
 * Base Service for HTTP work whose getApplicationContext casts the application context to
 * MainApplication, throwing ClassCastException if the application is any other class.
 */
package jp.co.pribevel.android.service;

import android.app.Service;

import jp.co.pribevel.android.MainApplication;

/**
 * @description	HTTP通信用サービスの基底クラス。
 */
public abstract class HttpService extends Service {

	/**
	 * @description	アプリケーションコンテキスト取得後にキャストしたものを返す
	 */
	public MainApplication getApplicationContext() {

		return (MainApplication)super.getApplicationContext();

	}

}
