/*
 * Builds a two-day schedule screen as a tree of Android views. The top is a horizontally scrolling
 * strip twice the screen width, where today and tomorrow each span one screen width at
 * widthOfOneMinute pixels per minute. Below it is a vertical list of schedule rows. The
 * constructor runs setData, which reads the screen size, the dates, the current-time offset and
 * the schedule list through the session and ScheduleDao, and then setView, which builds the
 * layouts and calls addEventButton to fill them. addEventButton counts the timeline bars in
 * eventCnt, and setView reads that count afterwards to size the strip, place the date labels and
 * decide whether the list scrolls; the finished tree is what getView returns.
 */
package jp.co.pribevel.chronom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

/**
 * 日ビューを生成します。
 *
 */
public class DayTimeView extends View {

	//定数値------------------------------------------------------------------------------
	/**
	 * 一日のミリ秒
	 */
	protected static final long ONE_DAY_TIME_IN_MILLIS = 86400000L;

	/**
	 * イベント種別（予定、TODO、バナ）
	 */
	private static final int YD = 0, TODO = 1, BANE = 2;

	//変数--------------------------------------------------------------------------------
	/**
	 * ルートレイアウト
	 */
	private LinearLayout linAll;
	/**
	 * コンテキスト
	 */
	private final Context mContext;
	/**
	 * 幅
	 */
	private int width;
	/**
	 * 高さ
	 */
	private int height;
	/**
	 * 一分の幅
	 */
	private float widthOfOneMinute;
	/**
	 * 現在の時間
	 */
	private int nowTime;
	/**
	 * イベントの数
	 */
	private int eventCnt = 0;
	/**
	 * 下部をスクロールするかどうか
	 */
	private boolean roll = false;
	/**
	 * 今日の年月日
	 */
	private int todayYear, todayMonth, todayDay;

	/**
	 * 明日の年月日
	 */
	private int tomorrowYear, tomorrowMonth, tomorrowDay;

	/**
	 * スケジュールリスト
	 */
	private ArrayList<HashMap<String, Schedule>> scheduleList;
	/**
	 * ログインユーザフラグ
	 */
	private boolean isLoginUser;
	/**
	 * TODO終わる時間
	 */
	private String todoTime;
	/**
	 * バナ開始日
	 */
	private String banaStartTime;
	/**
	 * 終わる日
	 */
	private String banaEndTime;
	/**
	 * 以降のイベントのタイトル
	 */
	private TextView afterEventTextTitle;
	/**
	 * 今日のYMD
	 */
	private final String todayYMD;

