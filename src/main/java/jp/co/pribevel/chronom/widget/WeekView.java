package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.DayDetailActivity;
import jp.co.pribevel.chronom.database.dao.HolidayDao;
import jp.co.pribevel.chronom.database.dao.SchColorDao;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Holiday;
import jp.co.pribevel.chronom.database.entity.SchColor;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.CalendarViewColumn;
import jp.co.pribevel.chronom.utility.CalendarViewEvent;
import jp.co.pribevel.chronom.utility.CalendarViewUtility;
import jp.co.pribevel.chronom.utility.DateUtility;

public class WeekView extends LinearLayout {
	/**
	 * Receiver for dates resolved from taps; it stays null until setOnDateSelectedListener is
	 * called, and until then onSingleTapUp skips the callback.
	 */
	private OnDateSelectedListener onDateSelectedListener;

	/** コンテキスト */
	private Context CONTEXT =null;

	//表示する日数
	private int WEEK_STYLE;

	//全スケジュールタイプ
	private static final String FLG_YOTEI = "0";//予定
	/**
	 * Compared with Schedule.getTodoFlg in drawEvent: "0" takes the timed path through makeYotei,
	 * while "1" and "2" go to the upper rows through makeTodoAndBaner, each with its own
	 * background bitmap.
	 */
	private static final String FLG_TODO = "1";//TODO
	private static final String FLG_BANER="2";//バナー

	//DB名
	private String DB_NAME=null;


	//画面のサイズ
	private int SCREEN_HEIGHT=0;
	private int SCREEN_WIDTH=0;
	/**
	 * Width of one day column, set in initValues: the fixed 46px time column is subtracted from
	 * the screen width and the rest is split evenly, so 1080px with 7 days gives (1080-46)/7 = 147
	 * by integer division.
	 */
	private int COLUM_WIDTH=0;
	private int ROW_HEIGHT=0;
	private int tvTopBg_HEIGHT=0;
	/**
	 * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
	 * drag.
	 */
	private float lastMotionX;
	private float lastMotionY;

	//ビューのデータ
	private Calendar VIEW_CALENDAR=null;
	/**
	 * One entry per displayed day, filled by loadViewData; entry k is drawn into slot k+1 of the
	 * cell arrays.
	 */
	private CalendarViewColumn[]calendarViewColumns=null;

	//背景マーク
	private int weekTopBg1;
	/**
	 * Drawable ids chosen by initValues for the current WEEK_STYLE; makeDayColumns picks the 2, 4,
	 * 5, 6 or 7 variant according to the day's state.
	 */
	private int weekTopBg2;
	private int weekTopBg4;
	private int weekTopBg5;
	private int weekTopBg6;
	private int weekTopBg7;
	private int weekBottomBg1;
	private int weekBottomBg2;
	private int weekBottomBg4;
	private int weekBottomBg5;
	private int weekBottomBg6;
	private int weekBottomBg7;


	//ビュー
	private LinearLayout llMain;//メインビュー
	/**
	 * Tree built by initViews: svMainVertical scrolls llMain, which stacks llTopMain (rlTopEvent
	 * overlaid on llTopBg, then the tvBTopLine separator) above flBottomMain (rlBottomEvent
	 * overlaid on llBottomBg); llTitle stays above the scroll view.
	 */
	private LinearLayout llTopMain;//上段メインビュー
	private RelativeLayout rlTopMain;
	private RelativeLayout rlTopEvent;//上段の予定ビュー（バナー、ToDo表示）
	private LinearLayout llTopBg;//上段のベース背景ビュー
	private FrameLayout flBottomMain;//下段メインビュー
	private RelativeLayout rlBottomEvent;//下段の予定ビュー
	private LinearLayout llBottomBg;//下段のベース背景ビュー
	private LinearLayout llTitle;//タイトルビュー
	private ScrollView svMainVertical;//垂直スクロールビュー
	private TextView tvBTopLine;//上段の下の線

	/**
	 * Cell arrays of WEEK_STYLE+1 slots: slot 0 is the time column and the later slots are day
	 * columns; titleText cells go into llTitle, tvTopBg cells into llTopBg and tvBottomBg cells
	 * into llBottomBg.
	 */
	private TextView[] titleText;
	private TextView[] tvTopBg;
	private TextView[] tvBottomBg;

	/**
	 * True when the displayed user number equals the logged-in user number; when false, drawEvent
	 * replaces the titles of schedules whose open flag is 0 with the private-title string.
	 */
	private boolean userFlag;

	/**
	 * Tap threshold in pixels, five times the platform's scaled touch slop; movement on both axes
	 * must stay below it between down and up.
	 */
	private int touchSlop;

