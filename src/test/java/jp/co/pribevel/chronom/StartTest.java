package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.co.pribevel.chronom.act.DayTimeActivity;
import jp.co.pribevel.chronom.act.LoginActivity;
import jp.co.pribevel.chronom.act.WelcomeActivity;

public class StartTest extends AppDriver {

	@Test
	public void splashHandsOverToLoginForm() throws Exception {
		Activity login = launch();
		assertEquals(LoginActivity.class, login.getClass());
		for (int id : new int[] { R.id.rb_login_radio0, R.id.rb_login_radio1, R.id.host, R.id.httpsId, R.id.username,
				R.id.userpassword, R.id.submitAuth, R.id.submitConfirm }) {
			assertNotNull(login.findViewById(id));
		}
	}

	@Test
	public void offlineLoginOpensDayScreen() throws Exception {
		assertEquals(DayTimeActivity.class, loginOffline().getClass());
	}

	@Test
	public void leavingTheSplashAtOnceOpensNoLoginScreen() throws Exception {
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		splash.pause().stop().destroy();
		Thread.sleep(1000);
		idleUntil(() -> true);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