	/**
	 * 初期化
	 * @param context	現在のコンテキスト
	 */
	public DayTimeView(final Context context, final LinearLayout mianLayout) {
		super(context);
		this.mContext = context;

		// Captured once when the view is built and kept final, so the key checks in addEventButton
		// and the overdue test in addButtonBottom keep using this date even if the screen stays
		// open past midnight.
		this.todayYMD = DateUtility.getCurrentDateStringYMD();

		// setData must run before setView, because setView and addEventButton read the dimensions,
		// dates, nowTime and scheduleList that it fills in.
		this.setData();
		this.setView();
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * 初期化処理
	 */
	private void setData() {
		// Uses the full display size, not the parent's size, so every width below scales to the
		// whole screen.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		Calendar calendar = Calendar.getInstance();

		this.todayYear = calendar.get(Calendar.YEAR);
		this.todayMonth = calendar.get(Calendar.MONTH) + 1;
		this.todayDay = calendar.get(Calendar.DATE);

		// One screen width stands for 1440 minutes; a 720 px wide screen gives 0.5 px per minute.
		this.widthOfOneMinute = (float) (width / (24 * 60.0));

		int h = calendar.get(Calendar.HOUR_OF_DAY),
		    m = calendar.get(Calendar.MINUTE);

		// X offset of the current minute on today's half; at 14:30 on a 720 px screen, 870 minutes
		// * 0.5 gives 435.
		this.nowTime = (int) (widthOfOneMinute * (h * 60 + m));

		// Moves the same calendar forward 24 hours only to read tomorrow's year, month and day.
		calendar.setTimeInMillis(calendar.getTimeInMillis() + ONE_DAY_TIME_IN_MILLIS);
		this.tomorrowYear = calendar.get(Calendar.YEAR);
		this.tomorrowMonth = calendar.get(Calendar.MONTH) + 1;
		this.tomorrowDay = calendar.get(Calendar.DATE);

		// A fresh instance so the schedule query below starts from the current time and not from
		// the shifted calendar.
		calendar = Calendar.getInstance();
		//DB取得
		Session session = MainApplication.getSession();
		// The session supplies the database name, and the user number whose schedules are loaded.
		// isLoginUser is true only when that number equals the logged-in user's number; it later
		// decides whether private titles are masked.
		String DBname = session.getString("dbName");
		//ScheduleDao作成
		ScheduleDao scheduleDao = new ScheduleDao(DBname);
		//工務店ユーザNo
		int koumutenUserNo = session.getInt("koumutenUserNo");
		//ログイン工務店ユーザNo
		int loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		//ログインユーザかどうか
		if (koumutenUserNo == loginKoumutenUserNo) this.isLoginUser = true;
		else this.isLoginUser = false;
		//データセット
		this.scheduleList = scheduleDao.findScheduleByDateNew(koumutenUserNo, calendar, 2);
	}

	/**
	 * ビュー作成
	 */
	private void setView() {

		// Root of the returned tree: the top strip goes first, then the list or its scroll
		// wrapper.
		this.linAll = new LinearLayout(this.mContext);
		this.linAll.setOrientation(LinearLayout.VERTICAL);

		// Holds the two-screen-wide strip so the user can scroll from today to tomorrow; its
		// scrollbar is hidden.
		HorizontalScrollView hsTop = new HorizontalScrollView(this.mContext);
		hsTop.setScrollbarFadingEnabled(true);
		hsTop.setHorizontalScrollBarEnabled(false);

		RelativeLayout rlTopTime = new RelativeLayout(this.mContext);

		LinearLayout linTopAll = new LinearLayout(this.mContext);
		linTopAll.setOrientation(LinearLayout.VERTICAL);

		LinearLayout linTopBane = new LinearLayout(this.mContext);
		linTopBane.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linTopTodo = new LinearLayout(this.mContext);
		linTopTodo.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linTopYd = new LinearLayout(this.mContext);
		linTopYd.setOrientation(LinearLayout.VERTICAL);


		// Width * 2 lets the hour-scale background cover both days.
		TextView timeOfDay = new TextView(this.mContext);
		timeOfDay.setBackgroundResource(R.drawable.daya);
		ViewGroup.LayoutParams lpTimeOfDay = new ViewGroup.LayoutParams(
				width * 2, mContext.getResources().getDimensionPixelSize(R.dimen.DAYTIMEVIEW_TIMEOFDAY_HEIGHT));
		timeOfDay.setLayoutParams(lpTimeOfDay);

		RelativeLayout rlTimeLineArrow = new RelativeLayout(this.mContext);
		// The arrow's left padding is nowTime minus a fixed dimension, so the arrow is pulled left
		// of the current-time position by that amount.
		rlTimeLineArrow.setPadding(nowTime - getPx(R.dimen.DAYTIMEVIEW_RLTIMELINEARROW_PADDING), 0, 0, 0);

		TextView nowTimeArrow = new TextView(this.mContext);

		nowTimeArrow.setBackgroundResource(R.drawable.moreevents);
		ViewGroup.LayoutParams lpNowTimeArrow = new ViewGroup.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.DAYTIMEVIEW_TRIANGLE_LAYOUT),
				mContext.getResources().getDimensionPixelSize(R.dimen.DAYTIMEVIEW_TRIANGLE_LAYOUT));
		nowTimeArrow.setLayoutParams(lpNowTimeArrow);

		rlTimeLineArrow.addView(nowTimeArrow);



		// Container for the coloured bars; its height is set later from eventCnt.
		LinearLayout linEven = new LinearLayout(this.mContext);
		linEven.setOrientation(LinearLayout.VERTICAL);

		linEven.setBackgroundResource(R.drawable.dayb);

		// Only used when roll becomes true, to make the list scroll.
		ScrollView svBottomMain = new ScrollView(this.mContext);

		//---------------中---------------------

		LinearLayout linBottomAll = new LinearLayout(this.mContext);
		linBottomAll.setOrientation(LinearLayout.VERTICAL);

		// Header shown above today's rows.
		TextView eventTextTitle = new TextView(this.mContext);
		eventTextTitle.setText(this.getResources().getString(R.string.DayView_TotadyEvent));
		eventTextTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		eventTextTitle.setTextColor(Color.BLACK);

