package jp.co.pribevel.chronom;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backendstub.BackendServer;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.act.WelcomeActivity;
import jp.co.pribevel.chronom.adapter.AdapterFactory;

/**
 * Base of the tests: drives the app as a user would, from its launcher activity, on a 480x800
 * screen, with the stand-in back end running. Static state of the app (the session, the user
 * cache) outlives a test in Robolectric, so each test starts with it cleared, as after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class AppDriver {

	/** Company id, users and passwords of stubs/data.json */
	public static final String COMPANY = "pribevel";
	public static final String HOST_URL = "http://127.0.0.1:18080/chronom/";

	@Before
	public void resetApp() throws Exception {
		MainApplication.getSession().removeAll();
		AdapterFactory.SELECT_USER_LIST = null;
		try {
			BackendServer.start().resetSchedules();
		} catch (BindException e) {
			// already served by a stand-in started on its own
		}
	}

	/** Runs the main looper until the condition holds (background threads and timers get real time). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one, then creates, starts and resumes that one. */
	public static Activity next(Activity from) throws InterruptedException {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (started[0] == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Launches the app and follows the splash to the login screen. */
	public static Activity launch() throws InterruptedException {
		Activity login = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
		assertNotNull("the splash hands over to the login screen", login);
		return login;
	}

	/** Measures and lays the view out on the 480x800 screen. */
	public static void layOut(View v) {
		v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** Taps a view of the activity (the app drops a second tap within 250 ms). */
	public static void click(Activity activity, int id) throws InterruptedException {
		View v = activity.findViewById(id);
		assertNotNull("view to tap", v);
		Thread.sleep(300);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the app and logs in offline; returns the day screen. */
	public static Activity loginOffline() throws InterruptedException {
		Activity login = launch();
		click(login, R.id.rb_login_radio0);
		click(login, R.id.submitConfirm);
		return next(login);
	}

	/** Launches the app and logs in to the stand-in back end; returns the next screen. */
	public static Activity loginOnline(String userId, String password) throws InterruptedException {
		Activity login = launch();
		click(login, R.id.rb_login_radio1);
		((EditText) login.findViewById(R.id.host)).setText(HOST_URL);
		((EditText) login.findViewById(R.id.httpsId)).setText(COMPANY);
		((EditText) login.findViewById(R.id.username)).setText(userId);
		((EditText) login.findViewById(R.id.userpassword)).setText(password);
		click(login, R.id.submitAuth);
		return next(login);
	}

	/** Taps OK on the dialog shown last. */
	public static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** POSTs a form to the stand-in back end, as another device would; returns the reply. */
	public static String post(String php, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HOST_URL + php).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The shown views of the tree that display the text */
	public static List<View> withText(View v, String text, List<View> found) {
		if (v.getVisibility() != View.VISIBLE) {
			return found;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				withText(((ViewGroup) v).getChildAt(i), text, found);
			}
		}
		return found;
	}

	public static boolean shows(Activity a, String text) {
		return !withText(a.getWindow().getDecorView(), text, new ArrayList<View>()).isEmpty();
	}
}
