/*
 * Tests the data sync settings screen, manual sync of the user's own and of another user's
 * schedules, the saved switches and intervals, and the background sync run by an alarm.
 * addOnServer posts a schedule to the backend as if another device had uploaded it, and the tests
 * then look for it in the app's database (DB) or on screen. alarmGoesOff fires the pending alarm
 * and runs BackgroundService synchronously, so each alarm count afterwards shows what that one run
 * scheduled.
 */
package jp.co.pribevel.chronom;

import static jp.co.pribevel.chronom.ConfigTest.alarms;
import static jp.co.pribevel.chronom.ConfigTest.clientConfig;
import static jp.co.pribevel.chronom.ConfigTest.openConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.dao.SyncHistoryDao;
import jp.co.pribevel.chronom.database.entity.SyncHistory;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.utility.DateUtility;

/** Data synchronisation settings and manual sync, background sync. */
public class SyncTest extends AppDriver {

	/**
	 * Database of the logged-in company that the DAOs here open; it must be the one the online
	 * login in these tests fills.
	 */
	static final String DB = "001pribevel";

	/** Another device of the user uploads a new schedule for today. */
	static void addOnServer(String title, int user) throws Exception {
		String d = LocalDate.now() + " ";
		// sync_schedule_no "0" matches no stored schedule, so the backend stores the row as new
		// with a fresh number above all it has seen; schedule_no "1" is only echoed back.
		String row = "[{\"schedule_no\":\"1\",\"sync_schedule_no\":\"0\",\"koumuten_no\":\"1\",\"koumuten_user_no_s\":\"" + user
				+ "\",\"koumuten_user_no\":\"" + user + "\",\"title\":\"" + title + "\",\"start_time\":\"" + d
				+ "14:00:00\",\"end_time\":\"" + d + "15:00:00\",\"sch_colour_id\":\"1\"}]";
		// The row is URL-encoded twice because the backend decodes the form body once and then
		// decodes the data parameter again before parsing the JSON.
		post("schedule_setter.php", "table_name=schedule&data=" + URLEncoder.encode(URLEncoder.encode(row, "UTF-8"), "UTF-8"));
	}

