/*
 * Builds a one-day schedule view with a fixed-width left strip and a right area sized to the rest
 * of the screen width. Each schedule of the day is drawn as a coloured box, placed by its start
 * minute and by its slot among the day's event lists. The constructor works in a fixed order: it
 * reads session and screen values, builds the view tree, loads the day's schedules for the
 * session's owner, then adds the background cells and event boxes. Event boxes sit in a
 * RelativeLayout stacked over the background row inside a FrameLayout. Tapping a box opens
 * ItemShowActivity when a fresh visibility check allows it, and a red line marks the current time
 * when the day is today.
 */
package jp.co.pribevel.chronom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.DayDetailActivity;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.database.dao.SchColorDao;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.SchColor;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.CalendarViewColumn;
import jp.co.pribevel.chronom.utility.CalendarViewEvent;
import jp.co.pribevel.chronom.utility.CalendarViewUtility;
import jp.co.pribevel.chronom.utility.DateUtility;

/**
 * 一日表示用日付部分カスタムView
 */
public class DayDetailLeftView extends LinearLayout {

	/**
	 * The context is cast to DayDetailActivity in the constructor, so any other context fails with
	 * a ClassCastException. This field supplies getPX for heights and positions.
	 */
	private final DayDetailActivity activity;
	private final Context CONTEXT;
	private final Calendar VIEW_CALENDAR;
	private LinearLayout llMain, llBottomBg, llTitle;
	private FrameLayout flBottomMain;
	private String privateTitle;
	private TextView[] tvBottomBg;
	private int backgroundLeft, backgroundRight;
	/**
	 * Set in loadViewData. It is true when the session's koumutenUserNo equals
	 * loginKoumutenUserNo, and it decides whether private titles are masked.
	 */
	private boolean isLoginUser;
	private RelativeLayout rlBottomEvent;
	private CalendarViewColumn calendarViewColumn;
	/**
	 * Each entry is one list of events. The array length sets how many equal-width slots the right
	 * area is split into in drawEvent.
	 */
	private ArrayList<CalendarViewEvent>[] eventListArray;
	private String DB_NAME;
	/**
	 * LEFT_WIDTH is a fixed 46 px, and RIGHT_WIDTH is the rest of the screen. For example, a 480
	 * px screen gives RIGHT_WIDTH 434.
	 */
	private int SCREEN_WIDTH, LEFT_WIDTH, RIGHT_WIDTH;

	/**
	 * コンストラクタ
	 * @param context Context
	 * @param viewCalendar Calendar 表示日付
	 */
	public DayDetailLeftView(final Context context, final Calendar viewCalendar) {
		super(context, null);

		this.activity = (DayDetailActivity) context;

		// メンバー変数の初期化
		this.CONTEXT = context;
		this.VIEW_CALENDAR = viewCalendar;
		// initValues must run first because initViews uses SCREEN_WIDTH. loadViewData must run
		// before the two make methods because both read calendarViewColumn.
		this.initValues();

		initViews();
		this.loadViewData();

		this.makeTimeTitle();
		// makeTimeTitle adds the left cell before makeDayColumns adds the right cell, which keeps
		// the horizontal background row ordered left to right.
		this.makeDayColumns();
	}

	/**
	 * 変数の初期化
	 */
	private void initValues() {

		this.DB_NAME = MainApplication.getSession().getString("dbName");

		// 画面の幅
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		this.SCREEN_WIDTH = displayMetrics.widthPixels;

		// 時間部分の幅を計算（時間部分は常に一定）
		this.LEFT_WIDTH = 46;
		// 各曜日部分の幅を計算
		this.RIGHT_WIDTH = this.SCREEN_WIDTH - this.LEFT_WIDTH;

		// 背景部分
		this.tvBottomBg = new TextView[2];
		this.backgroundLeft = R.drawable.week_bottom_left;
		this.backgroundRight = R.drawable.daydetail_right;

		//非公開Title
		this.privateTitle = this.CONTEXT.getString(R.string.Common_PrivateTitle);
	}