		ViewGroup.LayoutParams lpEventTextTitle = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, this.getPx(R.dimen.LISTVIEW_ITEM_HEIGHT));
		eventTextTitle.setLayoutParams(lpEventTextTitle);
		eventTextTitle.setTextSize(this.getPx(R.dimen.LISTVIEW_HEADER_TEXTSIZE));
		eventTextTitle.setBackgroundResource(R.drawable.item_top);
		linBottomAll.addView(eventTextTitle);


		// A single shared header for later days. It stays hidden until addEventButton meets a row
		// whose date key differs from today or from the row before.
		afterEventTextTitle = new TextView(this.mContext);
		afterEventTextTitle.setText(this.getResources().getString(R.string.DayView_AfterEvent));
		afterEventTextTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		afterEventTextTitle.setTextColor(Color.BLACK);

		ViewGroup.LayoutParams lpAfterEventTextTitle = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, this.getPx(R.dimen.LISTVIEW_ITEM_HEIGHT));
		afterEventTextTitle.setLayoutParams(lpAfterEventTextTitle);
		afterEventTextTitle.setTextSize(this.getPx(R.dimen.LISTVIEW_HEADER_TEXTSIZE));
		afterEventTextTitle.setBackgroundResource(R.drawable.item_top);
		afterEventTextTitle.setVisibility(View.GONE);

		LinearLayout linBottomBaneEvents = new LinearLayout(this.mContext);
		linBottomBaneEvents.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linBottomTodoEvents = new LinearLayout(this.mContext);
		linBottomTodoEvents.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linBottomYdEvents = new LinearLayout(this.mContext);
		linBottomYdEvents.setOrientation(LinearLayout.VERTICAL);

		LinearLayout linBottomBaneAfterEvents = new LinearLayout(this.mContext);
		linBottomBaneAfterEvents.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linBottomTodoAfterEvents = new LinearLayout(this.mContext);
		linBottomTodoAfterEvents.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linBottomYdAfterEvents = new LinearLayout(this.mContext);
		linBottomYdAfterEvents.setOrientation(LinearLayout.VERTICAL);

		// Must run at this point: it fills the containers and increments eventCnt, and both the
		// filler calculation and the strip sizing below depend on that count.
		this.addEventButton(linTopYd, linTopTodo, linTopBane, linBottomYdEvents,
				            linBottomTodoEvents, linBottomBaneEvents, linBottomYdAfterEvents,
				            linBottomTodoAfterEvents, linBottomBaneAfterEvents, linBottomAll);

		linEven.addView(linTopBane);
		linEven.addView(linTopTodo);
		linEven.addView(linTopYd);

		linBottomAll.addView(linBottomBaneEvents);
		linBottomAll.addView(linBottomTodoEvents);
		linBottomAll.addView(linBottomYdEvents);

		// The after-today containers follow today's, so later-day rows appear below today's rows.
		linBottomAll.addView(linBottomBaneAfterEvents);
		linBottomAll.addView(linBottomTodoAfterEvents);
		linBottomAll.addView(linBottomYdAfterEvents);

		// Every list entry produces one list row, so this count measures the list's height in
		// rows.
		int events1Size = this.scheduleList.size();

		int intOneHeighPx1 = this.getPx(R.dimen.DAYTIMEVIEW_ITLE_HEIGHT1);
		int intOneHeighPx2 = this.getPx(R.dimen.DAYTIMEVIEW_ITLE_HEIGHT2);

		int intListViewItem_Height = this.getPx(R.dimen.LISTVIEW_ITEM_HEIGHT);

		// Estimated used height is one list row per entry plus one bar height per counted bar,
		// compared with the screen height minus a reserve. With item 60, 5 entries, 2 bars of 40,
		// screen 1280 and reserve 300: 380 < 980, so blank rows are added.
		if (intListViewItem_Height * events1Size + eventCnt * intOneHeighPx1
			< this.height - this.getPx(R.dimen.DAYTIMEVIEW_ADDITEM_1)) {
			// Number of whole blank rows that fit in what is left after a second reserve. With
			// reserve 300 in the example above, (1280 - 300 - 380) / 60 = 10.
			int events2Size = (this.height
					- this.getPx(R.dimen.DAYTIMEVIEW_ADDITEM_2)
					- (intListViewItem_Height * events1Size + eventCnt * intOneHeighPx1))
					/ this.getPx(R.dimen.LISTVIEW_ITEM_HEIGHT);

			if (events2Size > 0) {
				// One row more than the computed count; integer division drops the remainder, and
				// the extra row covers it.
				TextView[] stuff = new TextView[events2Size + 1];

				for (int i = 0; i < events2Size + 1; i++) {
					stuff[i] = new TextView(this.mContext);
					ViewGroup.LayoutParams lpStuffeEvent =
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								mContext.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_HEIGHT));
					stuff[i].setLayoutParams(lpStuffeEvent);
					stuff[i].setBackgroundResource(R.drawable.item_bg);
					linBottomAll.addView(stuff[i]);
				}
			}
		} else {
			// The list is taller than the space, so it is wrapped in svBottomMain instead of
			// getting blank rows.
			roll = true;
		}

		//TextView作成
		TextView textToday = new TextView(this.mContext);
		// Label of the form year plus the Common_Year suffix, month plus Common_Month, day plus
		// Common_Day.
		StringBuilder sbDtae = new StringBuilder();
		sbDtae.append(todayYear).append(mContext.getString(R.string.Common_Year))
		.append(todayMonth).append(mContext.getString(R.string.Common_Month))
		.append(todayDay).append(mContext.getString(R.string.Common_Day));
		textToday.setText(sbDtae.toString());
        // Color.parseColor throws IllegalArgumentException if the Day_TextColor string is not a
        // colour it understands.
        textToday.setTextColor(Color.parseColor(mContext.getString(R.color.Day_TextColor)));
        textToday.setTextSize(getPx(R.dimen.DAYTIMEVIEW_TEXTTODAY_TEXTSIZE));

		TextView textTomorrow = new TextView(this.mContext);
		sbDtae = new StringBuilder();
		sbDtae.append(tomorrowYear).append(mContext.getString(R.string.Common_Year))
		.append(tomorrowMonth).append(mContext.getString(R.string.Common_Month))
		.append(tomorrowDay).append(mContext.getString(R.string.Common_Day));
		textTomorrow.setText(sbDtae.toString());
		textTomorrow.setTextColor(Color.parseColor(mContext.getString(R.color.Day_TextColor)));
		textTomorrow.setTextSize(getPx(R.dimen.DAYTIMEVIEW_TEXTTODAY_TEXTSIZE));

		RelativeLayout rlTimeLine = new RelativeLayout(this.mContext);
		// Refers to the field, the pixel offset of the current minute; the local TextView declared
		// next has the same name and shadows it afterwards.
		rlTimeLine.setPadding(this.nowTime, 0, 0, 0);

		TextView nowTime = new TextView(this.mContext);
		// Opaque red background; with the 3 px width set below, this TextView draws the vertical
		// current-time line.
		nowTime.setBackgroundColor(0xFFFF0000);

		RelativeLayout rlToday = new RelativeLayout(this.mContext);

		RelativeLayout rlTomorrow = new RelativeLayout(this.mContext);


		// With no bars, the strip keeps the fixed ITLE_HEIGHT2 height and the date labels sit 80
		// px down.
		if (eventCnt == 0) {
			ViewGroup.LayoutParams lpNowTime = new ViewGroup.LayoutParams(3, intOneHeighPx2);
			nowTime.setLayoutParams(lpNowTime);

			ViewGroup.LayoutParams lp_linEven = new ViewGroup.LayoutParams(width * 2,
					intOneHeighPx2);
			linEven.setLayoutParams(lp_linEven);

			// Today's label starts near two thirds across today's half, and tomorrow's one screen
			// width further, 5 px further left. On a 720 px screen these are 470 and 1185.
			rlToday.setPadding(width / 3 * 2 - 10, 80, 0, 0);
			rlTomorrow.setPadding(width + width / 3 * 2 - 15, 80, 0, 0);

		} else if (eventCnt > 3) {
			// With four or more bars, the strip grows to one bar height per bar.
			int timeH;
			// Labels drop to one bar above the bottom, capped at six bars. With bars of 40, 4 bars
			// give 120 and 9 bars give 240.
			if (eventCnt < 7) timeH = (eventCnt - 1) * intOneHeighPx1;
			else timeH = 6 * intOneHeighPx1;

			ViewGroup.LayoutParams lpNowTime =
				new ViewGroup.LayoutParams(3, eventCnt * intOneHeighPx1);
			nowTime.setLayoutParams(lpNowTime);

			ViewGroup.LayoutParams lpLinEvent = new ViewGroup.LayoutParams(width * 2,
					eventCnt * intOneHeighPx1);
			linEven.setLayoutParams(lpLinEvent);

			rlToday.setPadding(width / 3 * 2 - 10, timeH, 0, 0);
			rlTomorrow.setPadding(width + width / 3 * 2 - 15, timeH, 0, 0);
		} else {
			// One to three bars keep the same fixed height as the empty case.
			ViewGroup.LayoutParams lpNowTime =
				new ViewGroup.LayoutParams(3, intOneHeighPx2);
			nowTime.setLayoutParams(lpNowTime);

			ViewGroup.LayoutParams lp_linEven = new ViewGroup.LayoutParams(width * 2,
					this.getResources().getDimensionPixelSize(R.dimen.DAYTIMEVIEW_ITLE_HEIGHT2));
			linEven.setLayoutParams(lp_linEven);

			rlToday.setPadding(width / 3 * 2 - 10, 80, 0, 0);
			rlTomorrow.setPadding(width + width / 3 * 2 - 15, 80, 0, 0);
		}

		rlToday.addView(textToday);
		rlTomorrow.addView(textTomorrow);
		rlTimeLine.addView(nowTime);

		// The hour scale, then the arrow, then the bar area, stacked from top to bottom.
		linTopAll.addView(timeOfDay);
		linTopAll.addView(rlTimeLineArrow);
		// A RelativeLayout overlays the bars, both date labels and the red line from the same
		// origin, drawing later children over earlier ones.
		rlTopTime.addView(linEven);
		rlTopTime.addView(rlToday);
		rlTopTime.addView(rlTomorrow);
		rlTopTime.addView(rlTimeLine);

		hsTop.addView(linTopAll);

		// More than seven bars scroll vertically inside a window seven bar heights plus 30 px
		// tall. The bar height is the same dimension addButtonTop gives each bar.
		if (eventCnt > 7) {
			ScrollView svTopMain = new ScrollView(this.mContext);
			svTopMain.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, this.mContext.getResources().getDimensionPixelSize(
							R.dimen.DAYTIMEVIEW_RELATIVELAYOUT_HEIGHT) * 7 + 30));
			svTopMain.addView(rlTopTime);
			linTopAll.addView(svTopMain);
		} else {
			linTopAll.addView(rlTopTime);
		}

		// The strip is added before the list, so it stays on top.
		this.linAll.addView(hsTop);

		if (roll) {
			svBottomMain.addView(linBottomAll);
			this.linAll.addView(svBottomMain);
		} else {
			this.linAll.addView(linBottomAll);
		}
	}

	/**
	 * ビューを返します。
	 * @return ビュー
	 */
	public View getView() {
		// Built by the constructor, so the tree exists as soon as the object does.
		return this.linAll;
	}

    //////////////////////////////////////////////////////////////////////////////

	/**
	 * イベントボタンを追加します。
	 * @param linTopYd	上部の予定
	 * @param linTopTodo	上部のTODO
	 * @param linTopBane	上部のバナ
	 * @param linBottomYdEvents	下部の予定
	 * @param linBottomTodoEvents	下部のTODO
	 * @param linBottomBaneEvents	下部のバナ
	 * @param linBottomYdAfterEvents	以降の予定
	 * @param linBottomTddoAfterEvents	以降のTODO
	 * @param linBottomBaneAfterEvents	以降のバナ
	 * @param linBottomAll	全部
	 */
	private void addEventButton(final LinearLayout linTopYd, final LinearLayout linTopTodo,
			final LinearLayout linTopBane, final LinearLayout linBottomYdEvents,
			final LinearLayout linBottomTodoEvents, final LinearLayout linBottomBaneEvents,
			final LinearLayout linBottomYdAfterEvents, final LinearLayout linBottomTddoAfterEvents,
			final LinearLayout linBottomBaneAfterEvents, final LinearLayout linBottomAll) {

		// Declared outside the loop, so each bar takes the most recent value assigned here.
		int scheduleWidth = 0;
		Calendar calendar = Calendar.getInstance();

		// The window runs from today's date with the Common_DayStartTime string to tomorrow's date
		// with Common_DayEndTime, both parsed by DateUtility.
		long startTime = DateUtility.stringToCalendarYMDHMS(
				this.todayYear + "-" + this.todayMonth + "-" + this.todayDay + " "
						+ this.mContext.getString(R.string.Common_DayStartTime)).getTimeInMillis();
		long endTime = DateUtility.stringToCalendarYMDHMS(
				this.tomorrowYear + "-" + this.tomorrowMonth + "-" + this.tomorrowDay + " "
						+ this.mContext.getString(R.string.Common_DayEndTime)).getTimeInMillis();
		// Boundary between the today half and the tomorrow half of the window.
		long nextDayStartTime = startTime + ONE_DAY_TIME_IN_MILLIS;

		// Every entry gets a list row at the end of the loop body, whichever timeline branch it
		// takes.
		for (int i = 0; i < this.scheduleList.size(); i++) {
			final Schedule schedule = this.getScheduleFromMap(i);

			int scheduleNo = schedule.getScheduleNo();
			String yoteiOverFlg = schedule.getYoteiOverFlg();
			String todoOverFlg = schedule.getTodoOverFlg();
			boolean clickFlg = true;
            String title = schedule.getTitle();
            // A viewer who is not the logged-in user sees the placeholder title for entries with
            // openFlg "0", and the row will not open details.
            if (!isLoginUser && "0".equals(schedule.getOpenFlg())) {
                title = mContext.getString(R.string.Common_PrivateTitle);
                clickFlg = false;
            }
            String todo = schedule.getTodoFlg();
            // These fields are overwritten for each schedule and read by addButtonBottom at the
            // end of the same iteration, so they must be set before that call.
            this.todoTime = schedule.getTodoTime();
            this.banaStartTime = DateUtility.dateToStringYMD(schedule.getStartTime());
            this.banaEndTime = DateUtility.dateToStringYMD(schedule.getEndTime());

            long scheduleStartTime = DateUtility.dateToCalendar(schedule.getStartTime()).getTimeInMillis();
            long scheduleEndTime = DateUtility.dateToCalendar(schedule.getEndTime()).getTimeInMillis();

            // Minutes within the hour; offsets combine them with h1 and h2, which are whole hours
            // counted from the window start.
            int scheduleStartMinute, scheduleEndMinute;
			calendar.setTimeInMillis(scheduleStartTime);
			scheduleStartMinute = calendar.get(Calendar.MINUTE);
			calendar.setTimeInMillis(scheduleEndTime);
			scheduleEndMinute = calendar.get(Calendar.MINUTE);
			// The entry starts before the window and ends inside it. For a plan this only computes
			// a width, e.g. ending 3 hours after the start gives 180 minutes; no bar is added in
			// this branch.
			if (scheduleStartTime < startTime && scheduleEndTime <= endTime && scheduleEndTime >= startTime) {
				int h1 = 0, h2 = (int) (scheduleEndTime - startTime) / 3600000;
				if (String.valueOf(YD).equals(todo)) scheduleWidth = (int) (widthOfOneMinute * ((h2 - h1) * 60));
			} else if (scheduleStartTime >= startTime && scheduleStartTime < endTime && scheduleEndTime > endTime) {
				// The entry starts inside the window and runs past its end.
				int h1 = (int) (scheduleStartTime - startTime) / 3600000,
				    h2 = (int) (scheduleStartTime - startTime) / 3600000;
				if (String.valueOf(YD).equals(todo)) {
					// A fixed half-hour-wide bar placed at the entry's start, passed marker 2.
					scheduleWidth = (int) (widthOfOneMinute * 60 / 2.f);
					linTopYd.addView(this.addButtonTop(scheduleWidth,
							                           (int) (widthOfOneMinute * (h1 * 60 + scheduleStartMinute)),
							                           title, 0xFFAAD5F4, 2, scheduleStartMinute));
					eventCnt++;
				}
			} else if (scheduleStartTime <= endTime && scheduleEndTime >= startTime
					      && scheduleStartTime >= startTime && scheduleEndTime <= endTime) {
				// The entry lies entirely inside the window; h1 and h2 are whole hours from its
				// start.
				int h1 = (int) (scheduleStartTime - startTime) / 3600000;
				int h2 = (int) (scheduleEndTime - startTime) / 3600000;
				if (String.valueOf(YD).equals(todo)) {
					if (scheduleStartTime >= startTime && scheduleStartTime < nextDayStartTime
                      && scheduleEndTime >= startTime && scheduleEndTime < nextDayStartTime) {
						// Duration in minutes from the hour and minute parts, with 30 minutes as
						// the minimum width. If the window starts on the hour, an entry 9:15 to
						// 10:45 after it gives 645 - 555 = 90 minutes, so it is 45 px wide at 0.5
						// px per minute.
						if (h2 * 60 + scheduleEndMinute - (h1 * 60 + scheduleStartMinute) < 30) {
							scheduleWidth = (int) (widthOfOneMinute * 60.f / 2.f);
						} else {
							scheduleWidth = (int) (widthOfOneMinute * (h2 * 60 + scheduleEndMinute - (h1 * 60 + scheduleStartMinute)));
						}
					} else if (scheduleStartTime >= nextDayStartTime && scheduleStartTime < endTime
							&& scheduleEndTime >= nextDayStartTime && scheduleEndTime < endTime) {
						if (h2 * 60 + scheduleEndMinute - (h1 * 60 + scheduleStartMinute) < 30) {
							scheduleWidth = (int) (widthOfOneMinute * 60.f / 2.f);
						} else {
							scheduleWidth = (int) (widthOfOneMinute * (h2 * 60 + scheduleEndMinute - (h1 * 60 + scheduleStartMinute)));
						}
					}
					// An entry that crosses from today into tomorrow gets a fixed half-hour width,
					// replacing any value set above.
					if (scheduleStartTime >= startTime && scheduleStartTime < nextDayStartTime
						&& scheduleEndTime >= nextDayStartTime && scheduleEndTime < endTime) {
						scheduleWidth = (int) (widthOfOneMinute * 60.f / 2.f);
					}
					// X offset is the minutes from the window start times widthOfOneMinute. A
					// tomorrow entry starts at least 24 hours after startTime, so h1 >= 24 and its
					// bar lands in the second screen width.
					linTopYd.addView(this.addButtonTop(scheduleWidth,
							                           (int) (widthOfOneMinute * (h1 * 60 + scheduleStartMinute)),
							                           title, 0xFFAAD5F4, 3, scheduleStartMinute));
					// eventCnt counts only the bars added here and at the starting-inside branch,
					// not every entry.
					eventCnt++;
				}
			} else if (scheduleStartTime < startTime && scheduleEndTime > endTime) {
				// An entry covering the whole window adds no bar.
				if (String.valueOf(YD).equals(todo)) {}
			}

				// Each list entry's key is compared with today's key for the first row, and with
				// the previous entry's key afterwards, to decide where the later-day header goes.
				String key = this.getKeyFromMap(i);
				if (i == 0) {
					if (!this.todayYMD.equals(key)) {
						afterEventTextTitle.setVisibility(TextView.VISIBLE);
						linBottomBaneAfterEvents.addView(afterEventTextTitle);
					}
				} else {
					String preKey = this.getKeyFromMap(i - 1);
					if (!key.equals(preKey)) {
						afterEventTextTitle.setVisibility(TextView.VISIBLE);
						linBottomBaneAfterEvents.addView(afterEventTextTitle);
					}
				}
				linBottomBaneAfterEvents.addView(this.addButtonBottom(
						Integer.parseInt(todo), scheduleStartTime, scheduleEndTime,
						yoteiOverFlg, todoOverFlg, title, scheduleNo, clickFlg));
		}
	}

    /////////////////////////////////////////////////////

	/**
	 * トップのイベントボタンを追加します。
	 * @param w	幅サイズ
	 * @param pL	距離
	 * @param text	イベントのタイトル
	 * @param color	カラー
	 * @param day	種別
	 * @param minute	時間、分
	 * @return "l" 上のボタン
	 */
	private RelativeLayout addButtonTop(int w, int pL, String text, int color, int day, int minute) {
		// Each bar is one row of height DAYTIMEVIEW_RELATIVELAYOUT_HEIGHT, the same unit the
		// strip's scroll window is measured in.
		RelativeLayout l = new RelativeLayout(this.mContext);

		l.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				this.mContext.getResources().getDimensionPixelSize(
						R.dimen.DAYTIMEVIEW_RELATIVELAYOUT_HEIGHT)));

		LinearLayout onEvent = new LinearLayout(this.mContext);
		onEvent.setOrientation(LinearLayout.VERTICAL);
		// イベントのタイトル
		TextView eventTop = new TextView(this.mContext);
		eventTop.setSingleLine(true);
		eventTop.setEllipsize(TextUtils.TruncateAt.END);
		eventTop.setText(text);
		eventTop.setTextSize(this.mContext.getResources().getDimensionPixelSize(R.dimen.DAYTIMEVIEW_TOP_TEXTSIZE));
		// The title runs from the bar's start to the end of the two-day strip and is cut with an
		// ellipsis. With width 720 and pL 435, that is 1005 px.
		eventTop.setLayoutParams(
				new ViewGroup.LayoutParams(
						width * 2 - pL,
						this.mContext.getResources().getDimensionPixelSize(
								R.dimen.DAYTIMEVIEW_EVENTTOP_HEIGHT)));
		eventTop.setTextColor(Color.BLACK);
		// イベントの下線
		TextView eventBotton = new TextView(this.mContext);
		// The coloured bar itself is w pixels wide, so it shows the entry's length while the title
		// may be longer.
		eventBotton.setLayoutParams(new ViewGroup.LayoutParams(w,
				this.mContext.getResources().getDimensionPixelSize(
						R.dimen.DAYTIMEVIEW_EVENTBOTTON_HEIGHT)));
		eventBotton.setBackgroundColor(color);

		onEvent.addView(eventTop);
		onEvent.addView(eventBotton);

		// All three cases apply the same left padding, so the marker value does not change where
		// the bar sits.
		if (day == TODO) {
			l.setPadding(pL, 0, 0, 0);
		} else if (day == BANE) {
			l.setPadding(pL, 0, 0, 0);
		} else {
			l.setPadding(pL, 0, 0, 0);
		}

		l.addView(onEvent);

		return l;
	}

	/**
	 * 下方のイベントボタンを追加します。
	 * @param selectDay	種別
	 * @param startTime	開始時間
	 * @param endTime	終了時間
	 * @param yoteiOverFlg	予定終了フラグ
	 * @param todoOverFlg	TODO終了フラグ
	 * @param text		テキスト
	 * @param scheduleNo	スケジュールNo
	 * @param clickFlg	クリック可能フラグ
	 * @return	リニア・レイアウト
	 */
	private LinearLayout addButtonBottom(int selectDay, long startTime,
			                             long endTime, String yoteiOverFlg,
			                             String todoOverFlg,
			                             String text, final int scheduleNo,
			                             final boolean clickFlg) {

		// Used only to format hour and minute for plan rows.
		Calendar sTime = Calendar.getInstance();
		sTime.setTimeInMillis(startTime);
		Calendar eTime = Calendar.getInstance();
		eTime.setTimeInMillis(endTime);

		LinearLayout ll = new LinearLayout(this.mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setBackgroundResource(R.drawable.clickbg);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				this.mContext.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_HEIGHT)));
		// A fixed 15 px indent before the icon.
		ll.setPadding(15,0,0,0);

		TextView eventImg = new TextView(this.mContext);
		TextView eventTime = new TextView(this.mContext);
		eventTime.setLineSpacing(3.4f, 1.0f);
		TextView eventText = new TextView(this.mContext);
		eventText.setTextSize(this.mContext.getResources().getDimensionPixelSize(
							  R.dimen.DAYTIMEVIEW_ITEM_TEXTSIZE));
		eventText.setText(text);
		eventText.setSingleLine(true);
		eventText.setTextColor(Color.BLACK);
		eventText.setEms(5);
		eventText.setEllipsize(TextUtils.TruncateAt.END);

		ll.setGravity(Gravity.CENTER_VERTICAL);

		Button eventButton = new Button(this.mContext);

		switch (selectDay) {
		case TODO:
			if("1".equals(todoOverFlg)){
				eventImg.setBackgroundResource(R.drawable.btn_over);
			}else if (DateUtility.stringToDateYMD(todayYMD).after(DateUtility.stringToDateYMD(todoTime))) {
				eventImg.setBackgroundResource(R.drawable.btn_unover);
				eventText.setTextColor(Color.RED);
			}else {
				eventImg.setBackgroundResource(R.drawable.btn_t);
			}
			ll.addView(eventImg);
			eventTime.setTextColor(Color.BLACK);
			eventTime.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
			eventTime.setPadding(5,0,0,0);

			eventText.setPadding(15,0,0,0);
			eventTime.setText(banaStartTime +"\n" + "  " + this.todoTime.substring(0, 10) );
			// The time column takes 3/10 of the width and the title 5/10. On a 720 px screen these
			// are 216 and 360.
			ll.addView(eventTime, new ViewGroup.LayoutParams(
					width / 10 * 3, ViewGroup.LayoutParams.WRAP_CONTENT));

			ll.addView(eventText, new ViewGroup.LayoutParams(
					width / 10 * 7 - width / 10 * 2, ViewGroup.LayoutParams.WRAP_CONTENT));

			ll.addView(eventButton);
			break;
		case YD:
			if ("1".equals(yoteiOverFlg)) {
				eventImg.setBackgroundResource(R.drawable.day_tiems_t1);
			} else {
				eventImg.setBackgroundResource(R.drawable.day_tiems_t2);
			}
			ll.addView(eventImg);

			// Zero-padded so times read like 09:05.
			String sh = fillZero(sTime.get(Calendar.HOUR_OF_DAY));
			String sm = fillZero(sTime.get(Calendar.MINUTE));
			String eh = fillZero(eTime.get(Calendar.HOUR_OF_DAY));
			String em = fillZero(eTime.get(Calendar.MINUTE));

			eventTime.setText(banaStartTime + " " + sh + ":" + sm +
			 		"\n" + "  " + banaEndTime + " " + eh + ":" + em);
			eventTime.setTextColor(Color.BLACK);
			eventTime.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
			eventText.setPadding(15,0,0,0);
			eventTime.setPadding(5,0,0,0);

			ll.addView(eventTime, new ViewGroup.LayoutParams(
					width / 10 * 3, ViewGroup.LayoutParams.WRAP_CONTENT));

			ll.addView(eventText, new ViewGroup.LayoutParams(
					width / 10 * 7 - width / 10 * 2, ViewGroup.LayoutParams.WRAP_CONTENT));

			ll.addView(eventButton);
			break;
		case BANE:
			eventImg.setBackgroundResource(R.drawable.btn_g);
			ll.addView(eventImg);
			// These params are replaced by the ones passed to addView below.
			eventTime.setLayoutParams(new ViewGroup.LayoutParams(120, 50));
			eventTime.setText(banaStartTime + "\n" + "  " + banaEndTime);
			eventTime.setTextColor(Color.BLACK);
			eventTime.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));

			eventText.setPadding(15,0,0,0);
			eventTime.setPadding(5,0,0,0);

			ll.addView(eventTime, new ViewGroup.LayoutParams(
					width / 10 * 3, ViewGroup.LayoutParams.WRAP_CONTENT));

			ll.addView(eventText, new ViewGroup.LayoutParams(
					width / 10 * 7 - width / 10 * 2, ViewGroup.LayoutParams.WRAP_CONTENT));

			ll.addView(eventButton);
			break;

		// Any other value leaves the row with no icon, text or button.
		default:
			break;
		}

		// ボタンの背景
		eventButton.setBackgroundResource(R.drawable.day_items_btn);

		// The whole row is clickable; the cast requires mContext to be an Activity for the slide
		// animation.
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickFlg) {
					Intent intent = new Intent(mContext, ItemShowActivity.class);
		        	intent.putExtra("schedule_no", scheduleNo);
		        	mContext.startActivity(intent);
		        	((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		// Private rows hide the arrow button; their listener does nothing because clickFlg is
		// false.
		if (!clickFlg) eventButton.setVisibility(View.GONE);
		return ll;
	}

	/**
	 * 時[time]が1桁の場合は0付加して返します。
	 * 時[time]が2桁の場合は時[time]を返します。
	 *
	 * @param  time 時[time]
	 * @return 1桁の場合は0付加した時[time]、2桁の場合は時[time]のString
	 */
	private String fillZero(int time) {
		String str;

		// Only the single-digit case is padded: 7 becomes "07", while 23 stays "23".
		if (time < 10) {
			// 1桁の場合は0付加
			str = "0" + String.valueOf(time);
		} else {
			//2桁の場合そのまま
			str = String.valueOf(time);
		}
		return str;
	}

	 /**
     * マップから要素をスケジュールとして取得します。
     * @param position	リスト・ポジション
     * @return	スケジュール
     */
    public Schedule getScheduleFromMap(int position) {
        //キー定義
        String key = "";
        //マップ取得
        HashMap<String, Schedule> map = scheduleList.get(position);
        //最後のキーを取得
        Set<String> mapset = map.keySet();
        // Returns the value under the last key in HashMap iteration order. That order is
        // unspecified, so only a one-entry map gives a predictable pick; an empty map never enters
        // the loop.
        Iterator<String> itor = mapset.iterator();

        while (itor.hasNext()) {
            key = itor.next();
        }
        //スケジュールを返します。
        return map.get(key);
    }

    /**
     * マップから要素をKEYとして取得します。
     * @param position	リスト・ポジション
     * @return	キーの文字列
     */
    public String getKeyFromMap(int position) {
        //キー定義
        String key = "";
        //マップ取得
        HashMap<String, Schedule> map = scheduleList.get(position);
        //最後のキーを取得
        Set<String> mapset = map.keySet();
        // Walks the keys the same way as getScheduleFromMap, so for the same position the key
        // matches the schedule returned there.
        Iterator<String> itor = mapset.iterator();

        while (itor.hasNext()) {
            key = itor.next();
        }
        return key;
    }

    /**
     * ピクセルを返します。
     * @param res	リソース
     * @return	ピクセルサイズ
     */
    private int getPx(int res) {
        // getDimensionPixelSize converts the dimension resource to pixels for this device and
        // rounds it to an integer.
        int h = this.mContext.getResources().getDimensionPixelSize(res);
        return h;
    }
}
