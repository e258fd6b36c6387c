/*
 * Runs the periodic schedule sync as a self-rescheduling intent service: each handled intent syncs
 * modified schedules when a connection is present, then register asks for another run about one
 * minute later, but only while the myself or other schedule sync setting is on. start launches the
 * service, and stop halts it and also cancels the pending callback so the cycle ends.
 */
package jp.co.pribevel.chronom.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.android.service.AbstractService;
import jp.co.pribevel.chronom.utility.DateUtility;

public class BackgroundService extends AbstractService {

	private static final String TAG = BackgroundService.class.getPackage().getName();

    public BackgroundService() {
        super(BackgroundService.class.getSimpleName());
        // Intents are not redelivered if the process is killed; the next run comes from register
        // instead.
        setIntentRedelivery(false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	// SQLiteと同期
        Log.i(TAG, "Schedule synchronize start...");
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
    	if (isInternetPresent)
			SQLiteSyncTask.run(SQLiteSyncTask.SYNC_AUTO, SQLiteSyncTask.TASK_SCHEDULE, SQLiteSyncTask.MODE_MODIFIED);
        Log.i(TAG, "Schedule synchronize end.");
        // Re-registering happens even when offline, so a missed connection only delays the sync
        // until the next cycle.
        register(this); // 再登録
    }

	public static void start(Context context) {
		Intent intent = new Intent(context, BackgroundService.class);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, BackgroundService.class);
		context.stopService(intent);
		cancelCallBack(context, intent);
	}

    /**
     * スケジュール同期が有効な場合、次回の同期処理を登録します。
     *
     * @param context App
     */
    public static void register(Context context) {
		Intent intent = new Intent(context, BackgroundService.class);
		Session session = MainApplication.getSession();
		boolean isSyncMyself = session.getBoolean("myselfSchChk");
		boolean isSyncOther = session.getBoolean("otherSchChk");
		if (isSyncMyself || isSyncOther)
			registerCallBackOnce(context, intent, DateUtility.MILLIS_ONE_MINUTE);
    }
}
