/*
 * Base class for IntentService subclasses: getApplicationContext is narrowed to MainApplication,
 * and two static helpers either start the service once after a delay through AlarmManager or
 * cancel that start. Both helpers build the PendingIntent the same way, so a cancel matches an
 * earlier registration for an equal Intent.
 */
package jp.co.pribevel.android.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import jp.co.pribevel.android.MainApplication;

/**
 * @description	バックグラウンド処理用サービスの基底クラス。
 */
public abstract class AbstractService extends IntentService {

	public AbstractService(String name) {
		super(name);
	}

	/**
	 * @description	アプリケーションコンテキスト取得後にキャストしたものを返す
	 */
	@Override
	public MainApplication getApplicationContext() {
		return (MainApplication)super.getApplicationContext();
	}

	/**
	 * 指定時間後に一度だけサービスを呼び出すよう登録する。
	 *
	 * @param context コンテキスト
	 * @param intent サービスのIntent
	 * @param delayMs 遅延時間（ミリ秒）
	 */
	public static void registerCallBackOnce(Context context, Intent intent, int delayMs) {
		// ELAPSED_REALTIME counts from boot and does not wake the device; with delayMs 5000 the
		// service starts about five seconds later, or when the device next wakes.
		getAlarmManager(context).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMs,
				getPendingIntent(context, intent));
	}

	/**
	 * registerCallBackOnceで登録した呼び出しを取り消す。
	 *
	 * @param context コンテキスト
	 * @param intent サービスのIntent
	 */
	public static void cancelCallBack(Context context, Intent intent) {
		getAlarmManager(context).cancel(getPendingIntent(context, intent));
	}

	/**
	 * 同じIntentには同じPendingIntentを返す（登録し直すと前の呼び出しは置き換わる）。
	 */
	private static PendingIntent getPendingIntent(Context context, Intent intent) {
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
