/*
 * Shows a sideways-swipeable schedule of three WeekView pages: the span before, the span
 * containing and the span after the date in CALENDAR, each a configured number of days long.
 * refreshView empties the centre layout and scroll view, then showDate creates, dates and centres
 * the three pages. When a swipe lands on an edge page, prepareOtherViews makes that page's date
 * the new CALENDAR, re-dates the page at the opposite end and calls the scroll view's rotate
 * method for that side. Tapping a day opens DayDetailActivity, and the bottom buttons switch to
 * other screens and finish this one.
 */
package jp.co.pribevel.chronom.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import jp.co.pribevel.chronom.utility.CalendarViewUtility;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.WeekView;

/**
 * 显示一周分日程的页面。
 */
public class WeekActivity extends AbstractActivity {

	/**
	 * Set true on every resume and cleared after a 2002 result or when the add-event screen is
	 * opened; onActivityResult only redraws while it is false.
	 */
	private boolean isRefreshed = false;
	/**
	 * Display size in pixels, read in initViews; refreshView sizes the scroll view from these
	 * values.
	 */
	private int SCREEN_WIDTH, SCREEN_HEIGHT;
	/** ScrollView，包含前、当前、后周的WeekView */
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Date that the middle page is built around. Swipes move it through prepareOtherViews, and the
	 * go-to-today button resets it to now.
	 */
	private Calendar CALENDAR;
	/** 选择用户头像区域 */
	private LinearLayout spUserPortrait;
	private LinearLayout llCenterpart;
	private View day;
	private View week;
	private View month;
	private View overView;
	private View todo;
	private View config;
	private TextView tvUserName;

	/**
	 * Given to every WeekView; the tapped date is formatted by DateUtility.dateToStringYMDHMS and
	 * sent as the "whichday" extra.
	 */
	private final WeekView.OnDateSelectedListener onDateSelectedListener = new WeekView.OnDateSelectedListener() {
		@Override
		public void onDateSelected(Date date) {
			String currentDate = DateUtility.dateToStringYMDHMS(date);
			Intent dayDetailViewIntent = new Intent();
			dayDetailViewIntent.putExtra("whichday", currentDate);
			dayDetailViewIntent.setClass(WeekActivity.this,
					DayDetailActivity.class);
			startActivity(dayDetailViewIntent);
		}
	};

	@Override
	protected void setCustomTitleView() {
		// Window features must be requested before the content view is set; the custom title
		// layout itself is applied later in initViews.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.week;
	}

	@Override
	protected void initValues() {
		Session session = MainApplication.getSession();

		// 初始化horizontalScrollView
		horizontalScrollView = new HorizontalScrollView(this);
		CALENDAR = Calendar.getInstance();
		String hostCd = session.getString("hostCd");
		// With no "hostCd" in the session the user header and name are hidden; otherwise the name
		// is taken from "koumutenUserNm".
		if (hostCd == null || "".equals(hostCd)) {
			spUserPortrait.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
		} else {
			String komutenName = session.getString("koumutenUserNm");
			tvUserName.setText(komutenName);
		}
	}

	@Override
	protected void initViews() {
		// Only works because FEATURE_CUSTOM_TITLE was requested in setCustomTitleView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.weektitlebar);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		SCREEN_WIDTH = displayMetrics.widthPixels;
		SCREEN_HEIGHT = displayMetrics.heightPixels;

		spUserPortrait = (LinearLayout) findViewById(R.id.ll_week_top);
		tvUserName = (TextView) findViewById(R.id.tv_week_username);
		llCenterpart = (LinearLayout) findViewById(R.id.ll_week_centerpart);

		// The ids registered here are exactly the ones onSingleClick switches on.
		findClickableById(R.id.ll_week_top);
		findClickableById(R.id.btn_week_gotoday);
		findClickableById(R.id.btn_week_addevent);
		day = findClickableById(R.id.btn_week_day);
		setViewLayout(day, day.getLayoutParams());

		week = findClickableById(R.id.btn_week_week);
		setViewLayout(week, week.getLayoutParams());

		month = findClickableById(R.id.btn_week_month);
		setViewLayout(month, month.getLayoutParams());

		overView = findClickableById(R.id.btn_week_overview);
		setViewLayout(overView, overView.getLayoutParams());

		todo = findClickableById(R.id.btn_week_todo);
		setViewLayout(todo, todo.getLayoutParams());

		config = findClickableById(R.id.btn_week_config);
		setViewLayout(config, config.getLayoutParams());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// Request code used when the user header opens AddEventDetaiDialogActivity; an OK result
		// carries the chosen name in "KomutenUserName".
		case 2002:
			if (resultCode == Activity.RESULT_OK) {
				String mes = data.getStringExtra("KomutenUserName");
				tvUserName.setText(mes);
			}
			// 如果上一屏幕数据已更新，且当前activity不是刚刚启动时才需要重新绘画
			if (!isRefreshed)
				refreshView();
			isRefreshed = false;
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the flag is set just before the test, every resume rebuilds the pages from
		// CALENDAR.
		isRefreshed = true;
		if (isRefreshed)
			refreshView();
	}

