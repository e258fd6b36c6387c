/*
 * Base class for activities. onCreate first works out a scale factor by comparing the display with
 * a 480x800 reference, then runs the subclass hooks in a fixed order: title, layout, views, values
 * and listeners. Clicks that go through onClick reach onSingleClick only when they are more than
 * 250 ms apart. One progress dialog is built when first needed and reused, and it is no longer
 * dismissed once the activity is destroyed.
 */
package jp.co.pribevel.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import jp.co.pribevel.android.service.JSONService;
import jp.co.pribevel.chronom.R;

/**
 * Activity共通基底クラス<br>
 * 全てのActivityクラスはこのクラスを継承する。
 *
 */
public abstract class AbstractActivity extends Activity implements View.OnClickListener {

	public final int SCREENWIDTH = 480;
	public final int SCREENHEIGHT = 800;

	/**
	 * Aspect ratio of the reference screen in integer percent: 480 * 100 / 800 = 60.
	 */
	private final int RATIO = SCREENWIDTH * 100 / SCREENHEIGHT;
	/**
	 * Scale in percent used by getPX; it stays 0 until onCreate sets it.
	 */
	private int screenRatio;

	private Long lastClick;

	private ProgressDialog progressDialog = null;
	private boolean destroyed = false;
	private final boolean jsonServiceBound = false;

	protected JSONService jsonService;
	protected JSONService.ServiceHandler serviceHandler;

	protected abstract void setCustomTitleView();

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initValues();

	protected abstract void setListener();

	public abstract void onSingleClick(View view);

	/**
	 * ApplicationContextを取得する。
	 *
	 * @return {@link MainApplication}のインスタンス
	 */
	@Override
	public final MainApplication getApplicationContext() {
		return (MainApplication) super.getApplicationContext();
	}

	/*
	 * override super method
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		final Long thisClick = System.currentTimeMillis();
		if (lastClick == null) {
			lastClick = thisClick;
		}
		// Clicks within 250 ms of the previous click are dropped. The very first click passes
		// because lastClick was just set to this same object.
		if (thisClick == lastClick || thisClick - lastClick > 250) {
			onSingleClick(view);
		}
		lastClick = thisClick;
	}

	/**
	 * Scales a size given for the 480x800 reference, with integer truncation. At screenRatio 150,
	 * getPX(100) = 150, and getPX(3) = 450 / 100 = 4.
	 */
	public int getPX(int currentPX) {
		return (screenRatio * currentPX / 100);
	}

	public void setViewLayout(View view, ViewGroup.LayoutParams params) {
		final int SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		final int SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		// On a display 800 wide or 1280 high, the params are neither scaled nor applied to the
		// view.
		if (SCREEN_WIDTH == 800 || SCREEN_HEIGHT == 1280) {
			return;
		}
		params.height = getPX(params.height);
		params.width = getPX(params.width);
		view.setLayoutParams(params);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		final int SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		// A screen narrower than the reference scales by width, and any other screen scales by
		// height. Example for 720x1280: 72000 / 1280 = 56, which is below 60, so screenRatio =
		// 72000 / 480 = 150.
		if (SCREEN_WIDTH * 100 / SCREEN_HEIGHT < RATIO) {
			screenRatio = SCREEN_WIDTH * 100 / SCREENWIDTH;
		} else {
			screenRatio = SCREEN_HEIGHT * 100 / SCREENHEIGHT;
		}
		// The hooks run after screenRatio is set, so they can use getPX, and initViews runs after
		// setContentView, so views can be looked up.
		setCustomTitleView();
		setContentView(getLayoutId());
		initViews();
		initValues();
		setListener();
	}

	/**
	 * サブクラスがオーバーライドする場合は super.onDestroy() を呼び出す。
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before destroyed is set; after that, dismissProgressDialog
		// returns without touching the dialog.
		dismissProgressDialog();
		destroyed = true;
	}

	/**
	 * プログレスダイアログを表示する
	 */
	public void showProgressDialog() {
		showProgressDialog(R.string.Common_LoadingMessage);
	}

	/**
	 * プログレスダイアログを表示する
	 * @param message メッセージのリソースID
	 */
	public void showProgressDialog(int message) {
		showProgressDialog(getResources().getString(message));
	}

	/**
	 * プログレスダイアログを表示する
	 * @param message メッセージ
	 * @throws RuntimeException 既にプログレスダイアログを表示済みの場合
	 */
	public void showProgressDialog(CharSequence message) {
		// The dialog is created once and reused. Calling this while it is still showing throws, so
		// each show needs a dismiss first.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
		}
		if (progressDialog.isShowing()) {
			throw new RuntimeException("ProgressDialog already showed.");
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * プログレスダイアログを非表示にする。
	 * プログレスダイアログが表示されていない場合や非表示にした後などでこのメソッドを呼び出してもエラーにはならない。
	 */
	public void dismissProgressDialog() {
		if (progressDialog == null) {
			return;
		}

		// 既に廃棄されている場合は非表示処理を行わない。
		if (destroyed) {
			return;
		}

		progressDialog.dismiss();
	}

	/**
	 * JSONServiceとBindしている場合はtrue
	 *
	 * @return bindしている場合はtrue
	 */
	protected boolean isJSONServiceBound() {
		return false;
	}

	/**
	 * The id must exist in the window's view tree, because the result is dereferenced. Clicks on
	 * the found view then pass through the 250 ms filter in onClick.
	 */
	protected View findClickableById(int id) {
		final View tmp = getWindow().findViewById(id);

		tmp.setOnClickListener(this);

		return tmp;
	}

}