	/**
	 * 実際のViewを構築する
	 *
	 * @param context			コンテキスト
	 */

	public WeekView(Context context) {
		// Builds nothing; the layout tree and data exist only after setDate, and the other methods
		// assume it has run.
		super(context,null);
	}

	/**
	 * Must run before initViews, because WEEK_STYLE sizes the cell arrays and COLUM_WIDTH is used
	 * by every later layout step.
	 */
	private void initValues(){
		CONTEXT = getContext().getApplicationContext();

		// Reset so that each setDate call starts with no upper rows; makeTodoAndBaner raises it
		// again.
		tvTopBg_HEIGHT = 0;

		//表示する日数
		WEEK_STYLE = Integer.parseInt(MainApplication.getSession().getString("weekStyle").toString());

		// Only 3 and 5 have their own drawable sets; every other value uses the week_ set in the
		// else branch, matching loadViewData's use of getWeekViewData.
		if (WEEK_STYLE == 3) {
			weekTopBg1=R.drawable.week_3top2;;//每日の上楽のタイトルビュー
			weekTopBg2=R.drawable.week_3top3;//土日以外の場合のトップタイトル
			weekBottomBg1=R.drawable.week_3bottom2;//左側の時間表示部分の背景
			weekBottomBg2=R.drawable.week_3bottom3;//土日以外の場合のボトムビュー背景
			weekBottomBg4=R.drawable.week_3bottom4;//祭日の場合のボトムビュー背景
			weekBottomBg5=R.drawable.week_3bottom5;//今日かつその他の場合のボトムビュー背景
			weekBottomBg6=R.drawable.week_3bottom6;//土曜日の場合のボトムビュー背景
			weekBottomBg7=R.drawable.week_3bottom7;//日曜日の場合のボトムビュー背景
			weekTopBg4=R.drawable.week_3top4;//祭日の場合の上楽のタイトルビュー背景
			weekTopBg5=R.drawable.week_3top5;//今日の上楽のタイトルビュー背景
			weekTopBg6=R.drawable.week_3top6;//土曜日の上楽のタイトルビュー背景
			weekTopBg7=R.drawable.week_3top7;//日曜日の上楽のタイトルビュー背景
		} else if (WEEK_STYLE == 5) {
			weekTopBg1=R.drawable.week_5top2;
			weekTopBg2=R.drawable.week_5top3;
			weekBottomBg1=R.drawable.week_5bottom2;
			weekBottomBg2=R.drawable.week_5bottom3;
			weekBottomBg4=R.drawable.week_5bottom4;
			weekBottomBg5=R.drawable.week_5bottom5;
			weekBottomBg6=R.drawable.week_5bottom6;
			weekBottomBg7=R.drawable.week_5bottom7;
			weekTopBg4=R.drawable.week_5top4;
			weekTopBg5=R.drawable.week_5top5;
			weekTopBg6=R.drawable.week_5top6;
			weekTopBg7=R.drawable.week_5top7;
		} else {
			weekTopBg1=R.drawable.week_top2;//每日の上楽のタイトルビュー
			weekTopBg2=R.drawable.week_top3;//土日以外の場合のトップタイトル
			weekBottomBg1=R.drawable.week_bottom2;//左側の時間表示部分の背景
			weekBottomBg2=R.drawable.week_bottom3;//土日以外の場合のボトムビュー背景
			weekBottomBg4=R.drawable.week_bottom4;//祭日の場合のボトムビュー背景
			weekBottomBg5=R.drawable.week_bottom5;//今日かつその他の場合のボトムビュー背景
			weekBottomBg6=R.drawable.week_bottom6;//土曜日の場合のボトムビュー背景
			weekBottomBg7=R.drawable.week_bottom7;//日曜日の場合のボトムビュー背景
			weekTopBg4=R.drawable.week_top4;//祭日の場合の上楽のタイトルビュー背景
			weekTopBg5=R.drawable.week_top5;//今日の上楽のタイトルビュー背景
			weekTopBg6=R.drawable.week_top6;//土曜日の上楽のタイトルビュー背景
			weekTopBg7=R.drawable.week_top7;//日曜日の上楽のタイトルビュー背景
		}

		//DB名
		DB_NAME = MainApplication.getSession().getString("dbName");

		//画面のサイズ
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		SCREEN_WIDTH = metrics.widthPixels;
		SCREEN_HEIGHT = metrics.heightPixels;

		//行の幅
		ROW_HEIGHT = 22;
		//列の幅
		COLUM_WIDTH = (SCREEN_WIDTH - 46) / WEEK_STYLE;//左１列の幅は４６として引いた。
	}

