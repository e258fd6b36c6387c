/*
 * Checks the app's start: launching shows the login form with its widgets, the host list download
 * runs away from the main thread, offline login reaches the day screen, and a splash screen
 * destroyed at once starts nothing.
 */
package jp.co.pribevel.chronom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
	public void theHostListIsFetchedOffTheMainThread() throws Exception {
		List<Thread> fetchers = new CopyOnWriteArrayList<Thread>();
		ProxySelector system = ProxySelector.getDefault();
		// JDK URL connections ask the default ProxySelector when they open a connection, so
		// recording the current thread in select() shows which thread fetched the host list
		// without changing the app.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("host_config.xml")) {
					fetchers.add(Thread.currentThread());
				}
				// Answering NO_PROXY keeps the connection direct, so the fetch itself still
				// happens.
				return List.of(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			launch();
			idleUntil(() -> !fetchers.isEmpty());
		} finally {
			// Restored in finally so that later tests in the same JVM keep the normal selector
			// even when this one fails.
			ProxySelector.setDefault(system);
		}
		// Exactly one fetch of host_config.xml per launch.
		assertEquals(1, fetchers.size());
		assertNotSame(Looper.getMainLooper().getThread(), fetchers.get(0));
	}

	@Test
	public void offlineLoginOpensDayScreen() throws Exception {
		assertEquals(DayTimeActivity.class, loginOffline().getClass());
	}

	@Test
	public void leavingTheSplashAtOnceOpensNoLoginScreen() throws Exception {
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		splash.pause().stop().destroy();
		// A real second of sleep followed by idling lets any delayed handover come due before
		// checking that no activity was started.
		Thread.sleep(1000);
		idleUntil(() -> true);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
