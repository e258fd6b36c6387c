/*
 * Tests the app's network work against the server at HOST_URL. One group logs in and then checks
 * the session, the local user table and which schedules came down. Another puts rows on the server
 * the way a second phone would, with otherPhoneUploads, then runs a manual sync and checks that
 * those rows, and only those, reach the local database. The remaining tests drive the customer
 * search screens and JSONService directly. JSONService's replies are caught with a broadcast
 * receiver.
 */
package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import java.net.URI;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.service.JSONService;
import jp.co.pribevel.android.service.JsonResponseReceiver;
import jp.co.pribevel.android.utility.HttpUtility;
import jp.co.pribevel.chronom.act.CustomListActivity;
import jp.co.pribevel.chronom.act.DayTimeActivity;
import jp.co.pribevel.chronom.act.LoginActivity;
import jp.co.pribevel.chronom.adapter.AdapterFactory;
import jp.co.pribevel.chronom.database.dao.KomutenUserDao;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.KokyakuKihon;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.json.KokyakuKihonJ;
import jp.co.pribevel.chronom.json.ScheduleUpJ;
import jp.co.pribevel.chronom.service.SQLiteSyncTask;

/** The online jobs against the stand-in back end: login, upload, download, customer search, JSONService. */
public class OnlineTest extends AppDriver {

	/**
	 * A new DAO on each call, on the database named in the session, so it follows whichever login
	 * ran last.
	 */
	private static ScheduleDao schedules() {
		return new ScheduleDao(MainApplication.getSession().getString("dbName"));
	}