	/**
	 * Discards any previous children and rebuilds the empty layout tree; the make methods fill it
	 * afterwards.
	 */
	private void initViews(){
		this.setOrientation(LinearLayout.VERTICAL);

		this.setDrawingCacheEnabled(true);
		//タップ判定の閾値
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop()*5;


		titleText = new TextView[WEEK_STYLE+1];
		tvTopBg = new TextView[WEEK_STYLE+1];
		tvBottomBg = new TextView[WEEK_STYLE+1];

		// Clearing first makes a repeated setDate replace the widget's content instead of
		// appending a second copy.
		this.removeAllViews();

		llTopBg = new LinearLayout(CONTEXT);
		llTopBg.setOrientation(LinearLayout.HORIZONTAL);

		rlTopMain = new RelativeLayout(CONTEXT);
		rlTopMain.addView(llTopBg);
		rlTopEvent = new RelativeLayout(CONTEXT);
		rlTopMain.addView(rlTopEvent);

		llTopMain = new LinearLayout(CONTEXT);
		llTopMain.setOrientation(LinearLayout.VERTICAL);
		llTopMain.addView(rlTopMain);

		llBottomBg = new LinearLayout(CONTEXT);
		llBottomBg.setOrientation(LinearLayout.HORIZONTAL);

		flBottomMain = new FrameLayout(CONTEXT);
		flBottomMain.addView(llBottomBg);
		rlBottomEvent = new RelativeLayout(CONTEXT);
		flBottomMain.addView(rlBottomEvent);

		llMain = new LinearLayout(CONTEXT);
		llMain.setOrientation(LinearLayout.VERTICAL);
		llMain.addView(llTopMain);
		llMain.addView(flBottomMain);


		svMainVertical = new ScrollView(CONTEXT);
		svMainVertical.addView(llMain);


		TextView tvBTLine = new TextView(CONTEXT);
		tvBTLine.setBackgroundResource(R.drawable.week_line);
		tvBTLine.setLayoutParams(new LinearLayout.LayoutParams(SCREEN_WIDTH, 1));

		tvBTopLine = new TextView(CONTEXT);
		tvBTopLine.setBackgroundResource(R.drawable.week_line);
		tvBTopLine.setLayoutParams(new LinearLayout.LayoutParams(SCREEN_WIDTH, 1));
		// Stays hidden until makeTodoAndBanerBg finds at least one upper-row event.
		tvBTopLine.setVisibility(View.GONE);
		llTopMain.addView(tvBTopLine);

		llTitle = new LinearLayout(CONTEXT);
		llTitle.setGravity(Gravity.CENTER_VERTICAL);

		// The order of addView sets the vertical order: title row, then separator line, then
		// scroll area.
		this.addView(llTitle);
		this.addView(tvBTLine);
		this.addView(svMainVertical);

		this.invalidate();
	}

	/**
	 * Order matters: initValues sets WEEK_STYLE and sizes, initViews needs them for the arrays,
	 * loadViewData fills calendarViewColumns for the make methods, and makeTodoAndBanerBg must run
	 * last because drawing events in makeDayColumns raises tvTopBg_HEIGHT.
	 */
	public void setDate(Calendar calendar){
		this.VIEW_CALENDAR = calendar;


		//パラメーターをセット
		initValues();
		//Viewをセット
		initViews();
		//Viewのデータをセット
		loadViewData();
		//左の窓の時間表示
		makeTimeTitle();
		//日にちの列を作る
		makeDayColumns();
		//ToDoとbanerのバックグラウンドを作る
		makeTodoAndBanerBg();
	}

	public Calendar getDate(){
		return this.VIEW_CALENDAR;
	}

