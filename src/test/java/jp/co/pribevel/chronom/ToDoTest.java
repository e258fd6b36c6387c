package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import jp.co.pribevel.chronom.act.AddEventActivity;
import jp.co.pribevel.chronom.act.ToDoActivity;

/** The ToDo list: unfinished and finished tabs, finishing ticked ToDos */
public class ToDoTest extends ScheduleDriver {

	static ListView list(Activity todo) {
		return list(todo, R.id.ll_todo_centerpart);
	}

	/** The rows the list shows, as title and date, from its first row to its last */
	static List<String> rows(Activity todo, int title, int time) {
		ListView list = list(todo);
		List<String> rows = new ArrayList<String>();
		for (int p = 0; p < list.getCount(); p++) {
			list.setSelection(p);
			list(todo);
			// E.g. position 12 with first visible position 5 is child 7.
			View row = list.getChildAt(p - list.getFirstVisiblePosition());
			TextView t = (TextView) row.findViewById(title);
			if (t.getVisibility() == View.VISIBLE) {
				rows.add(t.getText() + " " + ((TextView) row.findViewById(time)).getText());
			}
		}
		return rows;
	}

	/** Ticks the row at the position, scrolled into view as a user would. */
	static void tick(Activity todo, int position) {
		ListView list = list(todo);
		list.setSelection(position);
		list(todo);
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.cb_todo_eventcheck).performClick();
	}

	@Test
	public void finishingTickedToDosMovesExactlyThoseToFinishedTab() throws Exception {
		Activity day = loginOffline();
		for (int d = 1; d <= 14; d++) {
			store(String.format("ToDo%02d", d), "1", day(0) + " 00:00:00", day(d) + " 00:00:00", null);
		}
		click(day, R.id.btn_day_todo);
		Activity todo = next(day);
		assertEquals(ToDoActivity.class, todo.getClass());
		assertEquals(14, rows(todo, R.id.tv_todo_eventcontent, R.id.tv_todo_time).size());
		tick(todo, 1);
		tick(todo, 12);
		tick(todo, 13);
		click(todo, R.id.todohaigou);
		// Fourteen minus the three ticked leaves eleven.
		idleUntil(() -> rows(todo, R.id.tv_todo_eventcontent, R.id.tv_todo_time).size() == 11);
		assertEquals(11, rows(todo, R.id.tv_todo_eventcontent, R.id.tv_todo_time).size());
		click(todo, R.id.todo_done_btn);
		List<String> finished = rows(todo, R.id.tv_todofinish_eventcontent, R.id.tv_todofinish_time);
		// Only which rows were finished is checked here, not their order, so the list is sorted
		// first.
		finished.sort(null);
		assertEquals(Arrays.asList("ToDo02 " + day(0), "ToDo13 " + day(0), "ToDo14 " + day(0)), finished);

		click(todo, R.id.todoadd_btn);
		Activity add = next(todo);
		assertEquals(AddEventActivity.class, add.getClass());
		assertEquals(View.VISIBLE, add.findViewById(R.id.todoTime).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.bookTimeStartAndEnd).getVisibility());
	}

	@Test
	public void afterViewingAToDoOnlyRowsShownTickedAreFinished() throws Exception {
		Activity day = loginOffline();
		store("先のToDo", "1", day(0) + " 00:00:00", day(1) + " 00:00:00", null);
		store("次のToDo", "1", day(0) + " 00:00:00", day(2) + " 00:00:00", null);
		click(day, R.id.btn_day_todo);
		Activity todo = next(day);
		tick(todo, 0);
		list(todo);
		tapText(todo, "次のToDo");
		next(todo).finish();
		resume(todo);
		tick(todo, 1);
		click(todo, R.id.todohaigou);
		idleUntil(() -> rows(todo, R.id.tv_todo_eventcontent, R.id.tv_todo_time).size() == 1);
		assertEquals(Arrays.asList("先のToDo " + day(1)), rows(todo, R.id.tv_todo_eventcontent, R.id.tv_todo_time));
	}

	@Test
	public void finishedTabListsLatestFinishedFirstWithItsDate() throws Exception {
		Activity day = loginOffline();
		store("未完了", "1", day(0) + " 00:00:00", day(3) + " 00:00:00", null);
		for (int d : new int[] { -5, -1 }) {
			store("完了" + d, "1", day(-9) + " 00:00:00", day(-8) + " 00:00:00", s -> {
				s.setTodoOverFlg("1");
				s.setTodoOverTime(day(d) + " 18:00:00");
			});
		}
		click(day, R.id.btn_day_todo);
		Activity todo = next(day);
		click(todo, R.id.todo_done_btn);
		// The latest finished comes first, each with its finish date rather than its end date.
		assertEquals(Arrays.asList("完了-1 " + day(-1), "完了-5 " + day(-5)), rows(todo, R.id.tv_todofinish_eventcontent, R.id.tv_todofinish_time));
	}
}
