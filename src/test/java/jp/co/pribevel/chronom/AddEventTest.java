/*
 * Drives the add-schedule screens end to end and reads the saved rows back by title. Each test
 * logs in offline, or online where it uses server users or customers. The tests cover quick add of
 * the three kinds, refusal of bad input, detailed add with participants and a repeat rule, how
 * each repeat rule expands into rows, notice hours, customer search, and taking a participant off.
 * Every title is used once, so rows(title) holds only what that test saved.
 */
package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

/** Quick add, add with details, customer. */
public class AddEventTest extends EventDriver {

	/**
	 * Start date of a saved row, in the form compared as "2030-05-01" below.
	 */
	private static String day(Schedule s) {
		return DateUtility.dateToStringYMD(s.getStartTime());
	}

	@Test
	public void quickAddSavesBookingToDoAndBannerAndTheCalendarShowsThem() throws Exception {
		Activity day = loginOffline();
		Activity add = add(day, "Meeting");
		time(add, 0);
		String hours = shown(add, R.id.bookTimeStartAndEnd);
		click(add, R.id.colorView);
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.colorListView), 1);
		save(add);
		add = add(day, "Task");
		kind(add, 1);
		date(add, R.id.todoTime, 2030, 5, 20);
		save(add);
		add = add(day, "Holidays");
		kind(add, 2);
		date(add, R.id.bannerTimeStart, 2030, 5, 1);
		date(add, R.id.bannerTimeEnd, 2030, 5, 3);
		save(add);

		Schedule booking = rows("Meeting").get(0);
		assertEquals("0", booking.getTodoFlg());
		// Tapping colour row 1 is expected to store colour id 2.
		assertEquals(2, (int) booking.getSchColourId());
		assertTrue(hours.startsWith("10:"));
		// The shown hours read like "10:00～11:00": substring(0, 5) gives the start "10:00" and
		// substring(6) skips the separator to leave the end "11:00".
		assertEquals(DateUtility.getCurrentDateStringYMD() + " " + hours.substring(0, 5), DateUtility.dateToStringYMDHM(booking.getStartTime()));
		assertEquals(hours.substring(6), DateUtility.dateToTimeStringHM(booking.getEndTime()));
		Schedule todo = rows("Task").get(0);
		// Flags are joined into one string so a single assertion reports all three.
		assertEquals("1 0 1", todo.getTodoFlg() + " " + todo.getAlertFlg() + " " + todo.getOpenFlg());
		assertEquals("2030-05-20", todo.getTodoTime().substring(0, 10));
		Schedule banner = rows("Holidays").get(0);
		assertEquals("2", banner.getTodoFlg());
		assertEquals("2030-05-01", day(banner));
		assertEquals("2030-05-03", DateUtility.dateToStringYMD(banner.getEndTime()));
		resume(day);
		tapText(day, "Meeting", 0);
		Activity show = next(day);
		// The item screen must be opened with the saved booking's number.
		assertEquals((int) booking.getScheduleNo(), show.getIntent().getIntExtra("schedule_no", 0));
		// no notice and public, as the item screen shows them
		assertEquals(show.getString(R.string.ItemShow_TvOxilase1) + " " + show.getString(R.string.ItemShow_TvPublicSetting2),
				ItemShowTest.text(show, R.id.textoxilase) + " " + ItemShowTest.text(show, R.id.textpublicsetting));
	}

	@Test
	public void quickAddRefusesAnEmptyTitleAndAnEndBeforeTheStart() throws Exception {
		Activity add = add(loginOffline(), "");
		click(add, R.id.btn_save);
		assertEquals(add.getString(R.string.AddEvent_IsTitleInputed), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.titleET)).setText("Late");
		time(add, 3);
		// Time choice 3 yields an end hour before the start, such as "10:30～09:30".
		assertTrue(shown(add, R.id.bookTimeStartAndEnd).matches("10:..～09:.."));
		// Resetting first keeps the next assertion from passing on the toast left by the empty
		// title.
		ShadowToast.reset();
		click(add, R.id.btn_save);
		assertEquals(add.getString(R.string.DatePickerDialog_ErrorInfo), ShadowToast.getTextOfLatestToast());
		// A banner whose end precedes its start is refused with the same message.
		kind(add, 2);
		date(add, R.id.bannerTimeStart, 2030, 5, 3);
		date(add, R.id.bannerTimeEnd, 2030, 5, 1);
		ShadowToast.reset();
		click(add, R.id.btn_save);
		assertEquals(add.getString(R.string.DatePickerDialog_ErrorInfo), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Neither refused title may have left a row.
		assertTrue(rows("Late").isEmpty() && rows("").isEmpty());
	}

	@Test
	public void detailedAddSavesEveryFieldForEachParticipantAndRepeatDate() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		Activity add = add(day, "Survey");
		click(add, R.id.details);
		Activity det = next(add);
		pick(det, R.id.noticeLL, 3);
		pick(det, R.id.addTypeSP, 2);
		click(det, R.id.testb);
		Activity repeat = next(det);
		click(repeat, R.id.radio5);
		click(repeat, R.id.btnConfirm);
		back(repeat, det);
		join(det, R.id.joinsettinglistview, 0);
		type(det, R.id.explain, "memo");
		type(det, R.id.schedule, "plans");
		type(det, R.id.result, "result");
		type(det, R.id.comment, "comment");
		((EditText) det.findViewById(R.id.placeText)).setText("Site A");
		det.findViewById(R.id.businessLines).findViewById(0).performClick();
		det.findViewById(R.id.openSetting).findViewById(0).performClick();
		// Joining one user shows two participants, matching the two user numbers 11 and 12 in the
		// saved rows.
		assertEquals("2人", shown(det, R.id.join));
		save(det);

		List<Schedule> rows = rows("Survey");
		// Two participants times two yearly dates gives four rows.
		assertEquals(4, rows.size());
		List<String> got = new ArrayList<String>();
		for (Schedule s : rows) {
			got.add(s.getKoumutenUserNo() + " " + day(s).substring(0, 4));
			assertEquals(rows.get(0).getJoinMoto(), s.getJoinMoto());
			assertEquals(s.getJoinMoto(), s.getScheduleNoMoto());
			// Notice row 3 is expected to store 0.5 hours and add-type position 2 to store type 3.
			assertEquals("1 0.5 3 memo plans result comment Site A 1 0", s.getAlertFlg() + " " + s.getAlertHour() + " " + s.getType() + " "
					+ s.getMemo() + " " + s.getPlans() + " " + s.getOutcome() + " " + s.getComment() + " " + s.getPlace() + " "
					+ s.getBusinessType() + " " + s.getOpenFlg());
		}
		// The year comes from the first saved row rather than the clock, so the expected list
		// holds in any year.
		int year = Integer.parseInt(day(rows.get(0)).substring(0, 4));
		assertEquals(List.of("11 " + year, "12 " + year, "11 " + (year + 1), "12 " + (year + 1)), got);
	}

	@Test
	public void repeatRulesExpandIntoOneRowPerDateUpToTheEndDate() throws Exception {
		Activity day = loginOffline();
		// rule button, spinner and position, then the row count and the first three dates from Thursday 2030-01-31
		Object[][] rules = { { R.id.radio0, 0, 0, 90, "[2030-01-31, 2030-02-01, 2030-02-02]" },
				{ R.id.radio1, 0, 0, 64, "[2030-01-31, 2030-02-01, 2030-02-04]" },
				{ R.id.radio2, R.id.spinner1, 5, 14, "[2030-01-31, 2030-02-01, 2030-02-08]" },
				{ R.id.radio3, R.id.spinner2, 30, 4, "[2030-01-31, 2030-02-28, 2030-03-31]" },
				{ R.id.radio4, R.id.spinner4, 5, 4, "[2030-01-31, 2030-02-01, 2030-03-01]" },
				{ R.id.radio5, R.id.spinner5, 1, 3, "[2030-01-31, 2031-01-31, 2032-01-31]" },
				{ R.id.radio0, 0, 0, 1, "[2030-01-31]" } };
		// Each case saves under its own title "Rule i", so its rows never mix with another case.
		for (int i = 0; i < rules.length; i++) {
			Activity add = add(day, "Rule " + i);
			click(add, R.id.details);
			Activity det = next(add);
			date(det, R.id.clickDay, 2030, 1, 31);
			click(det, R.id.testb);
			Activity repeat = next(det);
			click(repeat, (Integer) rules[i][0]);
			if ((Integer) rules[i][1] != 0) {
				((Spinner) repeat.findViewById((Integer) rules[i][1])).setSelection((Integer) rules[i][2]);
			}
			// The end date offered for a start of 2030-01-31 is 2030-4-30; for the daily rule that
			// gives 1 + 28 + 31 + 30 = 90 rows.
			assertEquals("2030-4-30", ((android.widget.TextView) repeat.findViewById(R.id.termtime)).getText().toString());
			click(repeat, R.id.btnConfirm);
			back(repeat, det);
			// The last case picks the daily rule again but saves a banner, which must come out as
			// a single row.
			if (i == rules.length - 1) {
				// a banner takes no repeat
				kind(det, 2);
				date(det, R.id.bannerTimeStart, 2030, 1, 31);
				date(det, R.id.bannerTimeEnd, 2030, 2, 2);
			}
			save(det);
			List<String> dates = new ArrayList<String>();
			for (Schedule s : rows("Rule " + i)) {
				dates.add(day(s));
			}
			assertEquals("rule " + i, rules[i][3], dates.size());
			// Math.min keeps subList within the one-row case, where subList(0, 3) would throw.
			assertEquals("rule " + i, rules[i][4], dates.subList(0, Math.min(3, dates.size())).toString());
		}
	}

	@Test
	public void noticeIsSavedInHours() throws Exception {
		Activity day = loginOffline();
		String[] hours = { "", "0.17", "1" };
		// Notice rows 0, 1 and 6 pair with the stored hours above; row 0 means no notice, so the
		// flag is 0 and the hours empty.
		int[] row = { 0, 1, 6 };
		for (int i = 0; i < row.length; i++) {
			Activity add = add(day, "Notice " + i);
			click(add, R.id.details);
			Activity det = next(add);
			pick(det, R.id.noticeLL, row[i]);
			save(det);
			Schedule s = rows("Notice " + i).get(0);
			assertEquals(i == 0 ? "0" : "1", s.getAlertFlg());
			assertEquals(hours[i], s.getAlertHour());
		}
	}

	@Test
	public void customerFoundInHistoryOrOnTheServerIsSavedWithTheSchedule() throws Exception {
		Activity add = add(loginOnline("yamada", "yamada01"), "Visit");
		click(add, R.id.guest);
		Activity search = next(add);
		click(search, R.id.localhostSearch);
		Activity list = next(search);
		ListView found = list.findViewById(R.id.searchListView);
		// The history search is expected to list three customers.
		assertEquals(3, found.getAdapter().getCount());
		layOut(found);
		TextView name = (TextView) ((ViewGroup) found.getChildAt(1)).getChildAt(2);
		// A row laid out on the 480x800 screen must be at least one line tall, so its name is not
		// cut off.
		assertTrue("a result row shows its whole name", name.getHeight() >= name.getLineHeight());
		click(list, R.id.btn_left);
		back(list, search);
		// The left button closes only the result list; the search screen must stay open.
		assertFalse(search.isFinishing());
		pick(search, R.id.ll_samasetting, 3);
		click(search, R.id.intentSearch);
		list = next(search);
		// Row 3 of the server results is expected to be customer 1003, saved with its name below.
		tapRow((ListView) list.findViewById(R.id.searchListView), 3);
		back(list, search);
		back(search, add);
		assertEquals("高橋ビル", shown(add, R.id.guest));
		save(add);
		Schedule s = rows("Visit").get(0);
		assertEquals("1003 高橋ビル", s.getKokyakuNo() + " " + s.getKokyakuName());
	}

	@Test
	public void aParticipantTakenOffUnderAllUsersGoesBackToTheList() throws Exception {
		Activity add = add(loginOnline("yamada", "yamada01"), "Share");
		click(add, R.id.details);
		Activity det = next(add);
		click(det, R.id.join);
		Activity join = next(det);
		Spinner groups = join.findViewById(R.id.joinsettingspinner);
		ListView unjoined = join.findViewById(R.id.joinsettinglistview);
		groups.setSelection(2); // the shared koumuten
		layOut(groups);
		// The condition already holds, so this runs the main looper exactly once, letting the
		// spinner's new selection refill the list.
		idleUntil(() -> true);
		tapRow(unjoined, 0);
		groups.setSelection(0); // all users
		layOut(groups);
		idleUntil(() -> true);
		// Taps the second joined participant while all users are listed, taking that user off.
		tapRow((ListView) join.findViewById(R.id.joinedPlayerListView), 1);
		layOut(unjoined);
		// The user taken off must be shown again among the users not yet joined.
		assertTrue(shows(join, "木村 健"));
	}
}