	/**
	 * Viewのデータをセット
	 *
	 */
	private void loadViewData(){

		// The stored calendar object itself is the reference date for both the DAO query and the
		// column builder.
		Calendar today = VIEW_CALENDAR;

		//表示対象ユーザ情報を取得
		int koumutenUserNo = MainApplication.getSession().getInt("koumutenUserNo");
		//ログインしたユーザ情報を取得
		int loginUserNo = MainApplication.getSession().getInt("loginKoumutenUserNo");

		//ユーザが違う場合プライベートのみ表示、同じの場合全部表示
		if(koumutenUserNo==loginUserNo){
			userFlag=true;
		}else{
			userFlag=false;
		}

		//カレンダーデータを取得
		ScheduleDao dao = new ScheduleDao(DB_NAME);
		// Schedules are looked up for the displayed user number, not the login user, with the
		// reference date and WEEK_STYLE as the range arguments.
		ArrayList<Schedule> scheduleList =dao.findScheduleByDate(koumutenUserNo, today, WEEK_STYLE);

		//祭日データを取得
		HolidayDao holidaydao = new HolidayDao(DB_NAME);
		ArrayList<Holiday> holidayList = holidaydao.findAll();

		//スケジュール色データを取得
		SchColorDao schdao = new SchColorDao(DB_NAME);
		ArrayList<SchColor> schColorList =schdao.findAll();

		// The utility receives colors, holidays and schedules before building the columns; the
		// builder is chosen by WEEK_STYLE, the same way initValues chooses drawables.
		CalendarViewUtility calendarViewUtility = new CalendarViewUtility();
		//スケジュール色リストをセット
		calendarViewUtility.setScheduleColorList(schColorList);
		//祭日リストをセット
		calendarViewUtility.setHolidayList(holidayList);
		//スケジュールリストをセット
		calendarViewUtility.setScheduleList(scheduleList);

		//カレンダーデータを作る
		if (WEEK_STYLE == 3) {
			calendarViewColumns = calendarViewUtility.getThreeDaysViewData(today.getTime());
		} else if (WEEK_STYLE == 5) {
			calendarViewColumns = calendarViewUtility.getFiveDaysViewData(today.getTime());
		} else {
			calendarViewColumns = calendarViewUtility.getWeekViewData(today.getTime());
		}
	}

	/**
	 * 左の窓の時間表示
	 *
	 */
	private void makeTimeTitle(){
		final CalendarViewColumn[] column = calendarViewColumns;

		titleText[0] = new TextView(CONTEXT);
		titleText[0].setTextColor(Color.BLACK);
		titleText[0].setTextSize(CONTEXT.getResources().getDimensionPixelSize(R.dimen.WEEKVIEW_TITLETEXT_TEXTSIZE));
		titleText[0].setLayoutParams(new LinearLayout.LayoutParams(46, LinearLayout.LayoutParams.WRAP_CONTENT));
		titleText[0].setBackgroundResource(R.drawable.week_top1);
		// The month label comes from the first column's date, so a view starting on March 30 shows
		// 3月 even if later columns fall in April.
		Date monthDate = column[0].getDate();
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(monthDate);
		int month = calDate.get(Calendar.MONTH)+1;
		titleText[0].setText(month + "月");
		titleText[0].setGravity(Gravity.CENTER);

		tvTopBg[0] = new TextView(CONTEXT);
		// The time slot of the upper background starts hidden; makeTodoAndBanerBg later gives it
		// its 46px width.
		tvTopBg[0].setVisibility(View.GONE);
		tvTopBg[0].setBackgroundResource(R.drawable.week_top1);

		tvBottomBg[0] = new TextView(CONTEXT);
		// 24 of 30 screen-height units make the 24-hour band: a 1920px screen gives 1920/30*24 =
		// 1536px, the height that every minute-based position divides by 1440.
		tvBottomBg[0].setLayoutParams(new LinearLayout.LayoutParams(46, WeekView.this.SCREEN_HEIGHT / 30 * 24));
		tvBottomBg[0].setBackgroundResource(R.drawable.week_bottom_left);

		llTitle.addView(titleText[0]);
		llTopBg.addView(tvTopBg[0]);
		llBottomBg.addView(tvBottomBg[0]);
	}

