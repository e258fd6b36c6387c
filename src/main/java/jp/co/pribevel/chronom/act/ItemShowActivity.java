package jp.co.pribevel.chronom.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.KomutenUserDao;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.KomutenUser;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.service.SQLiteSyncTask;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.ElasticScrollView;

/**
 * 各項目詳細表示
 */
public class ItemShowActivity extends AbstractActivity {

	/**
	 * Header back button; onSingleClick closes the screen with a slide animation when it is
	 * tapped.
	 */
	private ImageView ivReturn; // 返回键
	private ImageView ivEdit; // 编辑按钮
	private ImageView ivCopy; // 复制按钮
	private ImageView ivActuality; // 碰头按钮
	private ImageView ivExplain; // 说明处按钮
	private ImageView ivYuding; // 预定处按钮
	private ImageView ivJieguo; // 结果处按钮
	private ImageView ivKoto; // ことづて处按钮
	private ImageView ivJoin; // 参加处按钮
	/**
	 * Trash button, shown only for the "1" and "2" kinds; its icon swaps between btn_delete1 and
	 * btn_delete2 while a delete dialog is open.
	 */
	private ImageView ivDelete; // 删除按钮

	private TableLayout tlTableTodo;//todo
	private TableRow tlTableStart;//开始时间
	private TableRow tlTableEnd ;//结束时间
	private TableRow tlTableTerm; // 期限
	private TableRow tlTablePriority; // 優先度
	private TableRow tlTableZhiDao; // 執導
	private TableRow tlLogin ;// 编辑者

	/**
	 * Shows how far the current time lies between the start and end; it is hidden for the "1" and
	 * "2" kinds.
	 */
	private ProgressBar mProgressBar; // 进度条

	private TextView tvTaitoru; // 标题
	private TextView tvEndTitle; // 结束时间标题
	private TextView tvStart; // 开始时间
	private TextView tvEnd; // 结束时间
	private TextView tvStartTitle;//开始時間標題
	private TextView tvAddress; // 地址
	private TextView tvTerm; // 期限
	private TextView tvTaipo; // 形態
	private TextView tvJiusama; // 客户
	private TextView tvPriority; // 優先度
	private TextView tvServiceKind; // 业务种类
	private TextView tvOxilase; // 提醒
	private TextView tvKind; //种类
	private TextView tvPublicSetting; // 公开设定
	private TextView tvLogin;// 登录者
	private TextView tvTodo;//独占TODO

	private TextView tvExplain; // 说明内容
	private TextView tvYuding; // 预定内容
	private TextView tvResult; // 结果内容
	private TextView tvKoto; // ことづて内容
	/**
	 * Shows the participant count as "N人", or the message text returned by JoinSettingActivity.
	 */
	private TextView tvJoin; // 参加数

	private TableRow trExplain; // 说明选项
	private TableRow trYuding; // 预定选项
	private TableRow trJieguo; // 结果选项
	private TableRow trKoto; // ことづて选项
	private TableRow trYudingJoin; // 参加选项
	private TableRow trOkyokusam;//用户情报
	private TableRow trPublicSetting;//公开设定

	/**
	 * Taken from the "schedule_no" intent extra, defaulting to 0; it is used for the database
	 * lookup, for the where clauses in DoSyncTask and as the "id" sent to the editor.
	 */
	private int scheduleNo; // 予定表No
	/**
	 * Loaded once in initValues; the delete dialog and DoSyncTask read its start time and
	 * scheduleNoMoto afterwards.
	 */
	private Schedule schedule;

	/**
	 * Sent as "justTodo" by editMode and copyEditMode; no method shown here assigns it.
	 */
	private int todoflag; // 區分標誌
	/**
	 * Request code for JoinSettingActivity; onActivityResult only acts on results carrying this
	 * code.
	 */
	private static final int joinCode = 100;
	/**
	 * User numbers of the participants, sent to JoinSettingActivity as "userNo" and to
	 * AddEventDetailActivity as "user_no". It is always created as an ArrayList, which makes the
	 * casts in those calls valid.
	 */
	private List<Integer> listNo;
	private String typeFlag;

	// 屏幕分辨率
	private int SCREEN_HEIGHT;
	/**
	 * Its height is set in initValues from the screen height, so its content scrolls inside
	 * whatever space is left on screen.
	 */
	private ElasticScrollView svItemshow; // ItemShowActivity画面上的ScrollView

	// 共有日程預定類型
	private static final String TYPE_YOTEI = "0";
	// TODO 類型
	private static final String TYPE_TODO = "1";
	// 広報 類型
	private static final String TYPE_BANA = "2";

	private final String name = "";

	// 参加者のNo一覧
	private ArrayList<Integer> joinList = new ArrayList<Integer>();

	/**
	 * Layout resource that the base activity inflates for this screen.
	 */
	@Override
	protected int getLayoutId(){
		return R.layout.itemshow;
	}

