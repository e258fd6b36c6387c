/*
 * Splash screen that opens LoginActivity after half a second and then finishes itself.
 */
package jp.co.pribevel.chronom.act;

import android.content.Intent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.chronom.R;

/**
 * 欢迎画面，用于第一次加载启动画面
 */
public class WelcomeActivity extends AbstractActivity {

	private Timer timer;

	@Override
	protected void setCustomTitleView() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.welcome;
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initViews() {
		// Timer runs its task on its own thread; onDestroy cancels it, so a task that has not yet
		// run is dropped if the screen is destroyed first.
		timer = new Timer();
		// 0.5秒后执行TimeTask的run方法
		timer.schedule(new StartAppTask(), 500);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onSingleClick(View v) {
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	class StartAppTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, starting the login screen and closing the splash.
			Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
			WelcomeActivity.this.startActivity(intent);
			WelcomeActivity.this.finish();
		}
	}
}