	/**
	 * 日にち列を作る
	 *
	 */
	private void makeDayColumns(){
		final CalendarViewColumn[] column = calendarViewColumns;

		// Day column i takes entry i-1; the cell arrays have WEEK_STYLE+1 slots, so the column
		// count must not exceed WEEK_STYLE.
		for(int i=1;i<=column.length;i++){

			final CalendarViewColumn tempViewColumn = column[i-1];

			titleText[i] = new TextView(CONTEXT);

			tvTopBg[i] = new TextView(CONTEXT);
			tvTopBg[i].setVisibility(View.GONE);

			tvBottomBg[i] = new TextView(CONTEXT);

			boolean holiday = tempViewColumn.isHoliday();
			boolean today = tempViewColumn.isToday();
			String weekName = tempViewColumn.getWeekNameShort();
			int weekIndex = tempViewColumn.getWeekIndex();
			int date = tempViewColumn.getDate().getDate();
			String rokuyo = tempViewColumn.getRokuyo();

			// Checks run in priority order: today beats holiday, and holiday beats Sunday
			// (weekIndex 0) and Saturday (weekIndex 6), so a holiday that is also today gets the
			// today colors.
			if(today){
				titleText[i].setTextColor(Color.MAGENTA);
				titleText[i].setBackgroundResource(weekTopBg5);

				tvTopBg[i].setBackgroundResource(weekTopBg5);

				tvBottomBg[i].setBackgroundResource(weekBottomBg5);
			}else if (holiday) {
				titleText[i].setTextColor(Color.RED);
				titleText[i].setBackgroundResource(weekTopBg4);

				tvTopBg[i].setBackgroundResource(weekTopBg4);

				tvBottomBg[i].setBackgroundResource(weekBottomBg4);
			}else if (weekIndex == 0) {
				titleText[i].setTextColor(Color.BLUE);
				titleText[i].setBackgroundResource(weekTopBg7);

				tvTopBg[i].setBackgroundResource(weekTopBg7);

				tvBottomBg[i].setBackgroundResource(weekBottomBg7);
			}else if (weekIndex == 6) {
				titleText[i].setTextColor(Color.BLUE);
				titleText[i].setBackgroundResource(weekTopBg6);

				tvTopBg[i].setBackgroundResource(weekTopBg6);

				tvBottomBg[i].setBackgroundResource(weekBottomBg6);
			}else {
				titleText[i].setTextColor(Color.BLACK);
				titleText[i].setBackgroundResource(weekTopBg2);

				tvTopBg[i].setBackgroundResource(weekTopBg2);

				tvBottomBg[i].setBackgroundResource(weekBottomBg2);
			}
			// The cell shows the day number, the short weekday in parentheses and the rokuyo on a
			// second line, e.g. "15(月)" above the rokuyo text.
			titleText[i].setText(new StringBuilder(String.valueOf(date)).append("(").append(weekName).append(")").append("\n").append(rokuyo).toString());
			titleText[i].setGravity(Gravity.CENTER);
			titleText[i].setTextSize(CONTEXT.getResources().getDimensionPixelSize(R.dimen.WEEKVIEW_TITLETEXT_TEXTSIZE));
			titleText[i].setLayoutParams(new LinearLayout.LayoutParams(WeekView.this.COLUM_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT));


			tvBottomBg[i].setLayoutParams(new LinearLayout.LayoutParams(WeekView.this.COLUM_WIDTH, WeekView.this.SCREEN_HEIGHT / 30 * 24));

			llTitle.addView(titleText[i]);
			llTopBg.addView(tvTopBg[i]);
			llBottomBg.addView(tvBottomBg[i]);

			//各日にちの予定日を作製
			CalendarViewEvent[]in_event =tempViewColumn.getEvent();
			for(int j=0;j<in_event.length;j++){
				final CalendarViewEvent event =in_event[j];
				if(event!=null){
					if(event.isHidden()){
						//予定の表示非表示状態がhiddeあれば表示しない
						//続行する
						continue;
					}
					//描写するイベント
					drawEvent(event, i, j);
				}

			}

			//現時間ラインを描写
			if(today){
				// Only the column flagged as today gets the current-time line; it is added after
				// that column's events, so it is the last child added to rlBottomEvent for that
				// column.
				drawNowTimeline(i);
			}
		}
	}

	/**
	 * 現時間ラインを描写
	 *
	 * @param columIndex	描画する列の系列

	 */
	private void drawNowTimeline(int columIndex){

		//イベントの高さ
		int height=2;
		//イベントの幅
		int width = WeekView.this.COLUM_WIDTH-2;
		//イベントの開始時間
		Date start_time = new Date();
		// Minutes since midnight from the device clock: 14:30 gives 870, so on a 1920px screen top
		// = 1536*870/1440 = 928.
		int startMinutes = start_time.getHours()*60 + start_time.getMinutes();

		//イベントの位置をセット
		int left =46 + (columIndex-1)*WeekView.this.COLUM_WIDTH ;
		int top = (WeekView.this.SCREEN_HEIGHT / 30 * 24)*startMinutes/1440;

		final TextView btnEvent =new TextView(CONTEXT);
		GradientDrawable gdr = new GradientDrawable();
		gdr.setStroke(1, Color.RED);
		gdr.setAlpha(180);
		gdr.setBounds(1, 1, 1, 1);
		gdr.setColor(Color.RED);

		btnEvent.setBackgroundDrawable(gdr);
		btnEvent.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		// Each overlay item sits in its own RelativeLayout, whose left and top padding move the
		// child to its place inside rlBottomEvent.
		final RelativeLayout linearLayout =new RelativeLayout(CONTEXT);

		//イベントの位置をセット
		linearLayout.setPadding(left, top, 0, 0);
		linearLayout.addView(btnEvent);

		rlBottomEvent.addView(linearLayout);
	}

