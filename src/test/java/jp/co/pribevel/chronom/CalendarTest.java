/*
 * Checks the calendar screens end to end with the login and navigation helpers of AppDriver. Each
 * test seeds schedules straight into the database through ScheduleDao, logs in, and drives the
 * screens by clicks and by synthetic touch sequences from swipe. Results are read either from the
 * TextViews in the view tree or from the texts a view draws onto a recording Canvas. Opened
 * screens are checked through the next Intent the Robolectric shadow recorded, so each started()
 * call uses up one intent. Every date comes from day(), relative to today, so the assertions hold
 * on any run date.
 */
package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.widget.HorizontalScrollView;
import jp.co.pribevel.chronom.act.AddEventActivity;
import jp.co.pribevel.chronom.act.AddEventDetaiDialogActivity;
import jp.co.pribevel.chronom.act.ConfigActivity;
import jp.co.pribevel.chronom.act.DayDetailActivity;
import jp.co.pribevel.chronom.act.DayTimeActivity;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.act.MonthActivity;
import jp.co.pribevel.chronom.act.SearchActivity;
import jp.co.pribevel.chronom.act.ToDoActivity;
import jp.co.pribevel.chronom.act.WeekActivity;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.CalendarViewUtility;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.DayDetailLeftView;
import jp.co.pribevel.chronom.widget.DayDetailRightView;
import jp.co.pribevel.chronom.widget.MonthView;
import jp.co.pribevel.chronom.widget.WeekView;

/** The calendar screens (day, day list, week, month, day detail, user switch and the tab bar), from stored schedules to what they show and open. */
public class CalendarTest extends AppDriver {

	/** Day, week, month, search, ToDo and settings: the tabs' id suffixes and the screens they open. */
	static final String[] TABS = { "day", "week", "month", "overview", "todo", "config" };
	/**
	 * Index-aligned with TABS: entry i is the screen the tab ending in TABS[i] must open, so both
	 * arrays have to be reordered together.
	 */
	static final Class<?>[] TAB_SCREENS = { DayTimeActivity.class, WeekActivity.class, MonthActivity.class,
			SearchActivity.class, ToDoActivity.class, ConfigActivity.class };

	@Test
	public void dayTimelineShowsTodayAndTomorrowAndOpensAnEntry() throws Exception {
		seed("朝礼", "0", day(0, 9), day(0, 10));
		int visit = seed("現場訪問", "0", day(1, 14), day(1, 15));
		seed("展示会", "2", day(0, 0), day(2, 0));
		seed("見積作成", "1", day(0, 0), day(3, 0));
		seed("定例会議", "0", day(3, 9), day(3, 10));
		Activity dayTime = loginOffline();
		View shown = dayTime.findViewById(R.id.ll_day_centerpart);
		for (String title : new String[] { "朝礼", "現場訪問", "展示会", "見積作成" }) {
			assertNotNull(title, text(shown, title));
		}
		// The booking on day 3 lies beyond today and tomorrow, so the timeline must not show it.
		assertNull(text(shown, "定例会議"));
		// The title can match more than one TextView; texts keeps depth-first tree order, so the
		// last match is the row in the list.
		List<TextView> rows = texts(shown, "現場訪問");
		tap(rows.get(rows.size() - 1)); // the list below the timeline
		// schedule_no in the opened screen's intent must be the number that seed got back from
		// ScheduleDao.save.
		assertEquals(visit, started(dayTime, ItemShowActivity.class).getIntExtra("schedule_no", 0));
	}

	@Test
	public void dayListShowsTheAgendaAndLoadsMoreRowsAsItScrolls() throws Exception {
		// One entry two days ahead and one 45 days ahead, so the agenda's first load holds only
		// the near one.
		int near = seed("打合せ", "0", day(2, 10), day(2, 11));
		seed("竣工検査", "0", day(45, 10), day(45, 11));
		Activity dayTime = loginOffline();
		click(dayTime, R.id.btn_day_gotoday);
		Activity list = next(dayTime);
		ListView agenda = find(list.getWindow().getDecorView(), ListView.class);
		assertNotNull(text(agenda, "打合せ"));
		assertNull(text(agenda, "竣工検査"));
		// A downward drag of 300 px at x 240, the middle of the 480 px wide window.
		swipe(agenda, 240, 100, 240, 400); // the end is in view: the next 30 days load
		assertNotNull(text(agenda, "竣工検査"));
		tap(text(agenda, "打合せ"));
		assertEquals(near, started(list, ItemShowActivity.class).getIntExtra("schedule_no", 0));
	}

