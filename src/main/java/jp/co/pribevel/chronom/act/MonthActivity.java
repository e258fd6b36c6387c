/*
 * Shows a month calendar as three MonthVerticalScrollView pages inside one HorizontalScrollView.
 * The pages hold the previous, current and next month, and the middle one is kept on currentDate.
 * initViews finds the views and initValues creates the scroll view, sets currentDate to now and
 * fills the user name from the session. onResume calls refreshView, which rebuilds the pages and
 * centers the middle one. When the user swipes to an outer page, prepareOtherViews gives the page
 * on the far side a new month so the three stay in sequence. Picking a day opens the day detail
 * screen, and each tab button starts its screen and finishes this one.
 */
package jp.co.pribevel.chronom.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.android.widget.HorizontalScrollView;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.MonthVerticalScrollView;
import jp.co.pribevel.chronom.widget.MonthView;

/**
 * this class provide the screen of month view.
 */
public class MonthActivity extends AbstractActivity {

	/** change the layout */
	private LinearLayout llCenter;

	/** show user name */
	private TextView tvUserName;

	/** userpotrait */
	private LinearLayout spUserPortrait;

	/** current date */
	private Date currentDate;

	/** show month view of horizontal. */
	private HorizontalScrollView horizontalScrollView;

	/** screen width of value by px */
	private int SCREEN_WIDTH;

	/** screen height of value by px */
	private int SCREEN_HEIGHT;

	/** day page button */
	private View day;

	/** week page button */
	private View week;

	/** month page button */
	private View month;

	/** overview page button */
	private View overView;

	/** todo page button */
	private View todo;

	/** config page button */
	private View config;

	/**
	 * this listener is used to update the previous and next months when the date changes
	 */
	private final MonthVerticalScrollView.OnDateChangedListener onDateChangedListener = new MonthVerticalScrollView.OnDateChangedListener() {
		// Keeps the field in step with the date that was reported and resets only pages 0 and 2;
		// for example, 15 March gives 1 February on the left and 1 April on the right.
		public void onDateChanged(Date date) {
			currentDate = date;
			MonthVerticalScrollView previousView = (MonthVerticalScrollView) horizontalScrollView
					.getChildAt(0);
			previousView.setDate(addMonths(date, -1));
			MonthVerticalScrollView nextView = (MonthVerticalScrollView) horizontalScrollView
					.getChildAt(2);
			nextView.setDate(addMonths(date, +1));
		}
	};

	/**
	 * this listener is used to show detailed info when date is selected.
	 */
	private final MonthView.OnDateSelectedListener onDateSelectedListener = new MonthView.OnDateSelectedListener() {
		/**
		 * {@inheritDoc}
		 */
		public void onDateSelected(Date date) {
			// This local variable hides the currentDate field, so selecting a day does not move
			// the month shown; the detail screen receives the date only as a formatted string
			// under "whichday".
			String currentDate = DateUtility.DATE_FORMAT_YMDHMS.format(date
					.getTime());
			Intent dayDetailViewIntent = new Intent();
			dayDetailViewIntent.putExtra("whichday", currentDate);
			dayDetailViewIntent.setClass(MonthActivity.this,
					DayDetailActivity.class);
			startActivity(dayDetailViewIntent);
		}
	};

	/**
	 * set Layout.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.month;
	}

	/**
	 * request title feature
	 */
	@Override
	protected void setCustomTitleView() {
		// Android requires requestWindowFeature to come before the content view is set; without
		// it, the setFeatureInt call in initViews has no custom title to fill.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	/**
	 * initialize the component.
	 */
	@Override
	protected void initViews() {

		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set titlebar resource
		Window mainWindow = this.getWindow();
		mainWindow.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.monthtitlebar);

		// get screen resolution
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The screen size is stored in pixels because refreshView sizes the scroll view from it.
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;

		// get component
		llCenter = (LinearLayout) findViewById(R.id.ll_monthview_centerpart);
		tvUserName = (TextView) findViewById(R.id.tv_monthview_username);
		spUserPortrait = (LinearLayout) findViewById(R.id.ll_monthview_top);

		// Only the id matters for these three, because onSingleClick switches on v.getId(), so the
		// returned views are not kept.
		findClickableById(R.id.ll_monthview_top); //user select
		findClickableById(R.id.btn_monthview_addevent); //add button
		findClickableById(R.id.btn_monthview_gotoday); //today button
		// The tab buttons are kept in fields because onSingleClick casts them to Button to swap
		// their backgrounds.
		day = findClickableById(R.id.btn_monthview_day); //day view
		setViewLayout(day, day.getLayoutParams());
		week = findClickableById(R.id.btn_monthview_week); //weekview
		setViewLayout(week, week.getLayoutParams());
		month = findClickableById(R.id.btn_monthview_month); //monthview
		setViewLayout(month, month.getLayoutParams());
		overView = findClickableById(R.id.btn_monthview_overview); //overview
		setViewLayout(overView, overView.getLayoutParams());
		todo = findClickableById(R.id.btn_monthview_todo); //todoView
		setViewLayout(todo, todo.getLayoutParams());
		config = findClickableById(R.id.btn_monthview_config); //config
		setViewLayout(config, config.getLayoutParams());
	}

