/*
 * Checks the settings screen, backup and restore, logging on and off, and leaving the app. The
 * helpers chain openConfig, openConnect and logOn, each taking the screen it starts from and
 * returning the next one. Background sync is measured by the shadow AlarmManager's scheduled
 * alarms: one while a user is online, none after log off or exit. Settings are checked in the
 * Client_Config.xml file they are written to.
 */
package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.act.DayTimeActivity;
import jp.co.pribevel.chronom.act.LoginActivity;
import jp.co.pribevel.chronom.adapter.AdapterFactory;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.KomutenUser;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.widget.WeekView;

/** Settings, connection and leaving the app. */
public class ConfigTest extends AppDriver {

	/** The alarms the app has set (the background sync's next run). */
	static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context c) {
		// The number of scheduled alarms is what the tests take as background sync on (1) or off
		// (0).
		return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	static Activity openConfig(Activity day) throws InterruptedException {
		click(day, R.id.btn_day_config);
		return next(day);
	}

	/** From the day screen: settings, then the connection screen. */
	static Activity openConnect(Activity day) throws InterruptedException {
		Activity config = openConfig(day);
		click(config, R.id.tr_config_connectSetting);
		return next(config);
	}

	/** On the connection screen: logs on to the stand-in back end as this user; returns the next screen. */
	static Activity logOn(Activity connect, String userId, String password) throws InterruptedException {
		click(connect, R.id.rb_config_radio1);
		((EditText) connect.findViewById(R.id.host)).setText(HOST_URL);
		((EditText) connect.findViewById(R.id.httpsId)).setText(COMPANY);
		((EditText) connect.findViewById(R.id.username)).setText(userId);
		((EditText) connect.findViewById(R.id.userpassword)).setText(password);
		// Sends the log-on; ok() accepts the dialog it raises before the next screen is taken.
		click(connect, R.id.btn_config_certification);
		ok();
		return next(connect);
	}

	static String clientConfig(Context c) throws Exception {
		// The whole file is read as UTF-8 text so attribute values can be checked with contains.
		return new String(Files.readAllBytes(new File(c.getFilesDir(), "Client_Config.xml").toPath()), "UTF-8");
	}

	@Test
	public void weekStyleIsSavedAndUsedByWeekView() throws Exception {
		Activity config = openConfig(loginOffline());
		click(config, R.id.tr_config_ddt);
		// Choosing this option of the dialog stores weekStyle="3" in the client config file.
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_dialog_this).performClick();
		assertTrue(clientConfig(config).contains("weekStyle=\"3\""));
		click(config, R.id.btn_config_week);
		Activity week = next(config);
		WeekView view = find(week.getWindow().getDecorView());
		// The week view's first child holds a time column plus one column per day, so 3 days give
		// 4 children.
		assertEquals("time column and 3 days", 4, ((ViewGroup) view.getChildAt(0)).getChildCount());
	}

	/**
	 * Returns the first WeekView in depth-first order, or null if the tree has none.
	 */
	private static WeekView find(android.view.View v) {
		if (v instanceof WeekView) {
			return (WeekView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WeekView w = find(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** Stores a schedule in the database as the app's screens do; returns the DAO. */
	static ScheduleDao saveSchedule(String dbName, int no) {
		ScheduleDao dao = new ScheduleDao(dbName);
		Schedule s = new Schedule();
		s.setScheduleNo(no);
		s.setStartTime(new Date());
		s.setEndTime(new Date());
		dao.save(s);
		// Fails at once if the row could not be read back, so the restore checks below start from
		// a known row.
		assertNotNull(dao.findByScheduleNo(no));
		return dao;
	}

	@Test
	public void backupThenRestoreBringsTheDatabaseBack() throws Exception {
		// Marks external storage as mounted so the backup folder on it can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity config = openConfig(loginOffline());
		click(config, R.id.tr_config_backup);
		// The result is reported by a toast; idleUntil runs the looper until that toast has
		// appeared.
		idleUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(config.getString(R.string.Config_Export_Success), ShadowToast.getTextOfLatestToast());
		// The backup lands under the app's name on external storage, in backup/EVENT_DATA.
		assertTrue(new File(Environment.getExternalStorageDirectory(), config.getString(R.string.app_name) + "/backup/EVENT_DATA").isFile());

		// This row is saved after the backup, so a restore that replaces the database must remove
		// it.
		ScheduleDao dao = saveSchedule("default", 1);
		click(config, R.id.tr_config_now);
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(config.getString(R.string.Config_Import_Success), ShadowToast.getTextOfLatestToast());
		assertNull(dao.findByScheduleNo(1));
	}

	@Test
	public void restoreWithoutBackupFileKeepsTheDatabase() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity config = openConfig(loginOffline());
		// The backup folder exists but holds no EVENT_DATA, so restore reports that nothing was
		// found.
		new File(Environment.getExternalStorageDirectory(), config.getString(R.string.app_name) + "/backup").mkdirs();
		ScheduleDao dao = saveSchedule("default", 1);
		click(config, R.id.tr_config_now);
		idleUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(config.getString(R.string.Config_Import_NoFound), ShadowToast.getTextOfLatestToast());
		// The row saved before is still there, since no restore took place.
		assertNotNull(dao.findByScheduleNo(1));

		// a backup that can't be copied (a folder in its place) leaves the database as it was
		new File(Environment.getExternalStorageDirectory(), config.getString(R.string.app_name) + "/backup/EVENT_DATA").mkdirs();
		click(config, R.id.tr_config_now);
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(config.getString(R.string.Config_Import_Failed), ShadowToast.getTextOfLatestToast());
		assertNotNull(dao.findByScheduleNo(1));
	}

	@Test
	public void logOffReturnsToLoginAndStopsBackgroundSync() throws Exception {
		Activity connect = openConnect(loginOnline("yamada", "yamada01"));
		// Online login has scheduled one alarm for the background sync.
		assertEquals(1, alarms(connect).size());
		click(connect, R.id.btn_config_remove);
		ok();
		assertEquals(LoginActivity.class, next(connect).getClass());
		// Logging off clears dbName from the session.
		assertNull(MainApplication.getSession().getString("dbName"));
		assertEquals(0, alarms(connect).size());
	}

	@Test
	public void logOnFromOfflineDownloadsAndStartsBackgroundSync() throws Exception {
		// Logs on as suzuki from an offline start and lands on the day screen.
		Activity day = logOn(openConnect(loginOffline()), "suzuki", "suzuki02");
		assertEquals(DayTimeActivity.class, day.getClass());
		// Schedule 1003 is expected in the 001pribevel database only if the log-on downloaded it.
		assertNotNull("suzuki's schedule downloaded", new ScheduleDao("001pribevel").findByScheduleNo(1003));
		assertEquals(1, alarms(day).size());
		// the user switcher starts at the logged-on user
		click(day, R.id.ll_day_top);
		int position = shadowOf(day).getNextStartedActivity().getIntExtra("itemPosition", -1);
		List<KomutenUser> users = AdapterFactory.getShareUserList();
		// The switcher's itemPosition indexes the shared user list, and the user at that position
		// must be number 12.
		assertEquals(12, (int) users.get(position).getKoumutenUserNo());
	}

	@Test
	public void backKeyAsksThenOkStopsBackgroundSyncAndCloses() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		assertEquals(1, alarms(day).size());
		// Back first only asks: the activity must not be finishing until the dialog is accepted.
		day.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(day.isFinishing());
		ok();
		assertTrue(day.isFinishing());
		assertEquals(0, alarms(day).size());
	}
}
