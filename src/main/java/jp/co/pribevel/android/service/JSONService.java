/*
 * Runs HTTP requests on one background HandlerThread and reports results by broadcast. onCreate
 * starts that thread and builds ServiceHandler on its Looper. Bound callers get the handler
 * through LocalBinder and post Messages to it. Each Message's obj is an Intent carrying the URL as
 * its action and string parameters as extras, and its arg1 picks push or pull. push posts the form
 * through HttpUtility.getResponse and broadcasts the body under JsonResponseReceiver's success or
 * connection-fail action.
 */
package jp.co.pribevel.android.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Set;

import jp.co.pribevel.android.utility.HttpUtility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description	JSONを取り扱う通信用サービス。
 * 				リクエストを受け付け、JsonResponseReceiverに
 * 				対してレスポンスをブロードキャスト。
 */
public class JSONService extends HttpService {

	/**
	 * @description	リクエストのメッセージ構成（ACTION）
	 */

	public static final String ACTION = "action"; 	//動作Key
	/**
	 * These values go in Message.arg1, not in the Intent.
	 */
	public static final int ACTION_PULL = 0;		//!< Pull
	public static final int ACTION_PUSH = 1;		//!< サーバーへのPush

	/**
	 * @description	ロガー用タグ（このクラスのクラス名）
	 */

	private static final String TAG = JSONService.class.getSimpleName();

	/**
	 *  @description	Binder
	 */

	private final IBinder mBinder = new LocalBinder();

	/**
	 *  @description	リクエストを非同期で行うためのスレッド用ルーパー
	 */

	private volatile Looper mServiceLooper;

	/**
	 *  @description	ルーパーに対しリクエストをキューイングするためのハンドラ
	 */

	private volatile ServiceHandler mServiceHandler;

	public class LocalBinder extends Binder {
		public JSONService getService(){
			return JSONService.this;
		}
		/**
		 * @description	直接サービスにアクセスしてハンドラを叩く場合に使用
		 */

		public ServiceHandler getServiceHandler() {
			// Set in onCreate, which runs before onBind, so a bound caller gets a live handler;
			// work sent to it runs on the service's worker thread, not the caller's.
			return mServiceHandler;
		}
	}

	/**
	 * @description	ループスレッドでリクエスト処理を扱うハンドラー
	 */
	public final class ServiceHandler extends Handler {

		//! ハンドラーのコンストラクタ
		/*!
			ハンドラのコンストラクタ
			\param	looper	は	ループ制御を担うルーパークラス
		*/
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			/*
			 * リクエストインテントから情報を取り出す
			 */

			Intent mRequestIntent = (Intent)msg.obj;										//! Fetch the handler message work
			// The URL travels as the intent's action string; a null or malformed action makes
			// URI.create throw on the worker thread.
			URI requestUrl = URI.create(mRequestIntent.getAction());						//! URLを取得
			Bundle params = mRequestIntent.getExtras();										//! HTTPリクエストのパラメータを取得
			ArrayList<NameValuePair> requestParam = new ArrayList<NameValuePair>();

			if(params != null && !params.isEmpty()) {
				Set<String> keys = params.keySet();
				for(String key: keys) {
					// Extras that are not Strings come back from getString as null and are sent as
					// pairs with a null value.
					requestParam.add(new BasicNameValuePair(key, params.getString(key)));
				}
			}

			/*
			 * リクエストを振り分ける
			 */

			switch(msg.arg1) {
			// An arg1 other than ACTION_PUSH or ACTION_PULL matches no case, and the request is
			// silently ignored.
			case JSONService.ACTION_PUSH:
				push(requestUrl, requestParam);
				break;
			case JSONService.ACTION_PULL:
				pull(requestUrl, requestParam);
				break;
			}

		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		/*
		 * 非同期タスク実行用スレッド
		 */

		HandlerThread thread = new HandlerThread(TAG);
		thread.start();																		//!< スレッドの立ち上げ
		// getLooper waits until the started thread has prepared its Looper, which is why start
		// must come first.
		mServiceLooper = thread.getLooper();												//!< スレッドのルーパーを取得しメンバーに格納
		mServiceHandler = new ServiceHandler(mServiceLooper);								//!< 上記ルーパーに対するハンドラを作成し格納
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Ends the worker thread's loop; requests still queued may never run.
		mServiceLooper.quit();																//!< ループさせているルーパーを止める
	}

	/**
	 *  @description	URLと値のペアを受けてリクエストを送り、
	 *  				レスポンスをブロードキャストする。
	 */

	public void push(URI url, ArrayList<NameValuePair> param) {
		// Logs the thread id, which shows the request is running off the main thread.
		Log.d(TAG, "thread:" + Thread.currentThread().getId());
		Intent intent = new Intent();
		{
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			try {
				// getResponse blocks on the network and throws IOException on connection errors or
				// non-2xx status; the body is stored under "JSON" only on success.
				intent.putExtra("JSON", HttpUtility.getResponse(url, param));
				intent.setAction(JsonResponseReceiver.ACTION_SUCCESS);
			} catch (IOException e) {
				e.printStackTrace();
				intent.setAction(JsonResponseReceiver.ACTION_CONNECTION_FAIL);
			}

		}
		// The broadcast is implicit, so every receiver registered for the chosen action gets it.
		sendBroadcast(intent);
	}

	/**
	 *  @description	push処理時に対になる処理。
	 */

	public Object pull(URI url, ArrayList<NameValuePair> param) {
		return null;
	}
 

}