	@Test
	public void weekShowsFiveDaysMovesAWeekPerSwipeAndOpensTheTappedDay() throws Exception {
		seed("現調", "0", day(0, 10), day(0, 11));
		Activity dayTime = loginOffline();
		click(dayTime, R.id.btn_day_week);
		Activity week = next(dayTime);
		ViewGroup pager = find(week.getWindow().getDecorView(), HorizontalScrollView.class);
		// Three pages with the middle one starting today; neighbours are five days apart because
		// the default week view shows five days.
		assertWeeks(pager, -5, 0, 5);
		tap(text(pager.getChildAt(1), "現調"));
		// whichday carries date and time, and 10:00:00 is the seeded start hour of the tapped
		// entry.
		assertEquals(ymd(day(0, 0)) + " 10:00:00", started(week, DayDetailActivity.class).getStringExtra("whichday"));

		// A leftward drag from x 400 to x 50 moves every page on by five days, as the next
		// assertWeeks shows.
		swipe(pager, 400, 300, 50, 300);
		assertWeeks(pager, 0, 5, 10);
		// The middle page now starts at day 5, so day 7 is its third column.
		tap(heading(pager.getChildAt(1), day(7, 0)));
		// Only the first 10 characters, the date, are compared, because a heading tap is not tied
		// to one entry's time.
		assertEquals(ymd(day(7, 0)), started(week, DayDetailActivity.class).getStringExtra("whichday").substring(0, 10));
	}

	@Test
	public void monthShowsEntriesMovesAMonthPerSwipeAndOpensTheTappedDate() throws Exception {
		seed("会議", "0", day(0, 10), day(0, 11));
		Activity dayTime = loginOffline();
		click(dayTime, R.id.btn_day_month);
		Activity month = next(dayTime);
		ViewGroup pager = find(month.getWindow().getDecorView(), HorizontalScrollView.class);
		// The middle page is the month on screen; the first text it draws is its year-month title.
		List<TextHistoryEvent> drawn = drawn(pager.getChildAt(1));
		assertEquals(yearMonth(0), drawn.get(0).text);
		assertTrue(drawn.stream().anyMatch(t -> t.text.equals("会議")));
		// Today's cell is found by its bracketed day number; get() throws if no such text was
		// drawn.
		TextHistoryEvent today = drawn.stream()
				.filter(t -> t.text.equals("[" + Calendar.getInstance().get(Calendar.DATE) + "]")).findFirst().get();
		// Equal start and end points make this a tap; the recorded text coordinates are relative
		// to the page, and swipe adds the page's window offset.
		swipe(pager.getChildAt(1), today.x, today.y, today.x, today.y);
		assertEquals(ymd(new Date()), started(month, DayDetailActivity.class).getStringExtra("whichday").substring(0, 10));

		swipe(pager, 400, 300, 50, 300); // sideways: the next month
		assertEquals(yearMonth(1), drawn(pager.getChildAt(1)).get(0).text);
		swipe(pager.getChildAt(1), 240, 500, 240, 100); // upwards: the month after
		// An upward drag on the page moves one month on, as the sideways swipe on the pager did.
		assertEquals(yearMonth(2), drawn(pager.getChildAt(1)).get(0).text);
		// After a simulated return from a day's detail the page must keep the month it was moved
		// to, not jump back to the current month.
		EventDriver.resume(month); // back from a day's detail
		assertEquals(yearMonth(2), drawn(pager.getChildAt(1)).get(0).text);
	}

	@Test
	public void dayDetailShowsBookingsLeftAndToDosAndBannersRight() throws Exception {
		int meeting = seed("打合せ", "0", day(0, 9), day(0, 10));
		int banner = seed("展示会", "2", day(0, 0), day(0, 0));
		seed("見積作成", "1", day(0, 0), day(1, 0));
		Activity detail = openTodaysDetail();
		View left = find(detail.getWindow().getDecorView(), DayDetailLeftView.class);
		View right = find(detail.getWindow().getDecorView(), DayDetailRightView.class);
		assertNotNull(text(left, "打合せ"));
		assertNull(text(left, "展示会"));
		assertNotNull(text(right, "展示会"));
		assertNotNull(text(right, "見積作成"));
		assertNull(text(right, "打合せ"));
		tap(text(left, "打合せ"));
		assertEquals(meeting, started(detail, ItemShowActivity.class).getIntExtra("schedule_no", 0));
		// The right page must be selected before its row can be tapped.
		showRightPage(right);
		tap(text(right, "展示会"));
		assertEquals(banner, started(detail, ItemShowActivity.class).getIntExtra("schedule_no", 0));
		// The add button passes DayDetailTime, whose date part must be the day of this detail
		// screen.
		click(detail, R.id.btn_daydetail_addevent);
		Intent add = started(detail, AddEventActivity.class);
		assertEquals(ymd(new Date()), add.getStringExtra("DayDetailTime").substring(0, 10));
	}

