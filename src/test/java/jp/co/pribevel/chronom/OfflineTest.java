package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import jp.co.pribevel.chronom.act.AddEventActivity;
import jp.co.pribevel.chronom.act.DayTimeActivity;

public class OfflineTest extends AppDriver {

	@Test
	public void quickAddedBookingShowsOnDayTimeline() throws Exception {
		Activity day = loginOffline();
		quickAdd(day, 0, "Site visit");
		assertTrue("the day timeline lists the booking", shows(day.getWindow().getDecorView(), "Site visit"));
	}

	@Test
	public void todoAndBannerShowOnDayScreen() throws Exception {
		Activity day = loginOffline();
		quickAdd(day, 1, "Order tiles");
		quickAdd(day, 2, "Trade fair");
		assertTrue("an open ToDo is listed on its day (todo_over_flg 0, date_temp)", shows(day.getWindow().getDecorView(), "Order tiles"));
		assertTrue("a banner for today is listed", shows(day.getWindow().getDecorView(), "Trade fair"));
	}

	@Test
	public void restartLogsInOfflineAgainWithSavedBookings() throws Exception {
		quickAdd(loginOffline(), 0, "Site visit");
		resetApp(); // a restart: the session is gone, files and databases stay
		Activity day = next(launch());
		assertEquals("the saved offline login opens the day screen", DayTimeActivity.class, day == null ? null : day.getClass());
		assertTrue("the same local database is used", shows(day.getWindow().getDecorView(), "Site visit"));
	}

	/** Quick-adds an entry of the kind (0 booking, 1 ToDo, 2 banner) from the day screen's add button. */
	private static void quickAdd(Activity day, int kind, String title) throws Exception {
		click(day, R.id.btn_day_addevent);
		Activity add = next(day);
		assertEquals(AddEventActivity.class, add.getClass());
		add.findViewById(R.id.changeType).findViewById(kind).performClick();
		((EditText) add.findViewById(R.id.titleET)).setText(title);
		click(add, R.id.btn_save);
		idleUntil(add::isFinishing);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(day);
	}

	/** Whether a text view under v shows the text. */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