	/**
	 * イベントを描写
	 *
	 * @param columIndex	描画する列の系列
	 * @param eventIndex	離散するイベントの系列

	 */
	private void drawEvent(CalendarViewEvent event ,int columIndex ,int eventIndex){

		//スケジュールの種別
		String schType =null;
		//イベントの背景ライブラリ
		int background=0;

		schType = event.getSchedule().getTodoFlg();
		//toDo・banerの時、イベントに付与してある日時を取得する
		final Date todoDate = event.getSchedule().getTagForKey();
		//イベントの枠を取得
		int dayCount = event.getDayCount()+1;
		//イベントの枠(分計算)を取得
		int minuteCount = event.getMinuteCount();

		//２日又は２日以上の場合の時間の場合はアラージイベントとして枠をセットする。
		if(!DateUtility.dateToStringYMD(event.getSchedule().getStartTime()).equals(DateUtility.dateToStringYMD(event.getSchedule().getEndTime()))){
			// A schedule whose start and end fall on different dates is drawn as a 30-minute block
			// at its start time instead of at its full length.
			minuteCount = 30;
		}

		String openFlg = event.getSchedule().getOpenFlg();
		// A null or empty open flag stays 0, which means private; any other text is parsed by
		// Integer.valueOf, which throws on non-numeric text.
		int openFlag = 0;

		//公開フラグがNULLでなければ整数型に変換する（初期値は0=非公開）
		if(openFlg!=null && !"".equals(openFlg)){
			openFlag = Integer.valueOf(openFlg);
		}

		//スケジュールタイトルを取得
		String title = "";
		//公開フラグ(1=公開)の場合すべて共通で表示
		if(openFlag!=0){
			// Any non-zero flag counts as public, so the real title is shown to every viewer.
			title =event.getSchedule().getTitle();
		}else{
			//個人の場合は表示制御
			//ログインユーザとスケジュール登録ユーザが一緒の場合（自分のスケジュールを見ている時）は制御無し
			if(userFlag){
				title =event.getSchedule().getTitle();
			}else{
				//別の人のスケジュールは未公開
				title =CONTEXT.getString(R.string.Common_PrivateTitle);
			}
		}
		//スケジュール種別ごとに描画する
		if(FLG_YOTEI.equals(schType)){

			//色
			int color = 0;
			String colorTag = event.getColor();
			// An empty color tag falls back to #5588dd; otherwise the stored tag is read as hex
			// digits without the leading #, so "ff8800" becomes #ff8800.
			if("".equals(colorTag)){
				colorTag = "#5588dd";
				color = Color.parseColor(colorTag);
			}else{
				color = Color.parseColor("#"+event.getColor());
			}

			//何の予定のくぎりの時間を取得
			Date disp_time = event.getSchedule().getStartTime();

			//予定の完了判定
			String yoteiOverFlg = event.getSchedule().getYoteiOverFlg();

			if("1".equals(yoteiOverFlg)){
				title = "✓"+title;
			}

			// disp_time is the schedule's start, so the block's top follows the start minute even
			// for multi-day schedules.
			makeYotei(columIndex, disp_time, minuteCount,title,color);
		}else{
			if(FLG_TODO.equals(schType)){
				//toDoの場合は背景をTodoのものをセット
				background= R.drawable.todobg;

				String isTDOverFlag = event.getSchedule().getTodoOverFlg();
				//TODOの完了判定
				if("1".equals(isTDOverFlag)){
					title = "✓"+title;
				}


			}else if(FLG_BANER.equals(schType)){
				//baserの場合は背景をbanerのものをセット
				background= R.drawable.bannerbg;
			}

			// Any type other than "1" or "2" also ends up here, with background still 0.
			makeTodoAndBaner(columIndex, eventIndex, todoDate, dayCount, title, background);
		}
	}

