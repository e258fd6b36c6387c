/*
 * Checks editing and copying schedules from the schedule screen with the EventDriver helpers. Each
 * test creates entries through the add screens or stores them directly, opens one with edit(),
 * which resumes the day screen, taps the nth matching title, opens the schedule screen and presses
 * its edit button, then changes fields, saves and checks the stored rows returned by rows(title).
 * Tests for a repeating series and for participants also answer the range dialog shown on save.
 */
package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

/** Edit and copy from the schedule screen (ItemShowActivity), and the range asked when editing a series. */
public class EditEventTest extends EventDriver {

	/** From the day screen: the schedule screen of the nth entry with this title, then its edit screen. */
	private static Activity edit(Activity day, String title, int nth) throws InterruptedException {
		// Resumes the day screen first so that entries saved since it was shown are listed before
		// the tap.
		resume(day);
		tapText(day, title, nth);
		Activity show = next(day);
		click(show, R.id.btn_right);
		return next(show);
	}

	@Test
	public void editShowsTheSavedFieldsAndKeepsThoseNotChanged() throws Exception {
		Activity day = loginOffline();
		Activity add = add(day, "Plan");
		time(add, 0);
		String hours = shown(add, R.id.bookTimeStartAndEnd);
		click(add, R.id.details);
		Activity det = next(add);
		pick(det, R.id.noticeLL, 3);
		pick(det, R.id.addTypeSP, 2);
		type(det, R.id.explain, "memo");
		((EditText) det.findViewById(R.id.placeText)).setText("Site A");
		save(det);

		Activity edit = edit(day, "Plan", 0);
		// Notice option 3 is shown as 30分前, and the type label comes from the same string array
		// the spinner uses.
		assertEquals(hours + " 30分前 " + edit.getResources().getStringArray(R.array.AddEventDetail_addTypeSPList)[2] + " memo Site A",
				shown(edit, R.id.bookTimeStartAndEnd) + " " + shown(edit, R.id.noticeLL) + " " + shown(edit, R.id.addTypeSP) + " "
						+ shown(edit, R.id.explain) + " " + ((EditText) edit.findViewById(R.id.placeText)).getText());
		((EditText) edit.findViewById(R.id.title)).setText("Plan B");
		save(edit);
		// Renaming changes the row in place: no row keeps the old title.
		assertTrue(rows("Plan").isEmpty());
		Schedule s = rows("Plan B").get(0);
		// The 30-minute notice is stored as 0.5 hours, and kokyakuNo stays an empty string when no
		// customer was chosen.
		assertEquals("0.5 3 memo Site A ''", s.getAlertHour() + " " + s.getType() + " " + s.getMemo() + " " + s.getPlace() + " '" + s.getKokyakuNo() + "'");
	}

	@Test
	public void editingAToDoKeepsItsPriorityAndDeadline() throws Exception {
		Activity day = loginOffline();
		Activity add = add(day, "Task");
		kind(add, 1);
		date(add, R.id.todoTime, 2030, 5, 20);
		click(add, R.id.details);
		Activity det = next(add);
		// Clicks the first priority button, which the check below expects to be stored as priority
		// 1.
		det.findViewById(R.id.radioBtnPrior).findViewById(0).performClick();
		save(det);

		Activity edit = edit(day, "Task", 0);
		assertEquals("2030-05-20", shown(edit, R.id.todoTime));
		((EditText) edit.findViewById(R.id.title)).setText("Task B");
		save(edit);
		Schedule s = rows("Task B").get(0);
		assertEquals("1 1 2030-05-20 ''", s.getTodoFlg() + " " + s.getPriority() + " " + s.getTodoTime().substring(0, 10) + " '" + s.getKokyakuNo() + "'");
	}

