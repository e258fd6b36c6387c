package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import jp.co.pribevel.chronom.act.AddEventActivity;
import jp.co.pribevel.chronom.act.DayTimeActivity;

public class OfflineTest extends EventDriver {

	@Test
	public void quickAddedBookingShowsOnDayTimeline() throws Exception {
		Activity day = loginOffline();
		quickAdd(day, 0, "Site visit");
		assertTrue("the day timeline lists the booking", shows(day, "Site visit"));
	}

	@Test
	public void todoAndBannerShowOnDayScreen() throws Exception {
		Activity day = loginOffline();
		quickAdd(day, 1, "Order tiles");
		quickAdd(day, 2, "Trade fair");
		assertTrue("an open ToDo is listed on its day (todo_over_flg 0, date_temp)", shows(day, "Order tiles"));
		assertTrue("a banner for today is listed", shows(day, "Trade fair"));
	}

	@Test
	public void restartLogsInOfflineAgainWithSavedBookings() throws Exception {
		quickAdd(loginOffline(), 0, "Site visit");
		resetApp(); // a restart: the session is gone, files and databases stay
		Activity day = next(launch());
		// The null check turns a missing screen into an assertion failure instead of a
		// NullPointerException.
		assertEquals("the saved offline login opens the day screen", DayTimeActivity.class, day == null ? null : day.getClass());
		assertTrue("the same local database is used", shows(day, "Site visit"));
	}

	@Test
	public void offlineChosenAgainAfterLoggingOffIsKeptForTheNextStart() throws Exception {
		// Goes from offline to an online login and reopens the connection screen, so the removal
		// below starts from an online login.
		Activity connect = ConfigTest.openConnect(ConfigTest.logOn(ConfigTest.openConnect(loginOffline()), "suzuki", "suzuki02"));
		click(connect, R.id.btn_config_remove);
		ok();
		Activity login = next(connect);
		// The offline choice of the login form.
		click(login, R.id.rb_login_radio0);
		click(login, R.id.submitConfirm);
		assertEquals(DayTimeActivity.class, next(login).getClass());
		resetApp();
		Activity day = next(launch());
		assertEquals("the offline login is the saved one", DayTimeActivity.class, day == null ? null : day.getClass());
	}

	/** Quick-adds an entry of the kind (0 booking, 1 ToDo, 2 banner) from the day screen's add button. */
	private static void quickAdd(Activity day, int kind, String title) throws Exception {
		Activity add = add(day, title);
		assertEquals(AddEventActivity.class, add.getClass());
		kind(add, kind);
		save(add);
		// The day screen reloads only on resume, so the new entry is listed only after this call.
		resume(day);
	}
}