	/**
	 * TODO・BANER

	 */
	private void makeTodoAndBaner(int columIndex,int eventIndex,final Date todoDate,int dayCount,String title,int background){
		//イベントの幅
		int width=0;
		//イベントの高
		int height=0;
		//イベントの左側位置計算
		int x=0;
		//イベントの上側位置計算
		int y=0;

		// With column 3 and COLUM_WIDTH 147, x = 46+2*147 = 340; eventIndex 2 gives y = 44, then
		// 45 after the increment below. The width spans dayCount columns minus 2px, so a two-day
		// banner is 292px.
		x =46 + (columIndex-1)*WeekView.this.COLUM_WIDTH;
		y=  WeekView.this.ROW_HEIGHT *eventIndex;

		//イベント幅と高さ(ROW_HEIGHT-1)を設定
		width = WeekView.this.COLUM_WIDTH*dayCount-2;
		height = WeekView.this.ROW_HEIGHT-1;

		//イベントトップ
		y++;

		final RelativeLayout linearLayout =new RelativeLayout(CONTEXT);
		linearLayout.setPadding(x, y, 2, 0);

		final RoundButton tempButton = new RoundButton(CONTEXT);
		tempButton.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		//背景設定
		tempButton.setBackgroundBitmap(background);
		//余白
		tempButton.setPadding(0, 0, 0, 0);
		//TODO・BANERの場合タィトルをセット
		tempButton.setTitle(title);

		tempButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				//イベントを押すと予定の１日の画面へ遷移
				Intent dayDetailViewIntent = new Intent();
				// The detail screen receives the entry's tag date, formatted as a YMDHMS string,
				// under "whichday".
				dayDetailViewIntent.putExtra("whichday", DateUtility.dateToStringYMDHMS(todoDate));
				dayDetailViewIntent.setClass(getContext(), DayDetailActivity.class);
				getContext().startActivity(dayDetailViewIntent);
			}
		});

		linearLayout.addView(tempButton);
		rlTopEvent.addView(linearLayout);
		// Keeps the tallest bottom edge seen so far: y 45 with height 21 makes the upper area
		// 67px, and makeTodoAndBanerBg applies that value.
		if(tvTopBg_HEIGHT<y+height){
			tvTopBg_HEIGHT=y+height+1;
		}
	}

	/**
	 * 予定

	 */
	private void makeYotei(int columnIndex ,Date disp_time,int minuteCount ,String title,int color){

		// Minutes are scaled into the 24-hour band: 9:30 is 570 minutes, so on a 1920px screen top
		// = 1536*570/1440 = 608, and a 60-minute block is 1536/1440.0*60 = 64px tall.
		int height=0;
		//イベントの幅
		int width = WeekView.this.COLUM_WIDTH-2;
		//イベントの開始時間
		int startMinutes = disp_time.getHours()*60 + disp_time.getMinutes();

		int left = 46 + (columnIndex-1) * WeekView.this.COLUM_WIDTH;
		int top = (WeekView.this.SCREEN_HEIGHT / 30 * 24)*startMinutes/1440;
		height = (int)((WeekView.this.SCREEN_HEIGHT / 30 * 24)/1440.0*minuteCount);

		// Captured for the click handler, which opens DayDetailActivity at this start time.
		Date startTime =disp_time;

		final TextView btnEvent = new TextView(CONTEXT);

		// The fill is the schedule color, with a 1px light-grey border and alpha 180 out of 255.
		GradientDrawable gdr = new GradientDrawable();
		gdr.setStroke(1, Color.LTGRAY);
		gdr.setAlpha(180);
		gdr.setBounds(1, 1, 1, 1);
		gdr.setColor(color);

		btnEvent.setBackgroundDrawable(gdr);
		btnEvent.setTextColor(Color.BLACK);
		btnEvent.setGravity(Gravity.CENTER);
		btnEvent.setPadding(1, 1, 1, 1);
		btnEvent.setSingleLine(false);
		btnEvent.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		btnEvent.setText(title);
		btnEvent.setTextSize(CONTEXT.getResources().getDimensionPixelSize(R.dimen.DAYDETAILLEFTVIEW_TEXTSIZE));

		btnEvent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				//イベントを押すと予定の１日の画面へ遷移
				Intent dayDetailViewIntent = new Intent();
				dayDetailViewIntent.putExtra("whichday", DateUtility.dateToStringYMDHMS(startTime));
				dayDetailViewIntent.setClass(getContext(), DayDetailActivity.class);
				getContext().startActivity(dayDetailViewIntent);
			}
		});

		final RelativeLayout linearLayout =new RelativeLayout(CONTEXT);

		linearLayout.setPadding(left, top, 0, 0);
		linearLayout.addView(btnEvent);

		rlBottomEvent.addView(linearLayout);
	}
	/**
	 * Runs after all events are drawn. If any upper-row button exists, it shows the separator and
	 * every upper background cell at tvTopBg_HEIGHT, giving slot 0 the 46px time width and the day
	 * slots COLUM_WIDTH.
	 */
	private void makeTodoAndBanerBg(){
		//TODOとBANERがある場合顕示設定を変更
		if(tvTopBg_HEIGHT!=0){
			tvBTopLine.setVisibility(View.VISIBLE);
			for(int i=0;i<tvTopBg.length;i++){
				tvTopBg[i].setVisibility(View.VISIBLE);
				if(i>0){
					tvTopBg[i].setLayoutParams(new LinearLayout.LayoutParams(WeekView.this.COLUM_WIDTH, tvTopBg_HEIGHT));
				}else{
					tvTopBg[i].setLayoutParams(new LinearLayout.LayoutParams(46, tvTopBg_HEIGHT));
				}

			}
		}

	}
	/**
	 * 日付選択時のイベントを設定します。
	 *
	 * @param onDateSelectedListener
	 */
	public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
		this.onDateSelectedListener = onDateSelectedListener;
	}

	/**
	 * 日付選択時のイベントを提供するリスナー。
	 *
	 */

	public interface OnDateSelectedListener {

		/**
		 * 日付が選択された際に呼び出されます。
		 *
		 * @param date	選択された日付
		 */
		void onDateSelected(Date date);

	}

	/**
	 * ACTION_DOWN returns true, so the framework keeps sending this gesture's later events here.
	 * An ACTION_UP within touchSlop on both axes is handled as a tap and returns false, and every
	 * other case returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
            	lastMotionX = event.getX();
    			lastMotionY = event.getY();
            } break;
            case MotionEvent.ACTION_UP: {
            	final int dx = (int) Math.abs(event.getX() - lastMotionX);
				final int dy = (int) Math.abs(event.getY() - lastMotionY);
				if (dx < touchSlop && dy < touchSlop) {
					onSingleTapUp(event);
					return false;
				}
            }
        }
		return true;
	}

	/**
	 * タップを検出した際の処理
	 *
	 * @param e
	 *            イベント情報
	 */
	private void onSingleTapUp(MotionEvent e) {
		// A null date means the tap fell outside the day columns; in that case neither invalidate
		// nor the listener runs.
		float x = e.getX();
		float y = e.getY();
		Date date = guessDaySelected(x, y);
		if (date != null) {
			invalidate();
			if (onDateSelectedListener != null) {
				onDateSelectedListener.onDateSelected(date);
			}
		}
	}

	/**
	 * 指定したx/y座標から、タップしたであろう日付を推測します。
	 *
	 * @param x
	 *            タップした部分のx座標
	 * @param y
	 *            タップした部分のy座標
	 * @return タップしたと推測される日付
	 */

	private Date guessDaySelected(float x, float y) {
		// Re-reads weekStyle from the session, treating 0 as 5, and splits the view's current
		// width minus the 46px time column evenly. Width 1080 with 7 days gives 147px per column,
		// so x = 400 yields index (400-46)/147 = 2 and a result two days after the VIEW_CALENDAR
		// date.
		Date date = null;
		Date startDate = VIEW_CALENDAR.getTime();

		Calendar day = Calendar.getInstance();
		day.setTime(startDate);
		int weekStyle = Integer.parseInt(MainApplication.getSession().getString("weekStyle").toString());
		if(weekStyle==0) weekStyle=5;
		float heightPerRow = getHeight() / weekStyle;
		float widthPerColumn = (getWidth() - 46) / weekStyle;
		// 何番目のセルかを計算する
		int indexX = (int) ((x - 46) / widthPerColumn);
		// indexY only has to be non-negative; the row height does not otherwise limit which date
		// is returned.
		int indexY = (int) (y / heightPerRow);
		if (x >= 46 && indexY >= 0 && indexX >= 0 && indexX <= weekStyle - 1) {
			day.add(Calendar.DATE, indexX);
			date = day.getTime();
		}
		return date;
	}

