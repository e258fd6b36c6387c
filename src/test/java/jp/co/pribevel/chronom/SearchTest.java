/*
 * Drives the search screen from the day screen and checks what a search lists. search() clicks
 * through to SearchActivity and runSearch() fills the keyword and the three kind boxes, presses
 * search and waits for the results list. row() and titles() then read that list through its
 * adapter. Each test first stores schedules with dates relative to today, so results depend on the
 * stored kind ("0", "1" or "2") and on each schedule's days around today.
 */
package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.act.SearchActivity;
import jp.co.pribevel.chronom.utility.DateUtility;

/** Search by keyword and kinds, paging by ten days */
public class SearchTest extends ScheduleDriver {

	/** From the day screen to the search screen, then searches the keyword with the boxes as given. */
	static Activity search(Activity day, String keyword, boolean booking, boolean todo, boolean banner) throws Exception {
		click(day, R.id.btn_day_overview);
		Activity search = next(day);
		assertEquals(SearchActivity.class, search.getClass());
		return runSearch(search, keyword, booking, todo, banner);
	}

	/** On the search screen: searches the keyword with the boxes as given and waits for the results. */
	static Activity runSearch(Activity search, String keyword, boolean booking, boolean todo, boolean banner) throws Exception {
		((EditText) search.findViewById(R.id.et_overview_keyword)).setText(keyword);
		((CheckBox) search.findViewById(R.id.cb_overview_arrangement)).setChecked(booking);
		((CheckBox) search.findViewById(R.id.cb_overview_todo)).setChecked(todo);
		((CheckBox) search.findViewById(R.id.cb_overview_banner)).setChecked(banner);
		click(search, R.id.btn_overview_search1);
		ViewGroup main = (ViewGroup) search.findViewById(R.id.ll_overview_main);
		// The results are read only once the results area's first child is a ListView; reading
		// before then would see an empty or earlier layout and titles() would fail or come back
		// empty.
		idleUntil(() -> main.getChildCount() > 0 && main.getChildAt(0) instanceof ListView);
		return search;
	}

	static View row(Activity search, int position) {
		ListView list = list(search, R.id.ll_overview_main);
		// Builds a fresh view from the adapter instead of taking a list child, so rows that are
		// scrolled out of view can still be read; a null convertView means nothing is reused.
		return list.getAdapter().getView(position, null, list);
	}

	/** The titles the result rows show, top to bottom (filler rows left out) */
	static List<String> titles(Activity search) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(search, R.id.ll_overview_main);
		// Footer views are counted by getCount(), so they are subtracted to keep the loop on
		// result rows only.
		for (int p = 0; p < list.getCount() - list.getFooterViewsCount(); p++) {
			View row = row(search, p);
			if (row.findViewById(R.id.ll_top).getVisibility() == View.VISIBLE) {
				titles.add(((TextView) row.findViewById(R.id.tv_overview_eventcontent)).getText().toString());
			}
		}
		return titles;
	}

	@Test
	public void keywordFindsEachKindAndOpensTheSchedule() throws Exception {
		Activity day = loginOffline();
		// Kind "0" is the kind the booking box controls, as kindBoxesFilterTheResults shows when
		// that box is off. The fourth row lacks the keyword and must not appear.
		store("現場の打合せ", "0", day(2) + " 10:00:00", day(2) + " 11:00:00", null);
		store("現場へ連絡", "1", day(-3) + " 00:00:00", day(5) + " 00:00:00", null);
		store("現場見学会", "2", day(1) + " 00:00:00", day(3) + " 00:00:00", null);
		store("社内会議", "0", day(1) + " 10:00:00", day(1) + " 11:00:00", null);
		Activity search = search(day, "現場", true, true, true);
		assertEquals(List.of("現場の打合せ", "現場見学会", "現場へ連絡"), titles(search));
		Date today = new Date();
		// The heading is today's date, the long weekday name and the rokuyo in parentheses, e.g.
		// "<today> <weekday> (<rokuyo>)".
		assertEquals(day(0) + " " + DateUtility.getWeekNameLong(today) + " (" + DateUtility.getRokuYo(today) + ")",
				((TextView) row(search, 2).findViewById(R.id.tv_state)).getText().toString());
		tapText(search, "現場見学会");
		Activity show = next(search);
		assertEquals(ItemShowActivity.class, show.getClass());
		assertEquals("現場見学会", ((TextView) show.findViewById(R.id.texttaitoru)).getText().toString());
	}

	@Test
	public void kindBoxesFilterTheResults() throws Exception {
		Activity day = loginOffline();
		store("現場の打合せ", "0", day(2) + " 10:00:00", day(2) + " 11:00:00", null);
		store("現場へ連絡", "1", day(0) + " 00:00:00", day(5) + " 00:00:00", null);
		store("現場見学会", "2", day(1) + " 00:00:00", day(3) + " 00:00:00", null);
		// With the booking box off, only the kind "0" schedule drops out; the other two keep the
		// order of the first test.
		assertEquals(List.of("現場見学会", "現場へ連絡"), titles(search(day, "現場", false, true, true)));
	}

	@Test
	public void resultsPageByTenDaysAsTheListScrolls() throws Exception {
		Activity day = loginOffline();
		// Twelve bookings, one a day from today back eleven days, so they span more than the ten
		// days of one page.
		for (int d = 0; d < 12; d++) {
			store("点検" + d, "0", day(-d) + " 09:00:00", day(-d) + " 10:00:00", null);
		}
		Activity search = search(day, "点検", true, false, false);
		ListView list = list(search, R.id.ll_overview_main);
		// Only the first ten days are loaded before any scrolling.
		assertEquals(10, titles(search).size());
		list.setSelection(9);
		list(search, R.id.ll_overview_main);
		long t = SystemClock.uptimeMillis();
		// An upward drag from y 400 to 200 over 1.5 seconds is what makes the list load its next
		// page; selection alone is not enough here.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 240, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 240, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 240, 200, 0));
		idleUntil(() -> titles(search).size() == 12);
		// Newest first: today's row heads the list and the one eleven days back ends it.
		assertEquals("点検0", titles(search).get(0));
		assertEquals("点検11", titles(search).get(11));
	}

	@Test
	public void theChosenUsersNameAndSwitchComeBackWhenBackLeavesTheResults() throws Exception {
		Activity day = loginOnline("yamada", "yamada01");
		// Seeds one schedule for user number 12 into the logged-in database, so that only the
		// chosen user's search finds it.
		CalendarTest.seed(MainApplication.getSession().getString("dbName"), 12, "現場確認", "0", CalendarTest.day(0, 9), CalendarTest.day(0, 10));
		click(day, R.id.btn_day_overview);
		Activity search = next(day);
		click(search, R.id.rl_search_top);
		Activity users = next(search);
		users.findViewById(1).performClick(); // 鈴木 花子
		// Robolectric does not deliver activity results by itself, so the user list's result is
		// handed back to the search screen by hand.
		shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent,
				shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
		assertEquals(List.of("現場確認"), titles(runSearch(search, "現場", true, true, true)));
		// Back from the results must bring back the chosen user's name and the user switch, not
		// the logged-in user's.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("鈴木 花子", ((TextView) search.findViewById(R.id.loginUserName)).getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search_top).getVisibility());
	}
}
