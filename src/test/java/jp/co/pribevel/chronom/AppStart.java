package jp.co.pribevel.chronom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backendstub.BackendServer;
import jp.co.pribevel.chronom.act.LoginActivity;
import jp.co.pribevel.chronom.act.WelcomeActivity;

/**
 * The app's start in its host, Robolectric (run it with: mvn -B test -Dtest=AppStart).
 * Starts the stand-in back end, launches the launcher activity as a phone would, follows each
 * activity it starts, prints each screen's name and saves it as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		try {
			BackendServer.start();
		} catch (BindException e) {
			// already served by a stand-in started on its own
		}
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int n = 1; activity != null && n <= 10; n++) {
			System.out.println("screen " + n + ": " + activity.getClass().getSimpleName());
			save(activity, new File("target/screens", String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
			if (activity instanceof LoginActivity) {
				// the login form shows once "online" is chosen
				AppDriver.click(activity, R.id.rb_login_radio1);
				save(activity, new File("target/screens", String.format("%02d-%s-online.png", n, activity.getClass().getSimpleName())));
			}
			activity = AppDriver.next(activity);
		}
	}

	/** Draws the activity's window at 480x800 into a PNG. */
	static void save(Activity activity, File file) throws Exception {
		file.getParentFile().mkdirs();
		View v = activity.getWindow().getDecorView();
		AppDriver.layOut(v);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
