/*
 * Tests the schedule detail screen. Each test logs in, writes rows straight into the local
 * database with store, makes the day screen reload and taps a row to open its details. It then
 * checks the shown fields, or marks a booking done or deletes it through a confirm dialog.
 * Afterwards it reads the local rows and the server's copy to see that the change was saved and
 * uploaded.
 */
package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.act.InfoActivity;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.act.JoinSettingActivity;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

/** Showing one schedule, marking a booking done, deleting */
public class ItemShowTest extends ScheduleDriver {

	/**
	 * String.valueOf lets a null text compare as "null" instead of throwing.
	 */
	static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/** Opens the schedule with the title from the day screen (after it reloads). */
	static Activity open(Activity day, String title) throws InterruptedException {
		// Rows added by store go straight into the database, so the day screen must pause and
		// resume to reload them before their title can be tapped.
		resume(day);
		tapText(day, title);
		Activity show = next(day);
		assertEquals(ItemShowActivity.class, show.getClass());
		return show;
	}

	/** Answers OK to the confirm dialog and waits for the screen to close after its work. */
	static void confirm(Activity show) throws InterruptedException {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen closing shows that the confirmed work has run; the assert makes a screen that
		// stayed open fail here.
		idleUntil(show::isFinishing);
		assertTrue("the screen closes", show.isFinishing());
	}