	/** Another phone of the company uploads one schedule row (as ScheduleSyncTask does); returns its server number. */
	private static int otherPhoneUploads(String row) throws Exception {
		ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("table_name", "schedule"));
		p.add(new BasicNameValuePair("data", URLEncoder.encode("[" + row + "]", "UTF-8")));
		String reply = HttpUtility.getResponse(URI.create(HOST_URL + "schedule_setter.php"), p);
		return Integer.parseInt(new ObjectMapper().readValue(reply, ScheduleUpJ.class).getRecord().get(0).getSync_schedule_no());
	}

	/**
	 * A 10:00–11:00 row for user 11, made by user 12, with sync_schedule_no 0. The tests use only
	 * the number the server replies with.
	 */
	private static String newRow(String title, LocalDate day) {
		return "{\"sync_schedule_no\":0,\"schedule_no\":1,\"koumuten_no\":1,\"koumuten_user_no_s\":12,\"koumuten_user_no\":11,\"title\":\""
				+ title + "\",\"start_time\":\"" + day + " 10:00:00\",\"end_time\":\"" + day + " 11:00:00\",\"sch_colour_id\":2}";
	}

	@Test
	public void onlineLoginDownloadsMastersAndOwnSchedules() throws Exception {
		assertEquals(DayTimeActivity.class, loginOnline("yamada", "yamada01").getClass());
		assertEquals(11, MainApplication.getSession().getInt("loginKoumutenUserNo"));
		// The login saves the password in the local user table.
		assertEquals("yamada01", new KomutenUserDao(MainApplication.getSession().getString("dbName")).findByKoumutenUserNo(11).getPw());
		assertEquals("佐藤様邸 打合せ", schedules().findByScheduleNo(1001).getTitle());
		assertNotNull(schedules().findByScheduleNo(1002));
		// Only the logged-in user's rows come down: 1001 and 1002, not 1003.
		assertNull("another user's schedule", schedules().findByScheduleNo(1003));
	}

	@Test
	public void wrongPasswordShowsLoginFailedAndIsNotRemembered() throws Exception {
		Activity login = launch();
		// The online choice, which uses the host, company, user and password fields.
		click(login, R.id.rb_login_radio1);
		((EditText) login.findViewById(R.id.host)).setText(HOST_URL);
		((EditText) login.findViewById(R.id.httpsId)).setText(COMPANY);
		((EditText) login.findViewById(R.id.username)).setText("yamada");
		((EditText) login.findViewById(R.id.userpassword)).setText("wrong");
		click(login, R.id.submitAuth);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The failure shows as a toast, and no next screen is started.
		assertEquals(login.getString(R.string.Login_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// the next start shows the form again instead of logging in with the refused password
		Activity again = launch();
		// The next launch shows the login form again instead of logging in with the refused
		// password.
		assertEquals(View.VISIBLE, again.findViewById(R.id.loginll).getVisibility());
	}

	@Test
	public void nextStartLogsInAutomatically() throws Exception {
		loginOnline("yamada", "yamada01");
		// Clearing the session and this static list makes the JVM look like a fresh start, while
		// files and databases stay.
		MainApplication.getSession().removeAll();
		AdapterFactory.SELECT_USER_LIST = null;
		Activity login = launch();
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(DayTimeActivity.class, next(login).getClass());
		assertEquals(11, MainApplication.getSession().getInt("loginKoumutenUserNo"));
	}

	@Test
	public void scheduleSavedOnPhoneGetsServerNumber() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		click(day, R.id.btn_day_addevent);
		Activity add = next(day);
		((EditText) add.findViewById(R.id.titleET)).setText("見積提出");
		click(add, R.id.btn_save);
		idleUntil(add::isFinishing);
		// the phone numbered it 1003 (local max + 1); the server numbers it above every number it holds
		Schedule s = schedules().findByScheduleNo(1004);
		assertEquals("見積提出", s.getTitle());
		// The row's own number and its server number are both 1004.
		assertEquals(Integer.valueOf(1004), s.getSyncScheduleNo());
		assertEquals("1", s.getLocalSyncFlag());
	}

	@Test
	public void scheduleStoredOnServerComesDownOnNextSync() throws Exception {
		loginOnline("yamada", "yamada01");
		int no = otherPhoneUploads(newRow("現場立会い", LocalDate.now().plusDays(1)));
		// Syncs the schedule task in modified mode, which is enough to bring down the row added
		// above.
		SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_SCHEDULE, SQLiteSyncTask.MODE_MODIFIED);
		assertEquals("現場立会い", schedules().findByScheduleNo(no).getTitle());
	}

	@Test
	public void modifiedModeBringsOnlyChangedRowsDeletedOnesIncluded() throws Exception {
		LocalDate yesterday = LocalDate.now().minusDays(1);
		int changed = otherPhoneUploads(newRow("past A", yesterday));
		int unchanged = otherPhoneUploads(newRow("past B", yesterday));
		// Waits over a second, so the edits made after login carry a later time than these
		// uploads.
		Thread.sleep(1100);
		loginOnline("yamada", "yamada01");
		// the first sync after login still sends F (past rows stay on the server) and sets the M cursor
		SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MYSELF, SQLiteSyncTask.MODE_MODIFIED);
		// The first sync does not bring down yesterday's rows.
		assertNull(schedules().findByScheduleNo(changed));
		// Edits one of the past rows and marks 1001 deleted on the server.
		otherPhoneUploads("{\"sync_schedule_no\":" + changed + ",\"schedule_no\":" + changed + ",\"title\":\"past A2\"}");
		otherPhoneUploads("{\"sync_schedule_no\":1001,\"schedule_no\":1001,\"delete_flg\":\"1\"}");
		// The second sync brings only the rows changed since the first one: the edit and the
		// deletion, but not the untouched past row.
		SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MYSELF, SQLiteSyncTask.MODE_MODIFIED);
		assertEquals("past A2", schedules().findByScheduleNo(changed).getTitle());
		assertNull("unchanged rows are not sent again", schedules().findByScheduleNo(unchanged));
		assertEquals("1", schedules().findByScheduleNo(1001).getDeleteFlg());
	}

	@Test
	public void customerSearchOnServerForAllAndForAGroup() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		click(day, R.id.btn_day_addevent);
		Activity add = next(day);
		click(add, R.id.guest);
		Activity search = next(add);
		assertEquals("[伊藤様邸, 佐藤様邸, 渡辺様邸]", serverSearch(search, 2, "様邸"));
		// Scope 2 with "様邸" gives three matches. Scope 3 with empty text lists the whole group,
		// which includes a building.
		assertEquals("[伊藤様邸, 佐藤様邸, 高橋ビル]", serverSearch(search, 3, ""));
	}

	/** Picks the scope at the position (2 all, 3 the first group), searches the server; returns the listed names. */
	private static String serverSearch(Activity search, int scope, String text) throws Exception {
		click(search, R.id.ll_samasetting);
		// Peeks at the picker's request before next moves on to the picker, because receiveResult
		// needs that intent.
		Intent pick = shadowOf(search).peekNextStartedActivityForResult().intent;
		Activity dialog = next(search);
		click(dialog, scope);
		// Hands the picker's result back to the search screen by hand, as its closing would.
		shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		((EditText) search.findViewById(R.id.editText)).setText(text);
		click(search, R.id.intentSearch);
		Activity list = next(search);
		assertEquals(CustomListActivity.class, list.getClass());
		ArrayList<String> names = new ArrayList<String>();
		// The list screen gets the results as KokyakuKihon parcelables under the extra "test". The
		// names are joined in the form "[a, b]".
		for (Object k : list.getIntent().getParcelableArrayListExtra("test")) {
			names.add(((KokyakuKihon) k).getName());
		}
		return names.toString();
	}

	@Test
	public void jsonServicePostsRequestAndBroadcastsReply() throws Exception {
		JSONService service = Robolectric.buildService(JSONService.class).create().get();
		JSONService.ServiceHandler handler = ((JSONService.LocalBinder) service.onBind(new Intent())).getServiceHandler();
		// A one-element array, so the anonymous receiver can store the broadcast in a variable
		// that stays effectively final.
		Intent[] reply = new Intent[1];
		IntentFilter filter = new IntentFilter(JsonResponseReceiver.ACTION_SUCCESS);
		filter.addAction(JsonResponseReceiver.ACTION_CONNECTION_FAIL);
		RuntimeEnvironment.getApplication().registerReceiver(new JsonResponseReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reply[0] = intent;
			}
		}, filter);

		// The request's action is the URL to post to, and its extras are the form fields.
		Intent request = new Intent(HOST_URL + "kokyaku_search.php");
		request.putExtra("koumutenUserNo", "13");
		request.putExtra("groupNo", "c");
		request.putExtra("likeValue", "");
		// ACTION_PUSH hands the request to the service's handler. The reply comes back as a
		// broadcast.
		handler.obtainMessage(0, JSONService.ACTION_PUSH, 0, request).sendToTarget();
		idleUntil(() -> reply[0] != null);
		assertEquals(JsonResponseReceiver.ACTION_SUCCESS, reply[0].getAction());
		KokyakuKihonJ json = new ObjectMapper().readValue(reply[0].getStringExtra("JSON"), KokyakuKihonJ.class);
		assertEquals("渡辺様邸", json.getRecord().get(0).getName());

		reply[0] = null;
		// A loopback port that refuses connections makes the service broadcast a connection
		// failure with no JSON.
		handler.obtainMessage(0, JSONService.ACTION_PUSH, 0, new Intent("http://127.0.0.1:1/chronom/kokyaku_search.php")).sendToTarget();
		idleUntil(() -> reply[0] != null);
		assertEquals(JsonResponseReceiver.ACTION_CONNECTION_FAIL, reply[0].getAction());
		assertNull(reply[0].getStringExtra("JSON"));
	}
}