	static String texts(View v) {
		// Appends each TextView's text and "|" depth first, so a whole window can be searched for
		// a title with one contains().
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	static Activity openDataSync() throws Exception {
		Activity config = openConfig(loginOnline("yamada", "yamada01"));
		click(config, R.id.tr_config_connect);
		return next(config);
	}

	/** Lets the pending alarm go off and runs the service it starts, as the framework would. */
	static void alarmGoesOff(Context c) {
		ShadowAlarmManager am = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
		am.fireAlarm(am.peekNextScheduledAlarm());
		// After firing, nothing may remain scheduled, so a later count of alarms shows only what
		// this service run set up.
		assertEquals(0, am.getScheduledAlarms().size());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Runs the service the alarm started on this thread, so its uploads and downloads are done
		// when this returns.
		Robolectric.buildIntentService(BackgroundService.class, started).create().handleIntent();
	}

	@Test
	public void ownSyncShowsServerChangeOnDayScreen() throws Exception {
		Activity sync = openDataSync();
		addOnServer("現場立会い", 11);
		click(sync, R.id.myselfScheduleSync);
		ok();
		ScheduleDao dao = new ScheduleDao(DB);
		// Three means the two schedules the login brought plus the one just added on the server.
		idleUntil(() -> dao.findAll().size() == 3);
		click(sync, R.id.btn_configdatesyn_day);
		assertTrue(texts(next(sync).getWindow().getDecorView()).contains("現場立会い"));
	}

	@Test
	public void choosingAnotherUserDownloadsTheirSchedules() throws Exception {
		Activity sync = openDataSync();
		// Before any download of another user's schedules the title shows only the plain last-sync
		// label.
		assertEquals(sync.getString(R.string.Config_Date_LastSync), ((TextView) sync.findViewById(R.id.tvOtherUserTitle)).getText());
		click(sync, R.id.joinLL);
		Activity join = next(sync);
		ListView users = join.findViewById(R.id.joinsettinglistview);
		users.performItemClick(null, 0, 0);
		click(join, R.id.btnConfirm);
		ok();
		shadowOf(sync).receiveResult(shadowOf(sync).getNextStartedActivityForResult().intent, shadowOf(join).getResultCode(),
				shadowOf(join).getResultIntent());
		ScheduleDao dao = new ScheduleDao(DB);
		// Schedule 1003 belongs to the first user in the list, so it appears only after that
		// user's schedules were downloaded.
		idleUntil(() -> dao.findByScheduleNo(1003) != null);
		assertNotNull("suzuki's schedule", dao.findByScheduleNo(1003));
		assertTrue(((TextView) sync.findViewById(R.id.joinTv)).getText().toString().startsWith("1"));
		// The title gains a time, hence ':', once that download finishes, and with it today's
		// date.
		idleUntil(() -> ((TextView) sync.findViewById(R.id.tvOtherUserTitle)).getText().toString().contains(":"));
		assertTrue(((TextView) sync.findViewById(R.id.tvOtherUserTitle)).getText().toString().contains(LocalDate.now().toString()));
	}

	@Test
	public void switchesAndIntervalsAreSavedAndOnlyScheduleSwitchesKeepTheCycle() throws Exception {
		Activity sync = openDataSync();
		((Spinner) sync.findViewById(R.id.SyncTimelistMyselfSch)).setSelection(1);
		// Idling runs the spinner's selection listener, which writes the config.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clientConfig(sync).contains("myselfSchTime=\"600000\""));

		// Clicking the own-schedule box turns it off; with no schedule switch on, no cycle is
		// kept.
		click(sync, R.id.chbMyselfSch);
		assertTrue(clientConfig(sync).contains("myselfSchChk=\"false\""));
		assertEquals("the master switch alone keeps no cycle", 0, alarms(sync).size());
		// A run of the service with a plain intent must not schedule an alarm either.
		Robolectric.buildIntentService(BackgroundService.class, new Intent(sync, BackgroundService.class)).create().handleIntent();
		assertEquals(0, alarms(sync).size());

		// Turning on the other users' switch alone is enough to set one alarm again.
		click(sync, R.id.chbOtherSch);
		assertTrue(clientConfig(sync).contains("otherSchChk=\"true\""));
		assertEquals(1, alarms(sync).size());
	}

	@Test
	public void backgroundRunUploadsDownloadsWhenDueAndSchedulesNextRun() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		ScheduleDao dao = new ScheduleDao(DB);
		// Marks schedule 1001 finished locally so the next background run has a change to upload.
		dao.updateScheduleFlag("yotei_over_flg", "1", "schedule_no = 1001", 1001);
		addOnServer("現場立会い", 11);

		alarmGoesOff(day);
		assertTrue("marked done on the server", post("schedule_getter2.php", "koumutenUserNo=11&getterMode=F")
				.matches(".*\"schedule_no\":1001,[^}]*\"yotei_over_flg\":\"1\".*"));
		// Own schedules are downloaded only when the last one was more than five minutes ago; the
		// login just did it, so the count stays at 2.
		assertEquals("own schedules not due 5 minutes after the login", 2, dao.findAll().size());
		assertEquals(1, alarms(day).size());

		SyncHistoryDao history = new SyncHistoryDao(DB);
		SyncHistory own = new SyncHistory();
		own.setLoginKoumutenUserNo(11);
		own.setSyncName("schedule");
		own.setKoumutenUserNo(11);
		own = history.findByKey(own);
		// Moving the last own sync six minutes back makes the download due, so the next run brings
		// in the server's new schedule: 2 + 1 = 3.
		own.setLocalSyncDatetime(DateUtility.dateToStringYMDHMS(new Date(System.currentTimeMillis() - 6 * 60000)));
		history.update(own);
		alarmGoesOff(day);
		assertEquals(3, dao.findAll().size());
		assertEquals(1, alarms(day).size());
	}
}
