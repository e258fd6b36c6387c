package jp.co.pribevel.chronom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.widget.AddEventCell;

/** Steps shared by the tests of adding, editing and copying schedules. */
public abstract class EventDriver extends AppDriver {

	/** Waits for the child screen to close and hands its result to the screen that opened it. */
	static void back(Activity child, Activity parent) throws InterruptedException {
		idleUntil(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idleUntil(() -> true);
	}

	/** Taps row pos of a list: its radio button or, if the row has none, the row itself. */
	static void tapRow(AdapterView<?> list, int pos) throws InterruptedException {
		layOut(list);
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		View button = row;
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
			if (((ViewGroup) row).getChildAt(i).hasOnClickListeners()) {
				button = ((ViewGroup) row).getChildAt(i);
			}
		}
		Thread.sleep(300);
		if (button != row) {
			button.performClick();
		} else {
			list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
		}
		idleUntil(() -> true);
	}

	/** Opens a list picker from the tapped view and picks a row of its list. */
	static void pick(Activity from, int id, int row) throws InterruptedException {
		click(from, id);
		Activity picker = next(from);
		tapRow((ListView) picker.findViewById(R.id.listView), row);
		back(picker, from);
	}

	/** Opens the participants screen, taps these rows of one of its lists in turn and confirms. */
	static void join(Activity from, int list, int... rows) throws InterruptedException {
		click(from, R.id.join);
		Activity join = next(from);
		for (int row : rows) {
			tapRow((ListView) join.findViewById(list), row);
		}
		click(join, R.id.btnConfirm);
		back(join, from);
	}

	/** Opens InfoActivity from a cell, types the text and confirms. */
	static void type(Activity from, int id, String text) throws InterruptedException {
		from.findViewById(id).performClick();
		Activity info = next(from);
		((EditText) info.findViewById(R.id.editText)).setText(text);
		click(info, R.id.btnConfirm);
		back(info, from);
	}

	/** The value shown in the right of a form cell. */
	static String shown(Activity a, int id) {
		return ((AddEventCell) a.findViewById(id)).getRightTextView().getText().toString();
	}

	/** Picks a date in the date picker that the cell opens. */
	static void date(Activity a, int id, int y, int m, int d) throws InterruptedException {
		click(a, id);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((android.widget.DatePicker) dlg.findViewById(R.id.dpdate)).updateDate(y, m - 1, d);
		dlg.findViewById(R.id.btndateyes).performClick();
	}

	/** In the time picker: moves the start hour to 10 (the end follows to 12), then the end hour back by endBack. */
	static void time(Activity a, int endBack) throws InterruptedException {
		click(a, R.id.bookTimeStartAndEnd);
		Dialog dlg = ShadowDialog.getLatestDialog();
		ViewGroup start = dlg.findViewById(R.id.starttime);
		ViewGroup end = dlg.findViewById(R.id.endtime);
		while (!"10".equals(((TextView) ((ViewGroup) start.getChildAt(2)).getChildAt(0)).getText().toString())) {
			((ViewGroup) start.getChildAt(1)).getChildAt(0).performClick();
		}
		for (int i = 0; i < endBack; i++) {
			((ViewGroup) end.getChildAt(3)).getChildAt(0).performClick();
		}
		dlg.findViewById(R.id.btntimeyes).performClick();
	}

	/** Taps the nth (from 0) entry on a screen that shows the text and opens something. */
	static void tapText(Activity a, String text, int nth) throws InterruptedException {
		List<View> found = new ArrayList<View>();
		find(a.getWindow().getDecorView(), text, found);
		Thread.sleep(300);
		found.get(nth).performClick();
		idleUntil(() -> true);
	}

	private static void find(View v, String text, List<View> found) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
				if (p.hasOnClickListeners()) {
					found.add(p);
					return;
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			find(((ViewGroup) v).getChildAt(i), text, found);
		}
	}

	/** Opens the quick add screen from the day screen and types the title. */
	static Activity add(Activity day, String title) throws InterruptedException {
		click(day, R.id.btn_day_addevent);
		Activity add = next(day);
		((EditText) add.findViewById(R.id.titleET)).setText(title);
		return add;
	}

	/** Chooses booking (0), ToDo (1) or banner (2) on an add screen. */
	static void kind(Activity a, int kind) {
		a.findViewById(R.id.changeType).findViewById(kind).performClick();
	}

	/** Saves and waits for the screen to close. */
	static void save(Activity a) throws InterruptedException {
		click(a, R.id.btn_save);
		idleUntil(a::isFinishing);
	}

	/** Back on the day screen, it reloads as it does when it comes to the front again. */
	static void resume(Activity day) throws InterruptedException {
		ReflectionHelpers.callInstanceMethod(day, "onResume");
		idleUntil(() -> true);
	}

	/** The live rows with this title, by start time. */
	static List<Schedule> rows(String title) {
		List<Schedule> found = new ArrayList<Schedule>();
		for (Schedule s : new ScheduleDao(MainApplication.getSession().getString("dbName")).findAll()) {
			if (title.equals(s.getTitle()) && "0".equals(s.getDeleteFlg())) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparing(Schedule::getStartTime).thenComparing(Schedule::getKoumutenUserNo));
		return found;
	}
}
