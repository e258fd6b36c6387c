/*
 * Decides which parts of the local SQLite copy to refresh and hands the work to MasterSyncTask and
 * ScheduleSyncTask. run reads the database name and sync settings from the session. In auto mode
 * it runs a target only when its last local sync time, taken from getLocalSyncTimes, plus that
 * target's configured interval has passed; manual mode runs what was asked at once. The static
 * isRunningTask flag and the synchronized run keep to one sync at a time.
 */
package jp.co.pribevel.chronom.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.database.dao.SyncHistoryDao;
import jp.co.pribevel.chronom.database.entity.SyncHistory;
import jp.co.pribevel.chronom.utility.DateUtility;

public class SQLiteSyncTask {
	/**
	 * Set for the duration of a sync; only auto runs check it, and they return without syncing
	 * while it is set.
	 */
	private static boolean isRunningTask = false;
	private static final String TAG = SQLiteSyncTask.class.getName();
	
	/*同期タイミング属性*/
	public static final boolean SYNC_AUTO = true;
	public static final boolean SYNC_MANUAL = false;
	
	/*同期対象属性*/
	public static final int TASK_UPLOAD = 0;
	public static final int TASK_MASTERS = 1;
	public static final int TASK_MYSELF = 2;
	public static final int TASK_OTHER = 3;
	/**
	 * TASK_MYSELF plus TASK_OTHER equals TASK_SCHEDULE (2 + 3 = 5), which lets run build the
	 * schedule task code by addition.
	 */
	public static final int TASK_SCHEDULE = 5;
	public static final int TASK_MASTERS_SCHEDULE = 6;

	/*スケジュールデータの同期モード*/
	public static final int MODE_NONE = 0;
	public static final int MODE_FUTURE = 10;    //未来にある更新日時よりのみ同期
	public static final int MODE_PAST = 20;      //将来から過去に渉って同期
	public static final int MODE_MODIFIED = 30;	//更新行のみ同期

    /**
     * Synchronize master tables and schedule table to the local SQLite database.
     * In auto mode, each target is synchronized only when its interval has elapsed since the last sync.
     */
	public static synchronized void run(boolean isAuto, int task, int scheduleMode) {
	    Log.d(TAG, "★★★★★ SQLiteSyncTask run start...★★★★★");
		//SQLiteをチェックする
		Session session = MainApplication.getSession();
		String dbName = session.getString("dbName");
		// Without a database name nothing is synced and isRunningTask is left unchanged.
		if (dbName == null) {
			Log.e(TAG, "databse is null");
		} else {
			if (isAuto) {
				if (isRunningTask) return;
				isRunningTask = true;
				boolean isSyncMaster = session.getBoolean("masterChk");
				boolean isSyncMyself = session.getBoolean("myselfSchChk");
				boolean isSyncOther = session.getBoolean("otherSchChk");
				// Intervals are stored as ints and added to millisecond timestamps, so they are
				// read as milliseconds; for example, a last sync at 10:00:00 with 600000 makes the
				// target due from 10:10:00.
				long masterTime = session.getInt("masterTime");
				long myselfSchTime = session.getInt("myselfSchTime");
				long otherSchTime = session.getInt("otherSchTime");

				Date current = DateUtility.getCurrentDate();
				/* MasterSchedule */
				if (task == TASK_MASTERS || task == TASK_MASTERS_SCHEDULE) {
					if (isSyncMaster) {
						Date masterHistory = getLocalSyncTimes("master", true);
						// No recorded sync time means the target has never been synced, so it runs
						// immediately.
						if (masterHistory == null) {
							MasterSyncTask.run();
						} else if (current.getTime() >= (masterHistory.getTime() + masterTime)) {
							MasterSyncTask.run();
						}
					}
				}
				
				/* MyselfSchedule and OtherSchedule */
				int schTask = 0; // Initialize the type of synchronization data.
				// schTask accumulates the due schedule targets: myself alone gives 2, other alone
				// 3, both 5 (TASK_SCHEDULE), and none 0.
				if (task == TASK_MYSELF || task == TASK_SCHEDULE || task == TASK_MASTERS_SCHEDULE) {
					if (isSyncMyself) {
						Date myselfHistory = getLocalSyncTimes("schedule", true);
						if (myselfHistory == null) {
							schTask += TASK_MYSELF;
						} else if (current.getTime() >= (myselfHistory.getTime() + myselfSchTime)) {
							schTask += TASK_MYSELF;
						}
					}
				}

				if (task == TASK_OTHER || task == TASK_SCHEDULE || task == TASK_MASTERS_SCHEDULE) {
					if (isSyncOther) {
						Date otherHistory = getLocalSyncTimes("schedule", false);
						if (otherHistory == null) {
							schTask += TASK_OTHER;
						} else if (current.getTime() >= (otherHistory.getTime() + otherSchTime)) {
							schTask += TASK_OTHER;
						}
					}
				}
				// Called even when schTask is 0, with scheduleMode passed through unchanged.
				ScheduleSyncTask.run(schTask, scheduleMode);
				isRunningTask = false;
			} else {
				isRunningTask = true;
				// Manual mode skips the interval checks and the isRunningTask guard.
				if (task == TASK_MASTERS || task == TASK_MASTERS_SCHEDULE)
					MasterSyncTask.run();
				// The requested task code goes to ScheduleSyncTask unchanged, including the
				// master-only codes.
				ScheduleSyncTask.run(task, scheduleMode);
				isRunningTask = false;
			}
			Log.d(TAG, "★★★★★SQLiteSyncTask run over...★★★★★");
		}
	}