	@Test
	public void copyAddsANewScheduleWithTheSameCustomer() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		resume(day);
		tapText(day, "佐藤様邸 打合せ", 0);
		Activity show = next(day);
		click(show, R.id.btn_copy);
		// Copy asks for confirmation first; ok() accepts it before the new add screen is taken.
		ok();
		Activity copy = next(show);
		assertEquals("佐藤様邸", shown(copy, R.id.guest));
		save(copy);
		List<Schedule> rows = rows("佐藤様邸 打合せ");
		assertEquals(2, rows.size());
		for (Schedule s : rows) {
			// The original and the copy must share customer number, customer name, place and
			// colour id.
			assertEquals("1001 佐藤様邸 佐藤様邸 1", s.getKokyakuNo() + " " + s.getKokyakuName() + " " + s.getPlace() + " " + s.getSchColourId());
		}
		// The copy is a new row with its own schedule number.
		assertTrue(rows.get(0).getScheduleNo() != rows.get(1).getScheduleNo());
	}

	@Test
	public void editingASeriesChangesThisOneThoseFromThisDateOrAll() throws Exception {
		Activity day = loginOffline();
		// Range 0, 1 and 2 are the dialog rows for this entry only, entries from this date, and
		// the whole series.
		for (int range = 0; range < 3; range++) {
			Activity add = add(day, "Daily " + range);
			click(add, R.id.details);
			Activity det = next(add);
			click(det, R.id.testb);
			Activity repeat = next(det);
			click(repeat, R.id.radio0);
			click(repeat, R.id.btnConfirm);
			back(repeat, det);
			save(det);
			// The size of the whole series, against which the changed rows are counted.
			int count = rows("Daily " + range).size();

			// tomorrow's entry, the second of the series
			Activity edit = edit(day, "Daily " + range, 1);
			((EditText) edit.findViewById(R.id.title)).setText("Changed " + range);
			click(edit, R.id.btn_save);
			// The dialog row tapped is the range itself.
			tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bodyListView), range);
			ok();
			idleUntil(edit::isFinishing);
			List<Schedule> changed = rows("Changed " + range);
			// With a series of 10 entries, the expected changed rows are 1, 9 and 10.
			assertEquals("range " + range, new int[] { 1, count - 1, count }[range], changed.size());
			// The first changed row starts tomorrow, the edited entry, except for the whole
			// series, which includes today's.
			assertEquals(DateUtility.dateToStringYMD(DateUtility.addDays(new Date(), range == 2 ? 0 : 1)),
					DateUtility.dateToStringYMD(changed.get(0).getStartTime()));
		}
	}

	@Test
	public void removingAParticipantDeletesTheirRowOnTheServer() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		Activity add = add(day, "Trio");
		click(add, R.id.details);
		Activity det = next(add);
		// Row 0 is clicked twice because once suzuki joins, tanaka moves up to row 0.
		join(det, R.id.joinsettinglistview, 0, 0); // suzuki, then tanaka
		save(det);

		Activity edit = edit(day, "Trio", 0);
		// Row 2 of the joined list is tanaka, who is removed.
		join(edit, R.id.joinedPlayerListView, 2); // tanaka
		click(edit, R.id.btn_save);
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bodyListView), 0);
		ok();
		idleUntil(edit::isFinishing);
		// Two rows of the entry remain, for the users still taking part.
		assertEquals(2, rows("Trio").size());
		// Queries the back end's schedule getter for user number 13 and expects the Trio row there
		// to carry delete_flg 1.
		assertTrue(post("schedule_getter2.php", "koumutenUserNo=13&getterMode=M&lastModifyDateTime=")
				.matches(".*\"title\":\"Trio\"[^}]*\"delete_flg\":\"1\".*"));
	}

	@Test
	public void switchingTheKindKeepsTheParticipantsChosenInTheEdit() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		Activity add = add(day, "Duo");
		click(add, R.id.details);
		Activity det = next(add);
		join(det, R.id.joinsettinglistview, 0); // suzuki
		save(det);

		Activity edit = edit(day, "Duo", 0);
		join(edit, R.id.joinedPlayerListView, 1); // suzuki out
		kind(edit, 1);
		kind(edit, 0);
		assertEquals("1人", shown(edit, R.id.join));
	}

	@Test
	public void editingAnUnsyncedEntryLeavesOtherUsersUnsyncedEntries() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		// both as quick add stores them before an upload: no join group yet
		String start = ScheduleDriver.day(0) + " 09:00:00", end = ScheduleDriver.day(0) + " 10:00:00";
		ScheduleDriver.store("Mine", "0", start, end, s -> s.setKokyakuNo(""));
		ScheduleDriver.store("His", "0", start, end, s -> s.setKoumutenUserNo(12));
		Activity edit = edit(day, "Mine", 0);
		((EditText) edit.findViewById(R.id.title)).setText("Mine B");
		save(edit);
		assertEquals(1, rows("Mine B").size());
		// Saving the edited entry must leave user 12's unsynced row as it was.
		assertEquals(1, rows("His").size());
	}
}