	/** 各个view用指定日期(天)绘画 */
	private void showDate(Date date) {
		// 判断当前现实的子元素（WeekView）个数，若小于3则补充
		int childCount = horizontalScrollView.getChildCount();
		// Adds pages until there are exactly three; refreshView removes all children first, so
		// normally this loop runs three times.
		for (int i = 0; i < 3 - childCount; i++) {
			WeekView view = new WeekView(this);
			view.setOnDateSelectedListener(onDateSelectedListener);
			horizontalScrollView.addView(view);
		}

		// 从设定获取一屏显示的天数（未设定时为5）
		String weekStyle = MainApplication.getSession().getString("weekStyle");
		// A missing or empty "weekStyle" means 5 days per page; a non-numeric value makes parseInt
		// throw NumberFormatException.
		if ("".equals(weekStyle) || weekStyle == null)
			weekStyle = "5";
		int dayCount = Integer.parseInt(weekStyle);
		// Only the 7-day mode snaps the date to the start day from
		// CalendarViewUtility.getWeekViewStartDay; other counts start the middle page on the date
		// itself.
		if (dayCount == 7) {
			date = CalendarViewUtility.getWeekViewStartDay(date);
		}
		
		// 设定第一个 (前周)
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// With dayCount 5 and a date on the 10th, the previous page starts on the 5th and the next
		// page on the 15th.
		calendar.add(Calendar.DATE, 0 - dayCount);
		WeekView weekViewPre = (WeekView) horizontalScrollView.getChildAt(0);
		weekViewPre.setDate(calendar);

		// 设定第二个 (当前周)
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		WeekView weekView = (WeekView) horizontalScrollView.getChildAt(1);
		weekView.setDate(calendar);

		// 设定第三个 (后周)
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, dayCount);
		WeekView weekViewNext = (WeekView) horizontalScrollView.getChildAt(2);
		weekViewNext.setDate(calendar);

