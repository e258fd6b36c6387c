package jp.co.pribevel.chronom;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.shadows.ShadowInstrumentation;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

/**
 * Helpers of the schedule tests (show, done, delete, search, ToDo): rows stored as the app stores
 * them, taps on rows that have no id, and the stand-in's copy of a user's schedules.
 */
public abstract class ScheduleDriver extends AppDriver {

	/** The date N days from today, yyyy-MM-dd */
	public static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return DateUtility.dateToStringYMD(c.getTime());
	}

	public static ScheduleDao dao() {
		return new ScheduleDao(MainApplication.getSession().getString("dbName"));
	}

	/** Stores a row of the logged-in user (todoFlg 0 booking, 1 ToDo, 2 banner); returns its number. */
	public static int store(String title, String todoFlg, String start, String end, Consumer<Schedule> more) {
		ScheduleDao dao = dao();
		int user = MainApplication.getSession().getInt("loginKoumutenUserNo");
		Schedule s = new Schedule();
		s.setScheduleNo(dao.findMaxScheduleNo());
		s.setKoumutenNo(MainApplication.getSession().getInt("loginKoumutenNo"));
		s.setKoumutenUserNoS(user);
		s.setKoumutenUserNo(user);
		s.setTitle(title);
		s.setTodoFlg(todoFlg);
		s.setStartTime(DateUtility.stringToDateYMDHMS(start));
		s.setEndTime(DateUtility.stringToDateYMDHMS(end));
		if ("1".equals(todoFlg)) {
			s.setTodoTime(end);
		}
		if (more != null) {
			more.accept(s);
		}
		dao.save(s);
		return s.getScheduleNo();
	}

	/** Pauses and resumes a screen, as when a screen it opened closes. */
	public static void resume(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	public static void idle() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The list a screen shows in the container, laid out on a 480x600 area */
	public static ListView list(Activity a, int container) {
		ViewGroup c = (ViewGroup) a.findViewById(container);
		ListView list = null;
		for (int i = 0; i < c.getChildCount(); i++) {
			list = c.getChildAt(i) instanceof ListView ? (ListView) c.getChildAt(i) : list;
		}
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 600);
		return list;
	}

	/** Taps the row that shows the text (its nearest ancestor with a click listener, or its list item). */
	public static void tapText(Activity a, String text) throws InterruptedException {
		for (View v : withText(a.getWindow().getDecorView(), text, new ArrayList<View>())) {
			for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
				if (p.getParent() instanceof android.widget.AdapterView) {
					android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
					int pos = list.getPositionForView(p);
					if (list.performItemClick(p, pos, list.getItemIdAtPosition(pos)) || p.performClick()) {
						idle();
						return;
					}
				}
				if (p.hasOnClickListeners()) {
					Thread.sleep(300);
					p.performClick();
					idle();
					return;
				}
			}
		}
		throw new AssertionError("no row to tap shows " + text);
	}

	/** The stand-in's schedules of a user, deleted ones included (getter mode M from the start) */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> serverRows(int user) throws Exception {
		Map<String, Object> reply = new ObjectMapper().readValue(post("schedule_getter2.php",
				"getterMode=M&lastModifyDateTime=&koumutenUserNo=" + user), Map.class);
		return (List<Map<String, Object>>) reply.get("record");
	}

	/** The stand-in's row of the user with the title */
	public static Map<String, Object> serverRow(int user, String title) throws Exception {
		for (Map<String, Object> r : serverRows(user)) {
			if (title.equals(r.get("title"))) {
				return r;
			}
		}
		assertNotNull("the stand-in has " + title, null);
		return null;
	}
}