	/* Show the real data of SYNC_HISTORY table */
	public static void printSyncHistoryList() {
		Log.d(TAG, "<start for showing the Param List for SyncHistory>");
		String dbName = MainApplication.getSession().getString("dbName");
		SyncHistoryDao dao = new SyncHistoryDao(dbName);
		ArrayList<SyncHistory> list = dao.findAll();
		for(SyncHistory his: list) {
			//他はいったん表示しない
			if (his.getSyncName().equals("schedule")) {
				Log.d(TAG, "　　-----------------------------------------");
				Log.d(TAG, "　LoginUserNo = " + his.getLoginKoumutenUserNo());
				Log.d(TAG, "　KoumutenUserNo = " + his.getKoumutenUserNo());
				Log.d(TAG, "　SyncName = " + his.getSyncName());
				Log.d(TAG, "　MinSyncDatetime = " + his.getRemoteMinSyncDatetime());
				Log.d(TAG, "　LocalSyncDatetime = " + his.getLocalSyncDatetime());
				Log.d(TAG, "　MaxSyncDatetime = " + his.getRemoteMaxSyncDatetime());
				Log.d(TAG, "　DeleteFlg = " + his.getDeleteFlg());
			}
		}
		Log.d(TAG, "<over for showing the Param List for SyncHistory>");
	}
	
	/**
	 * Get the local time of the last synchronization, or null if none is recorded.
	 */
	public static Date getLocalSyncTimes(String syncName, Boolean isMyself) {
		Session session = MainApplication.getSession();
		int loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		String dbName = session.getString("dbName");

		SyncHistoryDao dao = new SyncHistoryDao(dbName);
		SyncHistory history = new SyncHistory();
		history.setLoginKoumutenUserNo(loginKoumutenUserNo);
		history.setSyncName(syncName);
		// The key uses the login user as both the login user and the target user, so the myself
		// and master lookups find the login user's own row.
		history.setKoumutenUserNo(loginKoumutenUserNo);

		SyncHistory syncHistory = null;
		if ("schedule".equals(syncName)) {
			if (isMyself) {
				syncHistory = dao.findByKey(history);
			} else {
                // For other users' schedules, the first row returned stands for all of them, so
                // its time decides whether the other sync is due.
                ArrayList<SyncHistory> list = dao.findOtherSchedule(loginKoumutenUserNo);
                if (list.size() > 0) {
                    syncHistory = list.get(0);
                }
            }
		} else {
			syncHistory = dao.findByKey(history);
		}


		if (syncHistory != null) {
			String syncDateTime = syncHistory.getLocalSyncDatetime();
			// A blank or missing time is treated like no history, so the caller syncs at once.
			if (syncDateTime != null && !"".equals(syncDateTime)) {
				return DateUtility.stringToDateYMDHMS(syncDateTime);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

}