	/**
	 * 画面部品の初期化
	 */
	private void initViews() {

		this.setOrientation(LinearLayout.VERTICAL);
		this.setDrawingCacheEnabled(true);
		this.removeAllViews();

		this.llBottomBg = new LinearLayout(this.CONTEXT);
		this.llBottomBg.setOrientation(LinearLayout.HORIZONTAL);
		// The row's height is getPX(684). The per-minute scale in drawEvent and makeNowTimeline
		// divides the same getPX(684) by 1440, so a full day exactly fills this row.
		this.llBottomBg.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, this.activity.getPX(684)));

		this.flBottomMain = new FrameLayout(this.CONTEXT);
		this.flBottomMain.addView(this.llBottomBg);
		this.rlBottomEvent = new RelativeLayout(this.CONTEXT);
		// rlBottomEvent is added after llBottomBg, so the FrameLayout draws the event boxes on top
		// of the background cells.
		this.flBottomMain.addView(this.rlBottomEvent);

		this.llMain = new LinearLayout(this.CONTEXT);
		this.llMain.setOrientation(LinearLayout.VERTICAL);
		this.llMain.addView(this.flBottomMain);

		final TextView tvBTLine = new TextView(this.CONTEXT);
		tvBTLine.setBackgroundResource(R.drawable.week_line);
		tvBTLine.setLayoutParams(new LinearLayout.LayoutParams(
				this.SCREEN_WIDTH, 1));

		this.llTitle = new LinearLayout(this.CONTEXT);
		this.llTitle.setGravity(Gravity.CENTER_VERTICAL);

		this.addView(this.llTitle);
		this.addView(tvBTLine);
		// Child order is top to bottom: the title bar, a 1 px line the width of the screen, then
		// the main area.
		this.addView(this.llMain);

		this.invalidate();
	}

	/**
	 * 表示データ読み込み
	 */
	private void loadViewData() {

		// 表示日付取得
		final Calendar calendar = this.VIEW_CALENDAR;
		// セッション取得
		final Session session = MainApplication.getSession();
		// 組織ユーザーNo
		final int koumutenUserNo = session.getInt("koumutenUserNo");
		// ログインユーザーNo
		final int loginUserNo = session.getInt("loginKoumutenUserNo");

		//ログイン者のスケジュールか判定
		if (koumutenUserNo == loginUserNo) {
			// The session's owner number is compared with the logged-in user's number, which tells
			// whether the logged-in user is viewing their own schedule.
			this.isLoginUser = true;
		} else {
			this.isLoginUser = false;
		}

		// 閲覧対象のスケジュール情報を取得
		final ScheduleDao scheduleDao = new ScheduleDao(this.DB_NAME);
		// 一日分のスケジュール情報を取得
		final ArrayList<Schedule> scheduleList = scheduleDao.findYoteiByDate(
				koumutenUserNo, calendar, 1);

		// スケジュールカラーを取得
		final SchColorDao schColorDao = new SchColorDao(this.DB_NAME);
		final ArrayList<SchColor> schColorList = schColorDao.findAll();

		// スケジュールユーティリティ
		final CalendarViewUtility c = new CalendarViewUtility();
		c.setScheduleColorList(schColorList);

		// 表示用に移す
		c.setScheduleList(scheduleList);
		// The day's schedules are turned into display columns. Only the first column is used,
		// since this view shows a single day.
		final CalendarViewColumn[] columns = c.getOneDaysViewData(calendar.getTime());
		// イベントを並び替え
		final CalendarViewEvent[] envets = columns[0].getEvent();
		this.calendarViewColumn = columns[0];
		this.eventListArray = c.getEventListArray(envets);
	}

	/**
	 * 時間表示帯を作成
	 */
	private void makeTimeTitle() {

		final CalendarViewColumn column = this.calendarViewColumn;
		// 表示時間
		final Date startDate = column.getDate();

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);

		// 表示レイアウト
		this.tvBottomBg[0] = new TextView(this.CONTEXT);
		// This 46 px width must stay equal to LEFT_WIDTH, because event boxes are offset by
		// LEFT_WIDTH to land just right of this cell.
		this.tvBottomBg[0].setLayoutParams(new LinearLayout.LayoutParams(46, LinearLayout.LayoutParams.FILL_PARENT));

		this.tvBottomBg[0].setBackgroundResource(this.backgroundLeft);
		this.llBottomBg.addView(this.tvBottomBg[0]);
	}

	/**
	 * 各曜日列を作成
	 */
	private void makeDayColumns() {

		final CalendarViewColumn column = this.calendarViewColumn;

		// View作成
		this.tvBottomBg[1] = new TextView(this.CONTEXT);

		// 当日かどうか判定
		final boolean isToday = column.isToday();

		// 背景レイアウトを指定
		this.tvBottomBg[1].setBackgroundResource(this.backgroundRight);
		this.tvBottomBg[1].setLayoutParams(new LinearLayout.LayoutParams(
				this.RIGHT_WIDTH, LinearLayout.LayoutParams.FILL_PARENT));

		// 背景を追加
		this.llBottomBg.addView(this.tvBottomBg[1]);

		// 対象日付のイベント抽出
		if (this.eventListArray.length > 0) {
			// The per-slot lists are merged into one list for drawing; each event's own overIndex
			// and overCount still decide its slot.
			final ArrayList<CalendarViewEvent> eventList = new ArrayList<CalendarViewEvent>();
			for (int i = 0; i < this.eventListArray.length; i++) {
				final ArrayList<CalendarViewEvent> list = this.eventListArray[i];
				eventList.addAll(list);
			}
			// イベント配置
			this.drawEvent(eventList);
		}

		// 本日であれば現在時刻の水平線を表示
		if (isToday) {
			// The line is drawn after the events, so it sits above them in the overlay.
			this.makeNowTimeline();
		}
	}

	/**
	 * 当日の現在時刻ラインを作成<br />
	 * 表示対象日が本日の場合のみ実行される
	 */
	private void makeNowTimeline() {
		// 現在時刻線の縦幅
		final int height = 2;
		// 現在時刻線の横幅
		final int width = this.RIGHT_WIDTH - 2;

		// 1分間でのpx数
		final float oneMinutesHeight = this.activity.getPX((int) (800.0F - 116.0F)) / 1440.0F;

		// 現在時刻
		final Date startTime = new Date();
		// 分単位
		final int startMinutes = (startTime.getHours() * 60) + startTime.getMinutes();

		// tvBottomBg[1]に重ねるので高さを考慮しない
		// アイテム配置
		final int paddingLeft = this.LEFT_WIDTH;
		// Uses the same per-minute scale as the events. For example, if getPX(684) returns 684,
		// one minute is 0.475 px, so 12:30 (750 minutes) gives a top offset of 356 px.
		final int paddingTop = (int)(startMinutes * oneMinutesHeight);

		// スケジュールボタン
		final TextView btnEvent = new TextView(this.CONTEXT);

		final GradientDrawable gdr = new GradientDrawable();
		gdr.setStroke(1, Color.RED);
		gdr.setAlpha(180);
		gdr.setBounds(1, 1, 1, 1);
		gdr.setColor(Color.RED);

		btnEvent.setBackgroundDrawable(gdr);
		btnEvent.setLayoutParams(
				new LinearLayout.LayoutParams(width, height));

		// 相対レイアウトでイベントを爆誕させる
		final RelativeLayout rlEvent = new RelativeLayout(this.CONTEXT);
		// イベントを配置位置に移動
		rlEvent.setPadding(paddingLeft, paddingTop, 0, 0);
		// 相対レイアウトにボタンを登録
		rlEvent.addView(btnEvent);

		// イベント表示レイアウトに登録
		this.rlBottomEvent.addView(rlEvent);
	}

	/**
	 * イベントを描画する
	 * @param eventList イベントリスト
	 */
	private void drawEvent(final ArrayList<CalendarViewEvent> eventList) {

		// This is integer division, so any remainder is dropped before the float is stored. For
		// example, RIGHT_WIDTH 434 with 5 lists gives 432 / 5 = 86, not 86.4. makeDayColumns calls
		// this only when the array is non-empty, which keeps the divisor from being zero.
		final float oneOverWidth = (this.RIGHT_WIDTH - 2) / this.eventListArray.length;

		// 1分間でのpx数
		final float oneMinutesHeight = this.activity.getPX((int) (800.0F - 116.0F)) / 1440.0F;

		for (int j = 0; j < eventList.size(); j++) {
			final CalendarViewEvent event = eventList.get(j);
			// イベント開始時間
			final Date start = event.getSchedule().getStartTime();
			// イベントの終了時間
			final Date end = event.getSchedule().getEndTime();

			// イベントの分数
			final int minuteCount = event.getMinuteCount();

			// The box height is the event's minute count times the per-minute scale. For example,
			// 60 minutes at 0.475 px per minute gives 28 px.
			int height = (int)(minuteCount * oneMinutesHeight);//イベントの縦横の幅

			// 開始日と終了日が異なる場合は複数日のイベントなので
			// イベントの時間は30分を無条件設定します。
			if (!DateUtility.dateToStringYMD(start).equals(DateUtility.dateToStringYMD(end))) {
				// Any event whose start and end fall on different calendar days is drawn with a
				// 30-minute height, whatever its real length.
				height = (int)(30 * oneMinutesHeight);
			}

			final String strOpenFlag = event.getSchedule().getOpenFlg();
			int openFlag = 0;

			// 公開区分を取得する 0:非公開 1:公開
			if (strOpenFlag == null || "".equals(strOpenFlag)) {
				// A null or empty flag is treated as 0, which is private here. Other values go
				// through Integer.valueOf.
				openFlag = 0;
			} else {
				openFlag = Integer.valueOf(strOpenFlag);
			}

			// パラメータ取得
			String title = event.getSchedule().getTitle();
			// Private schedules keep their real title only when the owner is the one viewing.
			if (openFlag == 0 && !this.isLoginUser) {
				// ログイン者と異なる組織共通の非公開の場合は、
				// タイトルを「非公開」とする。
				title = this.privateTitle;
			}
			final String yoteiOverFlg = event.getSchedule().getYoteiOverFlg();
			// A flag of "1" prefixes a check mark, applied after any masking, so a masked title
			// can also carry the mark.
			if ("1".equals(yoteiOverFlg)) {
				title = "✓" + title;
			}

			// 背景色
			int color = Color.parseColor("#" + "5588dd");
			// An empty colour string falls back to the fixed default colour.
			if (!"".equals(event.getColor())) {
				color = Color.parseColor("#" + event.getColor());
			}

			// スケジュールNo
			final int scheduleNo = event.getSchedule().getScheduleNo();

			// 横幅
			final int width = (int)(event.getOverCount() * oneOverWidth);//イベントの縦横の幅

			// アイテム配置
			final int paddingLeft = (int)(this.LEFT_WIDTH + (event.getOverIndex() * oneOverWidth));
			final int startMinutes = (start.getHours() * 60) + start.getMinutes();

			// The vertical offset depends only on the start time's hour and minute. A multi-day
			// event is therefore placed by its start time on whatever day it began.
			final int paddingTop = (int)(startMinutes * oneMinutesHeight);

			// スケジュールボタン
			final TextView btnEvent = new TextView(this.CONTEXT);

			final GradientDrawable gdr = new GradientDrawable();
			gdr.setStroke(1, Color.LTGRAY);
			gdr.setAlpha(180);
			gdr.setBounds(1, 1, 1, 1);
			gdr.setColor(color);

			btnEvent.setBackgroundDrawable(gdr);

			btnEvent.setTextColor(Color.BLACK);
			btnEvent.setGravity(Gravity.CENTER);
			btnEvent.setPadding(1, 1, 1, 1);
			btnEvent.setSingleLine(false);

			btnEvent.setLayoutParams(
					new LinearLayout.LayoutParams(
							width,
							height));
			btnEvent.setText(title);
			btnEvent.setTextSize(this.CONTEXT.getResources().getDimensionPixelSize(R.dimen.DAYDETAILLEFTVIEW_TEXTSIZE));

			// The listener captures only scheduleNo. Permission is checked again when tapped, not
			// when drawn.
			btnEvent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {

					// 表示可否判定処理(true:可　false:否)
					if (DayDetailLeftView.this.isShowDetailContent(scheduleNo)) {
						// 詳細表示処理に遷移
						final Intent intent = new Intent(DayDetailLeftView.this.CONTEXT, ItemShowActivity.class);
						// スケジュールNoをセット
						intent.putExtra("schedule_no", scheduleNo);

						// The context is started and then cast to Activity for the transition, so
						// the view must be hosted by an Activity.
						DayDetailLeftView.this.CONTEXT.startActivity(intent);
						((Activity) DayDetailLeftView.this.CONTEXT).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				}
			});

			// 相対レイアウトでイベントを爆誕させる
			final RelativeLayout rlEvent = new RelativeLayout(this.CONTEXT);
			// イベントを配置位置に移動
			rlEvent.setPadding(paddingLeft, paddingTop, 0, 0);
			// 相対レイアウトにボタンを登録
			rlEvent.addView(btnEvent);

			// イベント表示レイアウトに登録
			this.rlBottomEvent.addView(rlEvent);
		}
	}

	/**
	 * 詳細表示可否
	 * @param scheduleNo スケジュールNo
	 * @return true:可 false:否
	 */
	private boolean isShowDetailContent(final int scheduleNo) {
		// 戻り値
		boolean isEnable = false;
		// セッション情報取得
		final Session session = MainApplication.getSession();
		// ログインユーザーNo	(閲覧ユーザー No)
		final int loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		// 組織ユーザーNo		(所有ユーザー No)
		final int koumutenUserNo = session.getInt("koumutenUserNo");

		// スケジュール情報取得
		final ScheduleDao dao = new ScheduleDao(this.DB_NAME);
		// The schedule is read fresh from the database. If it no longer exists, the result is
		// false and nothing opens.
		final Schedule schedule = dao.findByScheduleNo(scheduleNo);

		// スケジュールが存在する場合
		if (null != schedule) {
			// 公開区分 0:非公開 1:公開
			final String openFlg = schedule.getOpenFlg();
			// 所有ユーザーNo == 閲覧ユーザーNo、または非公開でない
			if ((koumutenUserNo == loginKoumutenUserNo) || !"0".equals(openFlg)) {
				// The owner may always open it. Anyone else may open it when the flag is anything
				// other than "0", so a null flag counts as not private here.
				isEnable = true;
			}
		}
		return isEnable;
	}
}