	/** From 20 entries on, the right page used to open the row above the tapped one (the first row threw). */
	@Test
	public void dayDetailRightPageOpensTheTappedRowAlsoWithTwentyEntries() throws Exception {
		// Twenty banners on the same day; only the first one's number is kept, and tapping its row
		// must open exactly that schedule.
		int first = seed("バナー0", "2", day(0, 0), day(0, 0));
		for (int i = 1; i < 20; i++) {
			seed("バナー" + i, "2", day(0, 0), day(0, 0));
		}
		Activity detail = openTodaysDetail();
		View right = find(detail.getWindow().getDecorView(), DayDetailRightView.class);
		showRightPage(right);
		tap(text(right, "バナー0"));
		assertEquals(first, started(detail, ItemShowActivity.class).getIntExtra("schedule_no", 0));
	}

	@Test
	public void nameBarChoosesWhoseSchedulesTheScreensShow() throws Exception {
		// Logs in online first so that dbName in the session names the logged-in user's database,
		// which the seeds below write into.
		Activity dayTime = loginOnline("yamada", "yamada01");
		String db = MainApplication.getSession().getString("dbName");
		// Entries of user number 12, which this test expects to appear once 鈴木 花子 is chosen.
		seed(db, 12, "鈴木の現調", "0", day(0, 9), day(0, 10));
		seed(db, 12, "鈴木の検査", "0", day(3, 9), day(3, 10));
		click(dayTime, R.id.ll_day_top);
		Activity users = next(dayTime);
		assertEquals(AddEventDetaiDialogActivity.class, users.getClass());
		String names = "";
		// The switcher's rows carry ids 0, 1, 2 and so on; the loop stops at the first id with no
		// view, so the ids must be consecutive from 0.
		for (int i = 0; users.findViewById(i) != null; i++) {
			names += ((TextView) users.findViewById(i)).getText() + ",";
		}
		assertEquals("each user once, the shared one of another company last", "山田 太郎,鈴木 花子,田中 一郎,木村 健,", names);
		users.findViewById(1).performClick(); // 鈴木 花子
		// The shadow does not return results by itself: the dialog's result code and intent are
		// handed back to dayTime together with the intent it started for a result.
		shadowOf(dayTime).receiveResult(shadowOf(dayTime).getNextStartedActivityForResult().intent,
				shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
		assertEquals("鈴木 花子", ((TextView) dayTime.findViewById(R.id.tv_day_username)).getText().toString());
		View shown = dayTime.findViewById(R.id.ll_day_centerpart);
		assertNotNull(text(shown, "鈴木の現調"));
		// Without the filter, yamada's entry would show here; its absence shows the screen now
		// holds only the chosen user's schedules.
		assertNull(text(shown, "佐藤様邸 打合せ")); // yamada's, tomorrow

		click(dayTime, R.id.btn_day_week);
		Activity week = next(dayTime);
		assertNotNull(text(week.getWindow().getDecorView(), "鈴木の検査"));
		click(week, R.id.ll_week_top);
		// The week screen opens the switcher at position 1, the user chosen on the day screen.
		assertEquals(1, started(week, AddEventDetaiDialogActivity.class).getIntExtra("itemPosition", -1));
	}

	@Test
	public void tabBarOfEachCalendarScreenOpensTheOtherScreens() throws Exception {
		Activity dayTime = loginOffline();
		click(dayTime, R.id.btn_day_gotoday);
		Activity list = next(dayTime);
		click(list, R.id.btn_day_week);
		Activity week = next(list);
		click(week, R.id.btn_week_month);
		Activity month = next(week);
		for (Activity screen : new Activity[] { dayTime, list, week, month }) {
			// The list screen uses the same btn_day_ ids as the day screen; the week and month
			// screens have their own prefixes.
			String prefix = screen == week ? "btn_week_" : screen == month ? "btn_monthview_" : "btn_day_";
			for (int i = 0; i < TABS.length; i++) {
				// The view id is looked up by name at run time, from prefix plus tab suffix, for
				// example btn_week_todo.
				click(screen, screen.getResources().getIdentifier(prefix + TABS[i], "id", screen.getPackageName()));
				Intent intent = shadowOf(screen).getNextStartedActivity();
				// The tab of the screen's own class starts nothing; any other tab starts its
				// screen and finishes the current one.
				if (TAB_SCREENS[i] == screen.getClass()) {
					assertNull(intent);
				} else {
					assertEquals(TAB_SCREENS[i].getName(), intent.getComponent().getClassName());
					assertTrue(screen.isFinishing());
				}
			}
		}
	}

	@Test
	public void weekStartGridStartTappedCellAndRokuyo() throws Exception {
		// Wednesday 14 February 2024 at 15:30; GregorianCalendar months are 0-based.
		Date wednesday = new GregorianCalendar(2024, Calendar.FEBRUARY, 14, 15, 30).getTime();
		// The week view starts on the Sunday before, 11 February, and keeps the time of day.
		assertEquals("2024-02-11 15:30:00", DateUtility.dateToStringYMDHMS(CalendarViewUtility.getWeekViewStartDay(wednesday)));
		// 1 February 2024 is a Thursday, so the month grid starts on the preceding Sunday, 28
		// January.
		assertEquals("2024-01-28", ymd(CalendarViewUtility.getMonthViewStartDay(wednesday)));
		// Month 8 is September; 1 September 2024 is itself a Sunday, so the grid starts on the
		// 1st.
		assertEquals("2024-09-01", ymd(CalendarViewUtility.getMonthViewStartDay(new GregorianCalendar(2024, 8, 20).getTime())));
		// the first days of the old calendar's first and second months
		assertEquals("先勝", DateUtility.getRokuYo(2024, 2, 10));
		assertEquals("友引", DateUtility.getRokuYo(2024, 3, 10));

		Activity dayTime = loginOffline();
		// Built, measured and laid out directly at exactly 480 by 640, so its cell positions are
		// fixed without an activity window.
		MonthView grid = new MonthView(dayTime);
		grid.setDate(wednesday);
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 640);
		// 42 cells, six weeks of seven days, follow the title and the seven weekday names, so
		// indices 8 to 49.
		List<TextHistoryEvent> cells = drawn(grid).subList(8, 50); // after the title and the 7 weekday names
		List<Date> picked = new ArrayList<>();
		grid.setOnDateSelectedListener(picked::add);
		swipe(grid, cells.get(0).x, cells.get(0).y, cells.get(0).x, cells.get(0).y);
		// The last cell is 41 days after 28 January: 3 days to 31 January, 29 days of February in
		// 2024, then 9 March.
		swipe(grid, cells.get(41).x, cells.get(41).y, cells.get(41).x, cells.get(41).y);
		assertEquals("2024-01-28", ymd(picked.get(0)));
		assertEquals("2024-03-09", ymd(picked.get(1)));

		// Seven-day weeks that start on Sunday, so the pages below no longer start today.
		MainApplication.getSession().put("weekStyle", "7"); // as the settings screen stores it
		click(dayTime, R.id.btn_day_week);
		ViewGroup pager = find(next(dayTime).getWindow().getDecorView(), HorizontalScrollView.class);
		// Days since Sunday: on a Thursday DAY_OF_WEEK is 5, so back is 4 and the pages start 11
		// and 4 days before today and 3 days after.
		int back = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		assertWeeks(pager, -back - 7, -back, -back + 7);
	}