//自分ボタンをCustomizedして、Bitmapbackground＋RoundedRectangle＋title追加できる
	class RoundButton extends Button{
		/**
		 * Image decoded from a drawable id by setBackgroundBitmap; it is null until then, and
		 * onDraw skips it while null.
		 */
		private Bitmap bitmap;
		private String title;
		public RoundButton(Context context) {
			super(context);
		}

		public void setBackgroundBitmap(int id){
			this.bitmap=BitmapFactory.decodeResource(this.getResources(),id);
		}
		public void setTitle(String title){
			this.title=title;
		}
		/**
		 * Draws the stretched bitmap inside a rectangle inset by 1px, then a grey outline with
		 * corner radius 2, then the title cut with an ellipsis to the button width, and finally
		 * the Button's own drawing on top.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			final int color =Color.GRAY;
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			final RectF rectF = new RectF(1, 0,
					this.getWidth()-1, this.getHeight()-1);

			if(bitmap!=null){
				canvas.drawBitmap(bitmap, null, rectF, null);
			}
			canvas.drawRoundRect(rectF, 2, 2, paint);
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(15.23f);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setAntiAlias(true);
			String txt=TextUtils.ellipsize(title, textPaint, this.getWidth()-1, TextUtils.TruncateAt.END).toString();
			float x=3;
			// The baseline centres the text height and lifts it by 2px: height 21 with text size
			// 15.23 gives (21-15.23)/2+15.23-2 ≈ 16.1.
			float y=(this.getHeight()-textPaint.getTextSize())/2+textPaint.getTextSize()-2;
			canvas.drawText(txt, x, y, textPaint);
			super.onDraw(canvas);
		}
	}
}