	/**
	 * Makes the window fullscreen, installs the custom title bar and looks up every widget that
	 * the later methods use.
	 */
	@Override
	protected void initViews() {
		/************** 屏幕设置 *********************/
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This works only if FEATURE_CUSTOM_TITLE was requested earlier, which is what
		// setCustomTitleView does with requestWindowFeature.
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.itemshowtitlebar);

		/************** 实例化 *********************/
		ivReturn = (ImageView) findViewById(R.id.btn_left);
		ivEdit = (ImageView) findViewById(R.id.btn_right);
		ivCopy = (ImageView) findViewById(R.id.btn_copy);
		ivActuality = (ImageView) findViewById(R.id.btn_actual);
		ivDelete = (ImageView) findViewById(R.id.btn_delete);

		tlTableStart= (TableRow) findViewById(R.id.tablestart);
		tlTableEnd = (TableRow) findViewById(R.id.tableend);
		tlTableTerm = (TableRow) findViewById(R.id.tableterm);
		tlTablePriority = (TableRow) findViewById(R.id.tablePriority);
		trOkyokusam = (TableRow) findViewById(R.id.tr_ojiusama);
		trPublicSetting = (TableRow) findViewById(R.id.tr_publicsetting); // 公開設定
		tlTableZhiDao = (TableRow) findViewById(R.id.tablezhidao);
		tlTableTodo = (TableLayout) findViewById(R.id.tabletodo);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_updown);
		tlLogin = (TableRow) findViewById(R.id.tr_login);// 编辑者

		ivExplain = (ImageView) findViewById(R.id.yudingexplain);
		ivYuding = (ImageView) findViewById(R.id.yudingyuding);
		ivJieguo = (ImageView) findViewById(R.id.yudingjieguo);
		ivKoto = (ImageView) findViewById(R.id.yudingkoto);
		ivJoin = (ImageView) findViewById(R.id.yudingjoin);

		tvAddress = (TextView) findViewById(R.id.textaddress);
		tvExplain = (TextView) findViewById(R.id.textexplain);
		tvYuding = (TextView) findViewById(R.id.textyuding);
		tvResult = (TextView) findViewById(R.id.textjieguo);
		tvKoto = (TextView) findViewById(R.id.textkoto);
		tvJoin = (TextView) findViewById(R.id.textjoin);
		tvKind = (TextView) findViewById(R.id.textkind);
		tvTaitoru = (TextView) findViewById(R.id.texttaitoru);
		tvStart = (TextView) findViewById(R.id.textstart);
		tvEnd = (TextView) findViewById(R.id.textend);
		tvStartTitle = (TextView) findViewById(R.id.starttimetitle);
		tvEndTitle = (TextView) findViewById(R.id.endtimetitle);
		tvTerm = (TextView) findViewById(R.id.textterm);
		tvTaipo = (TextView) findViewById(R.id.texttaipo);
		tvJiusama = (TextView) findViewById(R.id.textojiusama);
		tvPriority = (TextView) findViewById(R.id.textpriority);
		tvServiceKind = (TextView) findViewById(R.id.textservicekind);
		tvOxilase = (TextView) findViewById(R.id.textoxilase);
		tvPublicSetting = (TextView) findViewById(R.id.textpublicsetting); // 公開設定
		tvLogin = (TextView) findViewById(R.id.textlogin); // 编辑者
		tvTodo = (TextView) findViewById(R.id.texttodo);//独占TODO

		trExplain = (TableRow) findViewById(R.id.tr_explain);
		trYuding = (TableRow) findViewById(R.id.tr_yuding);
		trJieguo = (TableRow) findViewById(R.id.tr_jieguo);
		trKoto = (TableRow) findViewById(R.id.tr_koto);
		trYudingJoin = (TableRow) findViewById(R.id.tr_yudingjoin);
		svItemshow = (ElasticScrollView) findViewById(R.id.sv_itemshow); // itemshowScrollView
	}

	/**
	 * Fills the screen from the stored schedule. Common fields are written first, then the
	 * progress bar is computed from the full date-time texts, and only after that do the
	 * kind-specific blocks reformat the times and hide rows.
	 */
	@Override
	protected void initValues(){
		/************ 获取屏幕的像素 **************/
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		SCREEN_HEIGHT = displayMetrics.heightPixels;

		// リセット
		ViewGroup.LayoutParams lp = svItemshow.getLayoutParams();
		// Scroll area height is the screen height in pixels minus a fixed dimension; for example,
		// 1280 minus 200 gives 1080 pixels.
		lp.height = SCREEN_HEIGHT
				- getResources().getDimensionPixelSize(
						R.dimen.ITEMSHOWACTIVITY_SCROLL_HEIGHT);
		svItemshow.setLayoutParams(lp);

		listNo = new ArrayList<Integer>();

		// Intentを取得する
		Intent intent = getIntent();

		// 日程ＩＤを取得
		scheduleNo = intent.getIntExtra("schedule_no", 0);

		// セッションからdbNameを取得
		Session session = MainApplication.getSession();
		String dbName = session.getString("dbName");
		String hostCd = session.getString("hostCd");

		// 指定した公務店ユーザのNOを取得
		KomutenUserDao komutenUserDao = new KomutenUserDao(dbName);

		// 指定した予定NoからscheduleDBを取得
		ScheduleDao scheduleDao = new ScheduleDao(dbName);
		// Every later step dereferences schedule, so the lookup for scheduleNo must return a
		// record.
		schedule = scheduleDao.findByScheduleNo(scheduleNo);

		// 予定種類によってview表見切換
		if ("0".equals(schedule.getTodoFlg())) {
			// 予定
			typeFlag = "bookType";
		} else if ("1".equals(schedule.getTodoFlg())) {
			// TODO
			typeFlag = "todoType";
		} else if ("2".equals(schedule.getTodoFlg())) {
			// 広報
			typeFlag = "bannerType";
		}

		if (!"".equals(schedule.getTitle())) {
			// タイトルを設定する
			tvTaitoru.setText(schedule.getTitle());
		}

		if (!"".equals(schedule.getStartTime())) {
			// 開始日時を設定する
			tvStart.setText(DateUtility.dateToStringYMDHMS(schedule
					.getStartTime()));
		}

		if (!"".equals(schedule.getEndTime())) {
			// 終了日時を設定する
			tvEnd.setText(DateUtility
					.dateToStringYMDHMS(schedule.getEndTime()));
		}

		if (!"".equals(schedule.getPlace())) {
			// 場所
			tvAddress.setText(schedule.getPlace());
		}

		// Maps the numeric type code to a label: 0 clears the text, 2 through 8 map to TvTaipo1
		// through TvTaipo7, and 1 or any other number leaves the text unchanged. A non-numeric
		// value makes parseInt throw a NumberFormatException.
		if (!"".equals(schedule.getType())) {
			// 形態
			switch (Integer.parseInt(schedule.getType())) {
			case 0:
				tvTaipo.setText("");
				break;
			case 2:
				tvTaipo.setText(getString(R.string.ItemShow_TvTaipo1));
				break;
			case 3:
				tvTaipo.setText(getString(R.string.ItemShow_TvTaipo2));
				break;
			case 4:
				tvTaipo.setText(getString(R.string.ItemShow_TvTaipo3));
				break;
			case 5:
				tvTaipo.setText(getString(R.string.ItemShow_TvTaipo4));
				break;
			case 6:
				tvTaipo.setText(getString(R.string.ItemShow_TvTaipo5));
				break;
			case 7:
				tvTaipo.setText(getString(R.string.ItemShow_TvTaipo6));
				break;
			case 8:
				tvTaipo.setText(getString(R.string.ItemShow_TvTaipo7));
				break;
			default:
				break;
			}

		}

		// 顾客
		tvJiusama.setText(schedule.getKokyakuName());

		// 優先度
		switch (schedule.getPriority()) {
		// Priorities 1 to 3 become one to three stars; any other value leaves the field as it is.
		case 1:
			tvPriority.setText(getString(R.string.Common_OneStar));
			break;
		case 2:
			tvPriority.setText(getString(R.string.Common_TwoStar));
			break;
		case 3:
			tvPriority.setText(getString(R.string.Common_ThreeStar));
			break;
		default:
			break;
		}

		// 业务种类
		if ("0".equals(schedule.getBusinessType())) {
			tvServiceKind.setText(getString(R.string.ItemShow_TvServiceKind1));
		} else if ("1".equals(schedule.getBusinessType())) {
			tvServiceKind.setText(getString(R.string.ItemShow_TvServiceKind2));
		}

		// 说明内容(notes)
		if (!"".equals(schedule.getMemo())) {
			tvExplain.setText(schedule.getMemo());
		}

		// 预定内容(plans)
		if (!"".equals(schedule.getPlans())) {
			tvYuding.setText(schedule.getPlans());
		}

		// 结果内容
		if (!"".equals(schedule.getOutcome())) {
			tvResult.setText(schedule.getOutcome());
		}

		// ことづて内容
		if (!"".equals(schedule.getComment())) {
			tvKoto.setText(schedule.getComment());
		}

		// 提醒的设定
		if ("0".equals(schedule.getAlertFlg())) {
			tvOxilase.setText(getString(R.string.ItemShow_TvOxilase1));
		} else if ("1".equals(schedule.getAlertFlg())) {
			// メッセージの表示
			String alterHour = schedule.getAlertHour();
			// The alert hour is stored as a string that may be fractional; it is parsed only when
			// it is non-null and non-empty, so the checks below can test it safely.
			float floatAlterHour = 0;
			if (alterHour != null && (!"".equals(alterHour))) {
				floatAlterHour = Float.parseFloat(alterHour);
			}
			// A missing, empty or "0" hour shows nothing. Below one hour it is shown in rounded
			// minutes, so "0.5" becomes Math.round(30.0) and displays "30 分前". From one hour up
			// the raw string is used, so "2" displays "2 時間前".
			if (alterHour == null || alterHour.equals("0")
					|| "".equals(alterHour)) {
				// 提醒時間なし
			} else if (floatAlterHour < 1) {
				// 1時間未満は分で表示
				tvOxilase.setText((Math.round(floatAlterHour * 60)) + " 分前");
			} else if (floatAlterHour >= 1) {
				tvOxilase.setText(alterHour + " 時間前");
			}
		}

		// 共有日程設定
		if ("0".equals(schedule.getOpenFlg())) {
			tvPublicSetting.setText(getString(R.string.ItemShow_TvPublicSetting1));
		} else if ("1".equals(schedule.getOpenFlg())) {
			tvPublicSetting.setText(getString(R.string.ItemShow_TvPublicSetting2));
		}

		// 已登录公务店用户
		if (!"".equals(schedule.getKoumutenUserNoS())) {

			// 公務店ユーザーNo表から指定する公務店ユーザーNoの公務店ユーザーを検索する
			kUserList = komutenUserDao.findByKoumutenUserNo(schedule
					.getKoumutenUserNoS());

			// 判断是否是共有日程，如果是的话
			if (hostCd != null && !"".equals(hostCd) && kUserList != null) {
				// 设置登录者
				tvLogin.setText(kUserList.getName());
			}

		}

		// TODO状態表示
		if (!"".equals(schedule.getTodoOverFlg())) {
			// 1 selects TvTodo1 and 0 selects TvTodo2; other numbers leave the text unchanged.
			if (1 == Integer.parseInt(schedule.getTodoOverFlg())) {
				tvTodo.setText(getString(R.string.ItemShow_TvTodo1));
			} else if (Integer.parseInt(schedule.getTodoOverFlg()) == 0) {
				tvTodo.setText(getString(R.string.ItemShow_TvTodo2));
			}
		}

		// 查询该日程一共有多少人参加
		if (!"".equals(schedule.getJoinMoto()) && schedule.getJoinMoto() != 0) {
			// 有参与人
			if (listNo.size() > 0) {
				// Both lists are cleared before refilling so that only this schedule's
				// participants remain in them.
				listNo.clear();
			}

			if (joinList != null && joinList.size() > 0) {
				joinList.clear();
			}

			// 将所有参与人的UserNo设置到listNo中去（用于跳转到明细画面用）
			joinList = scheduleDao.findKoumutenUserNoByJoinMoto(schedule
					.getJoinMoto());

			// 如果有参会人则设置
			for (int i = 0; joinList != null && i < joinList.size(); i++) {
				// Participant numbers are copied into listNo because that list, not joinList, is
				// what gets sent to the join and editor screens. With three users found, the label
				// reads "3人".
				listNo.add(joinList.get(i));
			}

			// 设置参会人数量
			tvJoin.setText(String.valueOf(joinList.size()) + "人");
		} else if (!"".equals(schedule.getKoumutenUserNo())) {

			if (listNo.size() > 0) {
				// Without a join group, the schedule's own user is the only participant, so listNo
				// holds just that one number.
				listNo.clear();
			}

			// 没有参与人
			listNo.add(schedule.getKoumutenUserNo());
			// 设置参会人数量
			tvJoin.setText("1" + "人");
		}
		// The bar is computed from the full date-time texts written above, before the
		// kind-specific blocks below shorten tvStart and tvEnd. Moving this step after those
		// blocks would parse texts that are no longer in the full date-time form.
		Calendar calendarStarttime = DateUtility.stringToCalendarYMDHMS(""
				+ tvStart.getText());
		Calendar calendarEndtime = DateUtility.stringToCalendarYMDHMS(""
				+ tvEnd.getText());
		Calendar now = Calendar.getInstance();
		long longStart = calendarStarttime.getTimeInMillis();
		long longEnd = calendarEndtime.getTimeInMillis();
		long longNow = now.getTimeInMillis();
		// 判斷當前時間是否在開始時間和結束時間之間
		if (longNow > longStart && longNow < longEnd) {
			// The product is taken in long arithmetic before the division, so it cannot overflow
			// int. For example, with start 10:00, end 12:00, now 11:00 and a maximum of 100, the
			// result is 3,600,000 × 100 / 7,200,000 = 50.
			int k = (int) ((longNow - longStart) * mProgressBar.getMax() / (longEnd - longStart));
			mProgressBar.setProgress(k);
		}
		if (longNow <= longStart) {
			mProgressBar.setProgress(0);
		}
		if (longNow >= longEnd) {
			// Once the end time has passed, the bar switches to the progressbarstyle drawable and
			// is filled to the maximum.
			mProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progressbarstyle));
			mProgressBar.setProgress(mProgressBar.getMax());
		}

		String todoFlg = schedule.getTodoFlg();
		// 予定表示
		if ("0".equals(todoFlg)) {

			tlTableTerm.setVisibility(View.GONE);
			tlTablePriority.setVisibility(View.GONE);
			tlTableTodo.setVisibility(View.GONE);
			// 非共有日程
			if (hostCd == null || "".equals(hostCd)) {
				tlLogin.setVisibility(View.GONE);
				trOkyokusam.setVisibility(View.GONE);
				trPublicSetting.setVisibility(View.GONE);
				trYudingJoin.setVisibility(View.GONE);
				tlTableZhiDao.setBackgroundResource(R.drawable.list_bg_bot);
			}

			ivCopy.setVisibility(View.VISIBLE);
			ivActuality.setVisibility(View.VISIBLE); // 現実ボタン
			tvKind.setText(getResources().getString(R.string.ItemShow_Yuding));
			// 开始时间
			if (!"".equals(schedule.getStartTime())) {
				tvStartTitle.setText(getString(R.string.AddEventDetail_Detailsdate));
				// The date row keeps only the first ten characters of the full date-time string.
				tvStart.setText(DateUtility.dateToStringYMDHMS(schedule.getStartTime()).substring(0, 10));
			}
			// 结束时间
			if (!"".equals(schedule.getEndTime())) {
				tvEndTitle.setText(getString(R.string.ItemShow_Time));
				// 宣言終了変数
				String endTime = "";
				// 判断年月日
				if (!DateUtility.dateToStringYMD(schedule.getStartTime()).equals(
						DateUtility.dateToStringYMD(schedule.getEndTime()))) {
					endTime = DateUtility.dateToStringYMD(schedule.getEndTime());
					endTime = endTime + " ";
				}
				tvEnd.setText(DateUtility.dateToStringYMDHMS(schedule.getStartTime()).substring(11, 16) + "~"
						+ endTime + DateUtility.dateToStringYMDHMS(schedule.getEndTime()).substring(11, 16));
			}
		}
		// TODO表示
		if ("1".equals(todoFlg)) {

			// Kind "1": only the start row and the deadline are shown as dates; the end row, the
			// supervisor row and the progress bar are hidden, and the delete button is shown.
			tlTableStart.setVisibility(View.VISIBLE);
			tlTableEnd.setVisibility(View.GONE);
			tlTableZhiDao.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			// 非共有日程
			if (hostCd == null || "".equals(hostCd)) {
				tlLogin.setVisibility(View.GONE);
				trOkyokusam.setVisibility(View.GONE);
				trPublicSetting.setVisibility(View.GONE);
				trYudingJoin.setVisibility(View.GONE);
				tlTableTodo.setBackgroundResource(R.drawable.list_bg_bot);
			}

			ivCopy.setVisibility(View.VISIBLE);
			ivActuality.setVisibility(View.GONE); // 現実ボタン
			ivDelete.setVisibility(View.VISIBLE);
			tvKind.setText(getString(R.string.OverView_ToDo));
			// 期間
			if (!"".equals(schedule.getTodoTime())) {
				tvTerm.setText(schedule.getTodoTime().substring(0, 10));
			}
			// 开始日
			if (!"".equals(schedule.getStartTime())) {
				tvStartTitle.setText(getString(R.string.AddEventDetail_Detailsdate));
				tvStart.setText(DateUtility.dateToStringYMD(schedule.getStartTime()));
			}
		}
		// 広報表示
		if ("2".equals(todoFlg)) {

			// Kind "2": the start and end are shown as plain dates, and the login row is hidden
			// even for a shared schedule. For a non-shared schedule, the comment row becomes the
			// last visible row and gets the bottom-edge background.
			tlTableTerm.setVisibility(View.GONE);
			tlTablePriority.setVisibility(View.GONE);
			tlTableZhiDao.setVisibility(View.GONE);
			tlTableTodo.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			tlLogin.setVisibility(View.GONE);
			// 非共有日程
			if (hostCd == null || "".equals(hostCd)) {
				trOkyokusam.setVisibility(View.GONE);
				trPublicSetting.setVisibility(View.GONE);
				trYudingJoin.setVisibility(View.GONE);
				trKoto.setBackgroundResource(R.drawable.list_bg_bot);
			}

			ivCopy.setVisibility(View.VISIBLE);
			ivActuality.setVisibility(View.GONE); // 現実ボタン
			ivDelete.setVisibility(View.VISIBLE);
			tvKind.setText(getString(R.string.OverView_Banner));
			// 开始时间
			if (!"".equals(schedule.getStartTime())) {
				tvStartTitle.setText(getString(R.string.ItemShow_Start));
				tvStart.setText(DateUtility.dateToStringYMD(schedule.getStartTime()));
			}
			// 结束时间
			if (!"".equals(schedule.getEndTime())) {
				tvEndTitle.setText(getString(R.string.ItemShow_End));
				tvEnd.setText(DateUtility.dateToStringYMD(schedule.getEndTime()));
			}
		}

		// An entry already marked done loses its actual and edit buttons, and its bar is shown
		// full even if the end time has not come yet.
		if ("1".equals(schedule.getYoteiOverFlg())) {
			ivActuality.setVisibility(View.GONE);
			ivEdit.setVisibility(View.GONE);

			if (longNow < longEnd) {
				mProgressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbarstyle));
				mProgressBar.setProgress(mProgressBar.getMax());
			}
		}
	}

	/**
	 * Every clickable view uses the activity as its listener, so all taps pass through
	 * onSingleClick.
	 */
	@Override
	protected void setListener(){
		// 设置监听器
		// 左上角按钮
		ivReturn.setOnClickListener(this);
		// 中间的按钮
		ivActuality.setOnClickListener(this);
		ivCopy.setOnClickListener(this);
		// 编辑按钮
		ivEdit.setOnClickListener(this);

		// 说明处按钮
		ivExplain.setOnClickListener(this);
		// 预定处按钮
		ivYuding.setOnClickListener(this);
		// 结果处按钮
		ivJieguo.setOnClickListener(this);
		// ことづて处按钮
		ivKoto.setOnClickListener(this);
		// 参加按钮
		ivJoin.setOnClickListener(this);

		// 说明选项
		trExplain.setOnClickListener(this);
		// 预定选项
		trYuding.setOnClickListener(this);
		// 结果选项
		trJieguo.setOnClickListener(this);
		// ことづて选项
		trKoto.setOnClickListener(this);
		// 参加选项
		trYudingJoin.setOnClickListener(this);

		// ゴミ箱按钮
		ivDelete.setOnClickListener(this);
	}

	/**
	 * Dispatches each tap by view id. The icon and its table row share a case, so tapping either
	 * one has the same effect.
	 */
	@Override
	public void onSingleClick(View v) {
		/************** 按钮控制 *********************/
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 画面切换时のアニマーション
			break;

		case R.id.btn_right:
			// 表示编辑画面
			ivEdit.setEnabled(false);
			editMode();
			break;

		case R.id.yudingexplain:// 说明
		case R.id.tr_explain:
			// 点击按钮，跳入说明画面
			intent.setClass(this, InfoActivity.class);
			// Each text section opens InfoActivity with a title, the text currently on screen and
			// editFlag "0".
			Bundle bundle4 = new Bundle();
			bundle4.putString(
					"title",
					getString(R.string.AddEventDetail_Explain));
			bundle4.putString("text", tvExplain.getText().toString());
			bundle4.putString("editFlag", "0");
			intent.putExtras(bundle4);
			startActivity(intent);
			break;

		case R.id.tr_yuding:// 预定
		case R.id.yudingyuding:
			// 点击按钮，跳入预定画面
			intent.setClass(this, InfoActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putString(
					"title",
					getString(R.string.AddEventDetail_Schedule));
			bundle5.putString("text", tvYuding.getText().toString());
			bundle5.putString("editFlag", "0");
			intent.putExtras(bundle5);
			startActivity(intent);
			break;

		case R.id.yudingjieguo:// 结果
		case R.id.tr_jieguo:
			// 点击按钮，跳入结果画面
			intent.setClass(this, InfoActivity.class);
			Bundle bundle6 = new Bundle();
			bundle6.putString(
					"title",
					getString(R.string.AddEventDetail_Result));
			bundle6.putString("text", tvResult.getText().toString());
			bundle6.putString("editFlag", "0");
			intent.putExtras(bundle6);
			startActivity(intent);
			break;

		case R.id.yudingkoto:// 言伝
		case R.id.tr_koto:
			// 点击按钮，跳入言伝画面
			intent.setClass(this, InfoActivity.class);
			Bundle bundle7 = new Bundle();
			bundle7.putString(
					"title",
					getString(R.string.AddEventDetail_Comment));
			bundle7.putString("text", tvKoto.getText().toString());
			bundle7.putString("editFlag", "0");
			intent.putExtras(bundle7);
			startActivity(intent);
			break;

		case R.id.yudingjoin:// 参与
		case R.id.tr_yudingjoin:
			// 点击按钮，跳入参加人画面
			intent.putIntegerArrayListExtra("userNo",(ArrayList<Integer>) listNo);
			intent.putExtra("message", "");
			intent.putExtra("editFlag", "0");
			intent.setClass(this, JoinSettingActivity.class);
			startActivityForResult(intent, joinCode);
			break;

		case R.id.btn_copy:// 复制按钮
			// Copy and actual swap to their pressed icon and are disabled until the confirmation
			// dialog re-enables them on either button.
			ivCopy.setImageDrawable(getResources().getDrawable(R.drawable.btn_copy2));
			ivCopy.setEnabled(false);
			showDialogOpt(ItemShowActivity.this, "", ivCopy, "copy");

			break;

		case R.id.btn_actual: // 碰头按钮
			ivActuality.setImageDrawable(getResources().getDrawable(R.drawable.btn_exp_click));
			ivActuality.setEnabled(false);
			showDialogOpt(ItemShowActivity.this, "", ivActuality, "actual");

			break;

		case R.id.btn_delete: // 垃圾桶按钮
			// A scheduleNoMoto of 0 marks a standalone entry, which needs only a yes/no
			// confirmation. Any other value links the entry to others, so CustomDialog first asks
			// whether to delete this one, this and later ones, or all of them.
			if (schedule.getScheduleNoMoto() == 0) {
				// 単独の予定
				ivDelete.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_delete2));
				ivDelete.setEnabled(false);
				showDialogOpt(ItemShowActivity.this, "", ivDelete, "delete");
				break;
			} else {
				// 関連予定あり：削除範囲を選択
				ivDelete.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_delete2));
				new CustomDialog(ItemShowActivity.this,
						R.style.textDialog).show();
			}

			break;
		default:
			break;
		}

	}

	// 确认对话框
	public void showDialogOpt(final Context context, String msg, final View v,
			final String type) {
		// The type string chooses the action. "copy" and "edit" switch straight to the editor,
		// while "actual" and the three delete types show a progress dialog and run DoSyncTask with
		// that same type. The view v is re-enabled on either button.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.Common_DialogConOp))
				// 确定按钮
				.setPositiveButton(getString(R.string.Common_Ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								v.setEnabled(true);
								if ("copy".equals(type)) {
									// 复制
									copyEditMode();

								} else if ("edit".equals(type)) {
									// 编辑
									editMode();
								} else if ("actual".equals(type)) {
									// 碰头按钮
									// 进度条表示
									showProgressDialog(getString(R.string.Common_Updating));

									DoSyncTask doSyncTask = new DoSyncTask();
									doSyncTask.execute(type);

								} else if ("delete".equals(type)) {
									// 删除点击了确定按钮后事件
									showProgressDialog(getString(R.string.Common_Deleting));

									DoSyncTask doSyncTask = new DoSyncTask();
									doSyncTask.execute(type);

								} else if ("deleteForfromDate".equals(type)) {
									// 删除点击了确定按钮后事件
									showProgressDialog(getString(R.string.Common_Deleting));

									DoSyncTask doSyncTask = new DoSyncTask();
									doSyncTask.execute(type);

								} else if ("deleteForAll".equals(type)) {
									// 删除点击了确定按钮后事件
									showProgressDialog(getString(R.string.Common_Deleting));

									DoSyncTask doSyncTask = new DoSyncTask();
									doSyncTask.execute(type);

								}
							}
						})
				// 取消按钮
				.setNegativeButton(getString(R.string.Common_Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								v.setEnabled(true);
								// Cancel puts back the unpressed icon that matches the action
								// type.
								if ("delete".equals(type) || "deleteForfromDate".equals(type)
										|| "deleteForAll".equals(type)) {

									ivDelete.setImageDrawable(getResources()
											.getDrawable(R.drawable.btn_delete1));
								} else if ("actual".equals(type)) {

									ivActuality.setImageDrawable(getResources()
											.getDrawable(R.drawable.btn_exp));
								} else if ("copy".equals(type)) {

									ivCopy.setImageDrawable(getResources()
											.getDrawable(R.drawable.btn_copy1));
								}
								dialog.dismiss();// 关掉对话框
							}
						}).setCancelable(false).create();
		dialog.show();
	}

	// 編集モード切換
	private void editMode() {

		// Opens AddEventDetailActivity in edit mode with the participants, kind and schedule
		// number. Finishing this activity means returning from the editor does not land back on
		// this detail screen.
		Intent intent = new Intent();
		intent.setClass(ItemShowActivity.this, AddEventDetailActivity.class);
		intent.putIntegerArrayListExtra("user_no",(ArrayList<Integer>) listNo);
		intent.putExtra("message", "");

		Bundle b = new Bundle();

		if (todoflag == 1) {
			b.putInt("justTodo", 1);
		} else {
			b.putInt("justTodo", todoflag);
		}

		b.putInt("id", scheduleNo);
		b.putString("typeFlag", typeFlag);

		// 加入了编辑选项
		b.putString("addOrEditFlag", "editFlag");

		intent.putExtras(b);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 画面切换时のアニマーション
		finish();

	}

	// ｺﾋﾟｰモード切换
	private void copyEditMode() {
		// Same hand-off as editMode, but with addOrEditFlag set to "copyFlag" instead of
		// "editFlag".
		Intent intent = new Intent();
		intent.setClass(ItemShowActivity.this, AddEventDetailActivity.class);
		intent.putIntegerArrayListExtra("user_no",(ArrayList<Integer>) listNo);
		intent.putExtra("message", "");
		Bundle btemp = new Bundle();
		if (todoflag == 1) {
			btemp.putInt("justTodo", 1);
		} else {
			btemp.putInt("justTodo", todoflag);
		}

		btemp.putInt("id", scheduleNo);
		btemp.putString("typeFlag", typeFlag);

		// 加入了复制选项
		btemp.putString("addOrEditFlag", "copyFlag");

		intent.putExtras(btemp);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 画面切换时のアニマーション
		finish();
	}

	// 处理跳转到共用者画面回来后消息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case joinCode:
			// Only an OK result from the join screen updates the label; its "message" extra
			// replaces the participant count text as it stands.
			if (resultCode == Activity.RESULT_OK) {
				// 取得参加人数
				String message = data.getExtras().getString("message");
				// 设置参加人数
				tvJoin.setText(message);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setCustomTitleView() {
		// The custom title feature is requested here, which setFeatureInt in initViews depends on.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	/**
	 *
	 * 定义对话框
	 */
	public class CustomDialog extends Dialog {

		/**
		 * Delete-range chooser for a linked entry. Its rows are labelled with the entry's start
		 * date and weekday, and picking one opens the matching confirmation and closes this
		 * chooser.
		 */
		public CustomDialog(Context context) {
			super(context);
		}

		public CustomDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.rgdialogview);

			// Calendar's DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the switch
			// turns into a Japanese weekday suffix.
			int temp = DateUtility.dateToCalendar(schedule.getStartTime()).get(
					Calendar.DAY_OF_WEEK);
			// 星期
			String week = "";
			switch (temp) {
			case 1:
				week = "(日曜)";
				break;
			case 2:
				week = "(月曜)";
				break;
			case 3:
				week = "(火曜)";
				break;
			case 4:
				week = "(水曜)";
				break;
			case 5:
				week = "(木曜)";
				break;
			case 6:
				week = "(金曜)";
				break;
			case 7:
				week = "(土曜)";
				break;
			}
			List<String> titleList = new ArrayList<String>();
			if (titleList != null) {
				titleList.clear();
				// Index 0 is "this time only", 1 is "this date and later" and 2 is "all"; the
				// labels at the end of this method rely on that order.
				titleList.add("今回だけ("
						+ DateUtility.dateToStringYMD(schedule.getStartTime())
						+ week + ")");
				titleList.add(DateUtility.dateToStringYMD(schedule
						.getStartTime()) + week + "以降の予定 ");
				titleList.add("すべての予定");
			}

			Button diss = (Button) findViewById(R.id.btn_back_dialog);
			RadioGroup rg = (RadioGroup) findViewById(R.id.rg_dialog_rg);
			TextView tvAll = (TextView) findViewById(R.id.tv_dialog_all);
			TextView tvBefore = (TextView) findViewById(R.id.tv_dialog_before);
			TextView tvThis = (TextView) findViewById(R.id.tv_dialog_this);
			TextView tvTitle = (TextView) findViewById(R.id.titleText);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each radio button passes its own child view as the view to re-enable and the
					// delete type that DoSyncTask expects.
					switch (checkedId) {
					// 单选第一个
					case R.id.rb_dialog_this:
						// 显示确认对话框
						showDialogOpt(ItemShowActivity.this, "",
								group.getChildAt(0), "delete");
						dismiss();
						break;

					// 单选第二个
					case R.id.rb_dialog_before:
						// 显示确认对话框
						showDialogOpt(ItemShowActivity.this, "",
								group.getChildAt(1), "deleteForfromDate");
						dismiss();
						break;

					// 单选第三个
					case R.id.rb_dialog_all:
						// 显示确认对话框
						showDialogOpt(ItemShowActivity.this, "",
								group.getChildAt(2), "deleteForAll");
						dismiss();
						break;

					default:
						break;
					}
				}
			});

			diss.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Backing out restores the unpressed trash icon that the delete tap had
					// swapped.
					ivDelete.setImageDrawable(getResources().getDrawable(
							R.drawable.btn_delete1));
					dismiss();
				}
			});
			tvAll.setText(titleList.get(2));
			tvBefore.setText(titleList.get(1));
			tvThis.setText(titleList.get(0));
			tvTitle.setText(getString(R.string.ItemShow_DeleteRange));
		}

		@Override
		protected void onStop() {
		}
	}

	// 编辑者
	private KomutenUser kUserList = new KomutenUser();

	// プログレスバー制御
	class DoSyncTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread. It sets a flag column to "1" for the rows chosen by the type,
		 * then runs a manual upload sync, so the database update always comes before the upload.
		 */
		@Override
		protected Object doInBackground(String... args) {

			String dbName = MainApplication.getSession().getString("dbName");
			ScheduleDao scheduleDao = new ScheduleDao(dbName);
			// 操作種別
			String btnName = args[0];

			if ("actual".equals(btnName)) {
				// "actual" and "delete" touch only this schedule's row; for example, scheduleNo 15
				// gives "schedule_no = 15".
				String where = "schedule_no = " + scheduleNo;
				scheduleDao.updateScheduleFlag("yotei_over_flg", "1", where,
						scheduleNo);

			} else if ("delete".equals(btnName)) {

				String where = "schedule_no = " + scheduleNo;
				scheduleDao.updateScheduleFlag("delete_flg", "1", where,
						scheduleNo);

			} else if ("deleteForfromDate".equals(btnName)) {
				// 以降の予定
				// 当前日程以及以后的关联日程
				String where = "schedule_no_moto = "
						+ schedule.getScheduleNoMoto()
						+ " and start_time >= Datetime('"
						+ DateUtility.dateToStringYMDHMS(schedule
								.getStartTime()) + "')";

				scheduleDao.updateScheduleFlag("delete_flg", "1", where,
						scheduleNo);

			} else if ("deleteForAll".equals(btnName)) {
				// すべての予定
				// 所有相关联的日程
				String where = "schedule_no_moto = "
						+ schedule.getScheduleNoMoto();
				scheduleDao.updateScheduleFlag("delete_flg", "1", where,
						scheduleNo);
			}

			SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_UPLOAD, SQLiteSyncTask.MODE_NONE);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread after the update and sync: it closes the progress dialog and
			// leaves this screen, since the shown entry has changed.
			dismissProgressDialog();

			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 画面切换时のアニマーション
		}
	}
}