	@Test
	public void fiveDayViewDrawsABannerOverItsDaysAsOneBar() {
		Schedule banner = new Schedule();
		banner.setTodoFlg(CalendarViewUtility.FLG_BANER);
		banner.setStartTime(day(0, 0));
		banner.setEndTime(day(4, 0));
		banner.setTagForKey(day(0, 0));
		CalendarViewUtility util = new CalendarViewUtility();
		util.setScheduleList(new ArrayList<Schedule>(List.of(banner)));
		// A banner from day 0 to day 4 must come out of the five-day data as one event on the
		// first day spanning 4 days.
		assertEquals(4, util.getFiveDaysViewData(day(0, 0))[0].getEvent()[0].getDayCount());
	}

	// ---- helpers

	/** The date the given number of days from today, at the given hour. */
	static Date day(int days, int hour) {
		// Default time zone; the day is added first, then the hour is set and the smaller fields
		// are zeroed, so day(1, 14) is tomorrow at 14:00:00.000.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	static String ymd(Date date) {
		return DateUtility.dateToStringYMD(date);
	}

	static String yearMonth(int months) {
		// Adding 1 minus today's date moves to the 1st of the current month (on the 17th it adds
		// -16), then the month offset is applied and the result is formatted as the month page's
		// title.
		return DateUtility.DATE_FORMAT_YM_KANJI.format(DateUtility.addMonths(DateUtility.addDays(new Date(), 1 - Calendar.getInstance().get(Calendar.DATE)), months));
	}