		// 显示中间的WeekView（当前周）
		horizontalScrollView.showScreen(1);
	}

	/** 判断前周和后周的日期，解决循环问题 */
	protected void prepareOtherViews(int selectedIndex) {
		WeekView weekView = (WeekView) horizontalScrollView
				.getChildAt(selectedIndex);
		// Index 1 only updates CALENDAR; the edge indexes 0 and 2 also re-date the far page below.
		CALENDAR = weekView.getDate();

		// 从设定获取一屏显示的天数（未设定时为5）
		Session session = MainApplication.getSession();
		String weekStyle = session.getString("weekStyle");
		if (weekStyle == null || "".equals(weekStyle))
			weekStyle = "5";
		int dayCount = Integer.parseInt(weekStyle);
		Calendar calendar = Calendar.getInstance();
		// A fresh Calendar is set from the selected page's time, so the add below leaves the
		// Calendar returned by getDate untouched.
		calendar.setTime(weekView.getDate().getTime());
		// Swiped to the first page: the last page is re-dated dayCount days earlier, so with
		// dayCount 7 and a selected page starting on the 8th it starts on the 1st.
		if (selectedIndex == 0) {
			WeekView weekViewPre = (WeekView) horizontalScrollView
					.getChildAt(2);
			calendar.add(Calendar.DATE, 0 - dayCount);
			weekViewPre.setDate(calendar);
			horizontalScrollView.rotateLastView();
		} else if (selectedIndex == 2) {
			WeekView weekViewNext = (WeekView) horizontalScrollView
					.getChildAt(0);
			calendar.add(Calendar.DATE, dayCount);
			weekViewNext.setDate(calendar);
			horizontalScrollView.rotateFirstView();
		}
	}

	@Override
	public void onSingleClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.btn_week_day:
			intent.setClass(this, DayTimeActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((ImageView) this.week)
					.setImageResource(R.drawable.btn_week_d);
			((ImageView) this.day)
					.setImageResource(R.drawable.btn_day_ot);
			this.finish();
			break;

		case R.id.btn_week_month:
			intent.setClass(this, MonthActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((ImageView) this.week)
					.setImageResource(R.drawable.btn_week_d);
			((ImageView) this.month)
					.setImageResource(R.drawable.btn_month_ot);
			this.finish();
			break;

		case R.id.btn_week_overview:
			intent.setClass(this, SearchActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((ImageView) this.week)
					.setImageResource(R.drawable.btn_week_d);
			((ImageView) this.overView)
					.setImageResource(R.drawable.btn_overview_ot);
			this.finish();
			break;

		case R.id.btn_week_todo:
			intent.setClass(this, ToDoActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((ImageView) this.week)
					.setImageResource(R.drawable.btn_week_d);
			((ImageView) this.todo)
					.setImageResource(R.drawable.btn_todo_ot);
			this.finish();
			break;

		case R.id.btn_week_config:
			intent.setClass(this, ConfigActivity.class);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			((ImageView) this.week)
					.setImageResource(R.drawable.btn_week_d);
			((ImageView) this.config)
					.setImageResource(R.drawable.btn_config_ot);
			this.finish();
			break;

		case R.id.btn_week_gotoday:
			// Resets the anchor to the current moment; refreshView then rebuilds all three pages
			// around it.
			CALENDAR.setTime(new Date());
			refreshView();
			break;

		case R.id.ll_week_top:
			Session session = MainApplication.getSession();
			Intent intentAddType = new Intent(this,
					AddEventDetaiDialogActivity.class);
			intentAddType.putExtra("LayoutFlg", "dayTimeActivity");
			intentAddType.putExtra("itemPosition", session
					.getInt("selectedUserIndex"));
			// The chosen user comes back through onActivityResult under request code 2002.
			startActivityForResult(intentAddType, 2002);
			break;

		case R.id.btn_week_addevent:
			intent.setClass(this, AddEventActivity.class);
			this.startActivity(intent);
			// 页面切换时，显示渐变效果
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			isRefreshed = false;
			break;
		}
	}

	@Override
	protected void setListener() {
		tvUserName.setOnClickListener(this);

		// 屏幕切换时准备前后的WeekView
		horizontalScrollView.setOnScreenSelectedListener(new HorizontalScrollView.OnScreenSelectedListener() {
			@Override
			public void onSelected(int selected) {
				prepareOtherViews(selected);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only the back key is consumed; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 返回键
		{
			consumed = true;
			// Confirm exits by stopping BackgroundService, calling restartPackage for this package
			// and finishing; Cancel only closes the dialog.
			android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(
					this);
			ad.setTitle(this.getString(R.string.Common_Exit)).setPositiveButton(
							this.getString(R.string.Common_Ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									BackgroundService.stop(WeekActivity.this);
									ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
									am.restartPackage(getPackageName());
									WeekActivity.this.finish();
								}
							}).setNegativeButton(
							this.getString(R.string.Common_Cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
		}

		return consumed;
	}

	/** 刷新视图方法 */
	private void refreshView() {
		// Both containers are cleared so that showDate creates three new pages rather than reusing
		// old ones.
		llCenterpart.removeAllViews();
		horizontalScrollView.removeAllViews();
		showDate(CALENDAR.getTime());
		// Height is the screen height minus two LISTVIEW_PADDING_SIZE values passed through getPX;
		// width is the full screen width.
		ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT- getPX(getResources().getDimensionPixelSize(R.dimen.LISTVIEW_PADDING_SIZE))
				- getPX(getResources().getDimensionPixelSize(R.dimen.LISTVIEW_PADDING_SIZE)));
		llCenterpart.addView(horizontalScrollView, lps);
	}
}