	/**
	 * initialize the value of components.
	 */
	@Override
	protected void initValues() {
		Session session = MainApplication.getSession();
		// The scroll view is created here but is attached to llCenter only by refreshView, so
		// setListener and showDate must not run before initValues.
		horizontalScrollView = new HorizontalScrollView(this);
		currentDate = new Date();
		String hostCd = session.getString("hostCd");
		// With no hostCd in the session, both the portrait area and the name are hidden; otherwise
		// the name comes from koumutenUserNm.
		if (hostCd == null || "".equals(hostCd)) {
			spUserPortrait.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
		} else {
			String komutenName = session.getString("koumutenUserNm");
			tvUserName.setText(komutenName);
		}
	}

	/**
	 * rebuild the month views for the current date
	 *
	 */
	private void refreshView() {
		// Both containers are emptied first so that a second refresh does not add a second scroll
		// view. The scroll view then has no children, so showDate creates three new pages.
		llCenter.removeAllViews();
		horizontalScrollView.removeAllViews();
		showDate(currentDate);
		// The height is the screen height minus twice the padding. For example, if getPX gives 20
		// for the padding, an 800-pixel screen leaves 760 pixels.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				SCREEN_WIDTH, SCREEN_HEIGHT
						- getPX(getResources().getDimensionPixelSize(
								R.dimen.LISTVIEW_PADDING_SIZE))
						- getPX(getResources().getDimensionPixelSize(
								R.dimen.LISTVIEW_PADDING_SIZE)));
		llCenter.addView(horizontalScrollView, layoutParams);
	}

	/**
	 * the click listener of all items.
	 */
	@Override
	public void onSingleClick(View v) {
		// One Intent is shared by the tab cases; the user picker builds its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		// go to today
		case R.id.btn_monthview_gotoday:
			// Jumping to today resets the stored date and rebuilds all three pages around it.
			currentDate = new Date();
			refreshView();
			break;

		// select user
		case R.id.ll_monthview_top:
			// Request code 2003 must match the case in onActivityResult, which reads the chosen
			// name back. The session's selectedUserIndex is passed so the picker can start on that
			// entry.
			Session session = MainApplication.getSession();
			Intent intentAddType = new Intent(MonthActivity.this,
					AddEventDetaiDialogActivity.class);
			intentAddType.putExtra("LayoutFlg",
					"dayTimeActivity");
			intentAddType.putExtra("itemPosition",
					session.getInt("selectedUserIndex"));
			startActivityForResult(intentAddType, 2003);
			break;

		// click add button
		case R.id.btn_monthview_addevent:
			intent.setClass(MonthActivity.this, AddEventActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		// day page switch button
		case R.id.btn_monthview_day:
			// Each tab case follows the same order: start the target, slide the screens left, swap
			// the button backgrounds, then finish so this screen is not left on the back stack.
			intent.setClass(this, DayTimeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((Button) month).setBackgroundResource(R.drawable.btn_month_d);
			((Button) day).setBackgroundResource(R.drawable.btn_day_ot);
			this.finish();
			break;

		// week page switch button
		case R.id.btn_monthview_week:
			// Same switch sequence as the day tab, going to the week screen.
			intent.setClass(MonthActivity.this, WeekActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((Button) month).setBackgroundResource(R.drawable.btn_month_d);
			((Button) week).setBackgroundResource(R.drawable.btn_week_ot);
			this.finish();
			break;

		// overview page switch button
		case R.id.btn_monthview_overview:
			// Same switch sequence, going to the search screen.
			intent.setClass(MonthActivity.this, SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((Button) month).setBackgroundResource(R.drawable.btn_month_d);
			((Button) overView).setBackgroundResource(R.drawable.btn_overview_ot);
			this.finish();
			break;

		// todo page switch button
		case R.id.btn_monthview_todo:
			// Same switch sequence, going to the to-do screen.
			intent.setClass(MonthActivity.this, ToDoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((Button) month).setBackgroundResource(R.drawable.btn_month_d);
			((Button) todo).setBackgroundResource(R.drawable.btn_todo_ot);
			this.finish();
			break;

		// config page swicth button
		case R.id.btn_monthview_config:
			// Same switch sequence, going to the config screen.
			intent.setClass(MonthActivity.this, ConfigActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((Button) month).setBackgroundResource(R.drawable.btn_month_d);
			((Button) config).setBackgroundResource(R.drawable.btn_config_ot);
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2003:
			// The returned Intent is read only when the result is OK. The view is refreshed in
			// every case, including when the user cancels.
			if (resultCode == Activity.RESULT_OK) {
				String mes = data
						.getStringExtra("KomutenUserName");
				tvUserName.setText(mes);
			}
			refreshView();
			break;

		default:
			// unknown activity
			break;
		}
		// Other request codes are passed on to the parent class unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * show the months when the date is changed.
	 *
	 * @param date
	 */
	private void showDate(Date date) {
		int childCount = horizontalScrollView.getChildCount();
		// 3 - childCount is worked out again on each pass while childCount stays fixed, so the
		// loop only tops the pages up to three: 0 children gives 3 new pages, and 3 children gives
		// none. Each new page gets both listeners.
		for (int i = 0; i < 3 - childCount; i++) {
			MonthVerticalScrollView view = new MonthVerticalScrollView(this);
			view.setOnDateChangedListener(onDateChangedListener);
			view.setOnDateSelectedListener(onDateSelectedListener);
			horizontalScrollView.addView(view);
		}

		// Page order is fixed: index 0 is the previous month, 1 the current and 2 the next.
		// showScreen(1) then brings the current month into view.
		MonthVerticalScrollView previousView = (MonthVerticalScrollView) horizontalScrollView
				.getChildAt(0);
		previousView.setDate(addMonths(date, -1));
		MonthVerticalScrollView currentView = (MonthVerticalScrollView) horizontalScrollView
				.getChildAt(1);
		currentView.setDate(date);
		MonthVerticalScrollView nextView = (MonthVerticalScrollView) horizontalScrollView
				.getChildAt(2);
		nextView.setDate(addMonths(date, +1));
		horizontalScrollView.showScreen(1);
	}

	/**
	 * prepare other views.
	 *
	 * @param selectedIndex
	 *            screen index
	 */
	protected void prepareOtherViews(final int selectedIndex) {
		// Whatever page was selected becomes the source of currentDate. For index 1 nothing else
		// changes.
		MonthVerticalScrollView currentView = (MonthVerticalScrollView) horizontalScrollView
				.getChildAt(selectedIndex);
		currentDate = currentView.getDate();
		// After a swipe back, page 2 is no longer needed for the next month, so it gets the month
		// before the new current one. For example, going from March to February sets page 2 from
		// April to 1 January before rotateLastView is called.
		if (selectedIndex == 0) {
			MonthVerticalScrollView previousView = (MonthVerticalScrollView) horizontalScrollView
					.getChildAt(2);
			previousView.setDate(addMonths(currentDate, -1));
			horizontalScrollView.rotateLastView();
		} else if (selectedIndex == 2) {
			MonthVerticalScrollView nextView = (MonthVerticalScrollView) horizontalScrollView
					.getChildAt(0);
			nextView.setDate(addMonths(currentDate, 1));
			horizontalScrollView.rotateFirstView();
		}
	}

	/**
	 * move to the first day of the month and shift it by the given months.
	 *
	 * @param date
	 * @param months
	 * @return the shifted date
	 */
	private Date addMonths(Date date, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The day is set to 1 before adding so month lengths never matter. 31 January plus 1 gives
		// 1 February, and minus 1 gives 1 December of the year before. The time of day is kept.
		cal.set(Calendar.DATE, 1);
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}

	/**
	 * showDialog listener when the key is down.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Only the back key is handled. Returning true consumes it, and any other key returns
		// false without calling the parent class.
		boolean onKeyDown = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        Dialog dlg = new AlertDialog.Builder(MonthActivity.this)
	                .setTitle(getString(R.string.Common_Exit))
	                .setPositiveButton(getString(R.string.Common_Ok),
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dia, int which) {
	                                // Confirming exit stops the background service, calls
	                                // restartPackage for this package and closes the screen.
	                                // Cancel does nothing, and the dialog just closes.
	                                BackgroundService.stop(MonthActivity.this);
	                                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	                                am.restartPackage(getPackageName());
	                                MonthActivity.this.finish();
	                            }
	                        })
	                .setNegativeButton(getString(R.string.Common_Cancel),
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dia, int which) {
	                            }
	                        })
	                .create();
	        dlg.show();
	        onKeyDown = true;
	    }
		return onKeyDown;
	}

	/**
	 * onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The pages are rebuilt on every resume, so returning from another screen shows the month
		// at currentDate.
		refreshView();
	}

	/**
	 * set Listener.
	 */
	@Override
	protected void setListener() {
		// This uses tvUserName and horizontalScrollView, so it needs initViews and initValues to
		// have run first.
		tvUserName.setOnClickListener(this);
		horizontalScrollView
				.setOnScreenSelectedListener(new HorizontalScrollView.OnScreenSelectedListener() {
					public void onSelected(int selected) {
						// Each completed swipe passes the selected page index, 0 to 2, to
						// prepareOtherViews.
						prepareOtherViews(selected);
					}
				});
	}
}