	/** Stores a schedule of the offline user (todoFlg 0 booking, 1 ToDo, 2 banner); returns its number. */
	static int seed(String title, String todoFlg, Date start, Date end) {
		// Offline entries go to the database named "default" with user number -1.
		return seed("default", -1, title, todoFlg, start, end);
	}

	static int seed(String db, int user, String title, String todoFlg, Date start, Date end) {
		Schedule s = new Schedule();
		s.setKoumutenUserNo(user);
		s.setTitle(title);
		s.setTodoFlg(todoFlg);
		s.setStartTime(start);
		s.setEndTime(end);
		s.setTodoTime(DateUtility.dateToStringYMDHMS(end));
		s.setOpenFlg("1");
		// Returns the schedule number that save assigned, which the tests compare with the opened
		// screen's schedule_no.
		return new ScheduleDao(db).save(s);
	}

	/** Logs in offline and opens today's detail by tapping today's heading in the week view. */
	static Activity openTodaysDetail() throws Exception {
		Activity dayTime = loginOffline();
		click(dayTime, R.id.btn_day_week);
		Activity week = next(dayTime);
		ViewGroup pager = find(week.getWindow().getDecorView(), HorizontalScrollView.class);
		// In the default five-day view the middle page starts today, so today's heading is on it.
		tap(heading(pager.getChildAt(1), new Date()));
		return next(week);
	}

	/** Selects the day detail's right page (a swipe's fling animation never ends under the test host's paused clock). */
	static void showRightPage(View right) {
		((Gallery) right.getParent()).setSelection(1);
		// Runs the work the selection posted to the paused main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The three week pages start the given numbers of days from today. */
	static void assertWeeks(ViewGroup pager, int... days) {
		for (int i = 0; i < days.length; i++) {
			// Pages are compared by date only; getDate returns a Calendar, whose time part is
			// ignored here.
			assertEquals(ymd(day(days[i], 0)), ymd(((WeekView) pager.getChildAt(i)).getDate().getTime()));
		}
	}

	/** The heading of the date's column in a week page: "day(weekday)", then the rokuyō. */
	static TextView heading(View page, Date date) {
		// Date.getDate is the day of the month, so the prefix is that day number followed by the
		// short weekday name in parentheses.
		String prefix = date.getDate() + "(" + DateUtility.getWeekNameShort(date) + ")";
		// startsWith, because the rokuyō follows in the same text; get() throws when the page has
		// no such column.
		return views(page, TextView.class).stream().filter(t -> t.getText().toString().startsWith(prefix)).findFirst().get();
	}

	static Intent started(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen is opened", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Presses at (x1, y1) of the view, moves to (x2, y2) and lifts, then lets 0.5 s pass; a tap when the points are equal. */
	static void swipe(View view, float x1, float y1, float x2, float y2) {
		// Idles first so that any pending layout has run and the view's window location is
		// current.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a pending layout pass
		int[] at = new int[2];
		// The given points are relative to the view; adding its window location turns them into
		// coordinates for dispatch from the root.
		view.getLocationInWindow(at);
		View root = view.getRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
		// Five moves 20 ms apart in equal steps: from x 400 to 50 they land at 330, 260, 190, 120
		// and 50.
		for (int i = 1; i <= 5; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
					at[0] + x1 + (x2 - x1) * i / 5, at[1] + y1 + (y2 - y1) * i / 5, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
		// Gives click handlers, scrolls and activity starts posted to the looper 0.5 s of clock
		// time to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A tap at the centre of the view.
		swipe(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** The texts drawn by the view. */
	static List<TextHistoryEvent> drawn(View view) {
		// A new 480 by 800 canvas, whose shadow records each drawn text with its position.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		List<TextHistoryEvent> texts = new ArrayList<>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.add(shadowOf(canvas).getDrawnTextEvent(i));
		}
		return texts;
	}

	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The root is included first and then its children depth-first in order, so find and text
		// return the first match in that order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	static <T extends View> T find(View root, Class<T> type) {
		List<T> found = views(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	static List<TextView> texts(View root, String text) {
		List<TextView> found = views(root, TextView.class);
		// Keeps only views whose whole text equals the given one.
		found.removeIf(t -> !t.getText().toString().equals(text));
		return found;
	}

	static TextView text(View root, String text) {
		List<TextView> found = texts(root, text);
		return found.isEmpty() ? null : found.get(0);
	}
}