	@Test
	public void showsEveryFieldParticipantsTextsAndProgress() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		// store numbers the row with findMaxScheduleNo, and the lambda calls it again before the
		// save, so it gets the same value and the row is its own join origin.
		int no = store("詳細表示", "0", day(0) + " 00:00:00", day(0) + " 23:59:59", s -> {
			s.setType("3");
			s.setKokyakuNo("1001");
			s.setKokyakuName("佐藤様邸");
			s.setPlace("第二現場");
			s.setBusinessType("1");
			s.setMemo("説明文");
			s.setPlans("予定文");
			s.setOutcome("結果文");
			s.setComment("伝言文");
			s.setAlertFlg("1");
			s.setAlertHour("0.5");
			s.setOpenFlg("0");
			s.setJoinMoto(dao().findMaxScheduleNo());
		});
		// A row for user 12 that points its join origin at the first row, so the detail screen
		// counts two participants.
		store("詳細表示", "0", day(0) + " 00:00:00", day(0) + " 23:59:59", s -> {
			s.setKoumutenUserNo(12);
			s.setJoinMoto(no);
		});
		Activity show = open(day, "詳細表示");
		assertEquals("予定", text(show, R.id.textkind));
		assertEquals(day(0), text(show, R.id.textstart));
		assertEquals("00:00~23:59", text(show, R.id.textend));
		assertEquals("佐藤様邸", text(show, R.id.textojiusama));
		assertEquals("現場", text(show, R.id.texttaipo));
		assertEquals("第二現場", text(show, R.id.textaddress));
		assertEquals("間接業務", text(show, R.id.textservicekind));
		assertEquals("説明文 予定文 結果文 伝言文", text(show, R.id.textexplain) + " " + text(show, R.id.textyuding) + " "
				+ text(show, R.id.textjieguo) + " " + text(show, R.id.textkoto));
		assertEquals("30 分前", text(show, R.id.textoxilase));
		assertEquals("非公開", text(show, R.id.textpublicsetting));
		assertEquals("山田 太郎", text(show, R.id.textlogin));
		assertEquals("2人", text(show, R.id.textjoin));
		Calendar now = Calendar.getInstance();
		// The row spans 00:00:00 to 23:59:59, which is 86399 seconds, so progress is the share of
		// the day gone. At 12:00:00, 43200 * 100 / 86399 gives 50. The delta of 1 allows a second
		// to pass between this reading and the screen's.
		int expected = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)) * 100 / 86399;
		assertEquals(expected, ((ProgressBar) show.findViewById(R.id.progressbar_updown)).getProgress(), 1);

		click(show, R.id.tr_yudingjoin);
		Activity join = next(show);
		assertEquals(JoinSettingActivity.class, join.getClass());
		assertEquals("人数：2人", text(join, R.id.joinplayerNum));
		assertEquals(View.VISIBLE, join.findViewById(R.id.lookJoin).getVisibility());

		// The message row opens the text screen read-only: its text is filled in and the confirm
		// button is gone.
		click(show, R.id.tr_koto);
		Activity info = next(show);
		assertEquals(InfoActivity.class, info.getClass());
		assertEquals("伝言文", text(info, R.id.editText));
		assertEquals(View.GONE, info.findViewById(R.id.btnConfirm).getVisibility());
	}

	@Test
	public void markDoneSetsEveryParticipantsRowAndUploads() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		int no = store("実績登録", "0", day(1) + " 13:00:00", day(1) + " 14:00:00", s -> s.setJoinMoto(dao().findMaxScheduleNo()));
		store("実績登録", "0", day(1) + " 13:00:00", day(1) + " 14:00:00", s -> {
			s.setKoumutenUserNo(12);
			s.setJoinMoto(no);
		});
		Activity show = open(day, "実績登録");
		click(show, R.id.btn_actual);
		confirm(show);
		// Every booking row of both participants is checked, and only rows with this title may
		// have yoteiOverFlg "1".
		for (int user : new int[] { 11, 12 }) {
			for (Schedule s : dao().findByTodoFlag(user, 0)) {
				assertEquals(s.getTitle(), "実績登録".equals(s.getTitle()), "1".equals(s.getYoteiOverFlg()));
			}
		}
		// The done mark reaches the server for both participants, not only for the one who tapped
		// it.
		assertEquals("1", serverRow(11, "実績登録").get("yotei_over_flg"));
		assertEquals("1", serverRow(12, "実績登録").get("yotei_over_flg"));
	}

	@Test
	public void deleteSingleLeavesCalendarAndUploads() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		// The test does not store this row; it comes down at login, as OnlineTest checks for
		// schedule 1001.
		Activity show = open(day, "佐藤様邸 打合せ");
		click(show, R.id.btn_delete);
		confirm(show);
		resume(day);
		// The day screen no longer lists the row, but the server keeps it with delete_flg 1.
		assertFalse(shows(day, "佐藤様邸 打合せ"));
		assertEquals("1", serverRow(11, "佐藤様邸 打合せ").get("delete_flg"));
	}

	@Test
	public void changeMadeWhileServerIsDownIsUploadedLater() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		store("後で削除", "0", day(1) + " 15:00:00", day(1) + " 16:00:00", null);
		// A loopback port that refuses connections, so the done mark below is saved only on the
		// phone.
		MainApplication.getSession().put("hostUrl", "http://127.0.0.1:1/chronom/");
		Activity show = open(day, "佐藤様邸 打合せ");
		click(show, R.id.btn_actual);
		confirm(show);
		// The server still has the old value.
		assertEquals("0", serverRow(11, "佐藤様邸 打合せ").get("yotei_over_flg"));
		MainApplication.getSession().put("hostUrl", HOST_URL);
		show = open(day, "後で削除");
		click(show, R.id.btn_delete);
		confirm(show);
		// With the address restored, the delete's upload also carries the earlier done mark.
		assertEquals("1", serverRow(11, "佐藤様邸 打合せ").get("yotei_over_flg"));
		assertEquals("1", serverRow(11, "後で削除").get("delete_flg"));
	}

	/** A weekly series of three bookings; today's, the middle one, is deleted with the choice. Returns the days left. */
	static Set<String> deleteFromSeries(int choice) throws Exception {
		Activity day = loginOffline();
		// No row is saved between this call and the first store, so the first row gets this number
		// and all three rows name it as their join and series origin.
		int first = dao().findMaxScheduleNo();
		// d takes -7, 0 and 7: last week, today and next week.
		for (int d = -7; d <= 7; d += 7) {
			store("週次予定", "0", day(d) + " 09:00:00", day(d) + " 10:00:00", s -> {
				s.setJoinMoto(first);
				s.setScheduleNoMoto(first);
			});
		}
		Activity show = open(day, "週次予定");
		click(show, R.id.btn_delete);
		Dialog range = ShadowDialog.getLatestDialog();
		// The range dialog starts with today's date, which shows that the middle row was the one
		// opened.
		assertTrue(((TextView) range.findViewById(R.id.tv_dialog_before)).getText().toString().startsWith(day(0)));
		range.findViewById(choice).performClick();
		confirm(show);
		Set<String> left = new HashSet<String>();
		for (Schedule s : dao().findByTodoFlag(-1, 0)) {
			left.add(DateUtility.dateToStringYMD(s.getStartTime()));
		}
		return left;
	}

	@Test
	public void deleteThisOneOfSeries() throws Exception {
		// Deleting only this row leaves last week's and next week's.
		assertEquals(new HashSet<String>(Arrays.asList(day(-7), day(7))), deleteFromSeries(R.id.rb_dialog_this));
	}

	@Test
	public void deleteSeriesFromThisDate() throws Exception {
		// Deleting from this date on leaves only last week's.
		assertEquals(new HashSet<String>(Arrays.asList(day(-7))), deleteFromSeries(R.id.rb_dialog_before));
	}

	@Test
	public void deleteWholeSeries() throws Exception {
		assertEquals(new HashSet<String>(), deleteFromSeries(R.id.rb_dialog_all));
	}
}
