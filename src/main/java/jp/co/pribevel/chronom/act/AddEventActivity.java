/*
 * Builds the form for adding one schedule entry of three kinds: an appointment with a time range
 * and a colour, a to-do with a date, or a banner spanning a start and end date. initViews fills
 * the date and time rows from the current clock or from an intent extra. initValues then reads
 * session and intent values and wires the radio group, which shows the rows for the chosen kind
 * and records it in typeFlag. typeFlag is the shared state that dataCheck, runInBackground and the
 * details hand-off all branch on. On save, the input is validated and then written through
 * ScheduleDao inside an AsyncTask, followed by an upload when a connection exists.
 */
package jp.co.pribevel.chronom.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.EventColorCell;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.service.ConnectionDetector;
import jp.co.pribevel.chronom.service.SQLiteSyncTask;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.AddEventCell;
import jp.co.pribevel.chronom.widget.AddEventDatePickerDialog;
import jp.co.pribevel.chronom.widget.AddEventRadioButton;
import jp.co.pribevel.chronom.widget.ColorDialog;

public class AddEventActivity extends AbstractActivity {

	private AddEventRadioButton changeType;
	private AddEventCell guest;
	private AddEventCell clickDay;
	private EditText titleET;
	private LinearLayout bannerTime;
	private AddEventCell bannerTimeStart;
	private AddEventCell bannerTimeEnd;
	private AddEventCell todoTime;
	private AddEventCell bookTimeStartAndEnd;
	private LinearLayout colorLayout;
	private ImageView colorImageView;
	private TextView colorViewText;
	private ImageView btnSave;
	private String typeFlag = "bookType";
	/**
	 * Read from the "justTodo" extra, with -1 when absent; only the value 1 locks the form to the
	 * to-do kind.
	 */
	private int justTodo;
	private LinearLayout titleLayout;
	//DayDetailに必要なfragAndTime
	private String dayDetailFlag;
	/**
	 * When the DayDetail extra is "fromDAyDetail", the first ten characters of this value become
	 * the date shown in every date row.
	 */
	private String dayDetailTime;
	private String host;
	private String guestmessage;
	/**
	 * The value -1 means no customer is chosen; runInBackground then stores an empty customer
	 * number, and the search screen receives -1.
	 */
	private int guestmessageId = -1;

	private String nowDateStr;

	/**
	 * Start and end of the default appointment range as HH:mm strings, produced by setDateTime in
	 * initViews.
	 */
	private String startTimeStr;

	private String endTimeStr;
	private int koumutenUserNo;
	private int koumutenNo;
	private String koumutenUserName;
	private int loginKoumutenNo;
	private int loginKoumutenUserNo;

	/**
	 * Passed to AddEventDetailActivity under the key "addOrEditFlag" to mark this as an add rather
	 * than an edit.
	 */
	private final String addOrEditFlag  = "addFlag";
	/**
	 * Request code for the customer search screen, matched again in onActivityResult.
	 */
	private final int GUESTCODE  = 101;
	/**
	 * Colour id stored in the initial EventColorCell tag, so an unchanged colour saves as id 4.
	 */
	private final int colorId=4;
	/**
	 * Flag 0, and any unrecognised flag, gives today's date only; 11 gives the current date and
	 * time; 12 gives the time two hours ahead. Only flag 0 is used in this class.
	 */
	private String getTime(int flag){
		Date date = new Date();
		String nowtime = "";
		if(0 == flag){
			nowtime = DateUtility.dateToStringYMD(date);
		}else if(11 == flag ){
			nowtime = DateUtility.dateToStringYMDHMS(date);	
		}else if(12 == flag ){
			// Clamps the value from 22:00 onward so adding two hours cannot roll into the next
			// day; 21:10 becomes 23:10, while 22:40 becomes 23:30 on the same date.
			if(22 <= date.getHours())
			{
				date.setHours(23);
				date.setMinutes(30);
			}else{
				date.setHours(date.getHours()+2);
			}
			nowtime = DateUtility.dateToStringYMDHMS(date);
		}else
			nowtime = DateUtility.dateToStringYMD(date);
		
		return nowtime;
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.addeventact;
	}

	@Override
	protected void initViews() {
		// setDateTime mutates nowDate. nowDateStr is taken first, and the first call only changes
		// minutes, so the second call still sees the real hour.
		Date nowDate = new Date();
		nowDateStr = DateUtility.dateToStringYMD(nowDate);
		startTimeStr = setDateTime(nowDate,0);
		endTimeStr = setDateTime(nowDate,1);
	
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Uses the custom title feature that setCustomTitleView requests.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.addeventacttitlebar);	
		
		//初始化控件状态
		clickDay = (AddEventCell)findViewById(R.id.clickDay);
		titleLayout = (LinearLayout)findViewById(R.id.titleLayout);
		guest = (AddEventCell)findClickableById(R.id.guest);
		
		todoTime = (AddEventCell)findViewById(R.id.todoTime);
		bannerTime = (LinearLayout)findViewById(R.id.bannerTime);
		bannerTimeStart = (AddEventCell)findClickableById(R.id.bannerTimeStart);
		bannerTimeEnd = (AddEventCell)findClickableById(R.id.bannerTimeEnd);
		findClickableById(R.id.btn_back);
		btnSave = (ImageView)findClickableById(R.id.btn_save);
		
		changeType = (AddEventRadioButton)findViewById(R.id.changeType);
		titleET = (EditText)findViewById(R.id.titleET);
		findClickableById(R.id.details);
		bannerTimeStart.getRightTextView().setTextColor(Color.BLACK);
		bannerTimeEnd.getRightTextView().setTextColor(Color.BLACK);
		todoTime.getRightTextView().setTextColor(Color.BLACK);
		clickDay.getRightTextView().setTextColor(Color.BLACK);
		// The EventColorCell kept in this view's tag is the selected colour; save and the details
		// hand-off both cast getTag, so the tag is set immediately below.
		colorImageView = (ImageView)findClickableById(R.id.colorView);
		
		EventColorCell eventColorCell = new EventColorCell();
		eventColorCell.setId(colorId);
		colorImageView.setTag(eventColorCell);
		
		colorViewText = (TextView)findClickableById(R.id.colorViewText);
		colorViewText.getPaint().setShadowLayer(50, 0, 0, Color.YELLOW);
		bookTimeStartAndEnd = (AddEventCell)findClickableById(R.id.bookTimeStartAndEnd);
		bookTimeStartAndEnd.getRightTextView().setTextColor(Color.BLACK);
		// Separates start and end inside the bookTimeStartAndEnd text, giving
		// "HH:mm<symbol>HH:mm". dataCheck and runInBackground split on it as a regular expression
		// and take parts 0 and 1.
		String symbol = getString(R.string.AddEvent_ToSymbol);

		//デフォルト時間
		Intent intent = getIntent();		
		dayDetailFlag = intent.getStringExtra("DayDetail");
		dayDetailTime = intent.getStringExtra("DayDetailTime");
		//fromDAyDetail
		if("fromDAyDetail".equals(dayDetailFlag)){
			bannerTimeStart.getRightTextView().setText(dayDetailTime.substring(0, 10));
			bannerTimeEnd.getRightTextView().setText(dayDetailTime.substring(0, 10));
			bookTimeStartAndEnd.getRightTextView().setText(startTimeStr+symbol+endTimeStr);
			clickDay.getRightTextView().setText(dayDetailTime.substring(0, 10));
			todoTime.getRightTextView().setText(dayDetailTime.substring(0, 10));
		}else{
			bannerTimeStart.getRightTextView().setText(getTime(0));
			bannerTimeEnd.getRightTextView().setText(getTime(0));
			bookTimeStartAndEnd.getRightTextView().setText(startTimeStr+symbol+endTimeStr);
			//fromMainView
			clickDay.getRightTextView().setText(nowDateStr);
			todoTime.getRightTextView().setText(getTime(0));
		}
		
		colorLayout = (LinearLayout)findViewById(R.id.colorLayout);
		
	}

	/**
	 * Rounds the given date down to the half hour and returns it as an HH:mm string
	 * @param nowdate
	 * @param flag 0=start time, 1=end time (two hours later)
	 */
	private String setDateTime(Date nowdate, int flag) {
		// Minutes are rounded down to 0 or 30. Flag 1 then adds two hours to the original hour,
		// capped at 23:55. For example, 14:47 gives 14:30 and 16:30, while 22:10 gives 22:00 and
		// 23:55. The passed Date is changed in place.
		int nowDateHoursInt = nowdate.getHours();
		int nowMinute = nowdate.getMinutes();
		if(nowMinute < 30)
		{
			nowdate.setMinutes(0);			
		}else{
			nowdate.setMinutes(30);	
		}
		//1=bookTimeEnd 0=bookTimeStart
		if(1==flag){
			if(nowDateHoursInt+2 >= 24){
				nowdate.setHours(23);
				nowdate.setMinutes(55);
			}else
			nowdate.setHours(nowDateHoursInt+2);		
		}
		return DateUtility.dateToTimeStringHM(nowdate);
	}

	@Override
	protected void initValues() {
		// Reads views that initViews assigns, so it depends on initViews having run first.
		Session session= MainApplication.getSession();
		host = session.getString("hostCd");
		Intent intent = getIntent();	
		koumutenNo = session.getInt("koumutenNo");
		// The "kUserNo" extra overrides the session user number; without it the session value is
		// used.
		koumutenUserNo = intent.getIntExtra("kUserNo", session.getInt("koumutenUserNo"));
		loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		loginKoumutenNo = session.getInt("loginKoumutenNo");
		// The customer row is only offered when the logged-in company matches the company being
		// edited.
		if(loginKoumutenNo != koumutenNo){
			guest.setVisibility(View.GONE);
		}
		koumutenUserName = intent.getStringExtra("komutenName");
		justTodo = intent.getIntExtra("justTodo", -1);
		// For to-do-only entry, buttons 0 and 2 are hidden and no listener is attached, so the
		// layout and typeFlag are set directly here.
		if(1 == justTodo){
			changeType.setCheckedById(1);
			changeType.setHiddenById(0);
			changeType.setHiddenById(2);			
			clickDay.setVisibility(View.VISIBLE);
			colorLayout.setVisibility(View.GONE);
			bookTimeStartAndEnd.setVisibility(View.GONE);
			bannerTime.setVisibility(View.GONE);
			todoTime.setVisibility(View.VISIBLE);
			typeFlag = "todoType";
		}else{
			changeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Ids 0, 1 and 2 select appointment, to-do and banner. Any other id leaves the
					// rows and typeFlag unchanged.
					switch(checkedId){
					//予定
					case 0:
						clickDay.setVisibility(View.VISIBLE);
						todoTime.setVisibility(View.GONE);
						bannerTime.setVisibility(View.GONE);
						bookTimeStartAndEnd.setVisibility(View.VISIBLE);
						colorLayout.setVisibility(View.VISIBLE);
						typeFlag = "bookType";
						break;
					//TODO
					case 1:
						colorLayout.setVisibility(View.GONE);
						clickDay.setVisibility(View.VISIBLE);
						bookTimeStartAndEnd.setVisibility(View.GONE);
						bannerTime.setVisibility(View.GONE);
						todoTime.setVisibility(View.VISIBLE);
						typeFlag = "todoType";
						break;
					//BANNER
					case 2:
						colorLayout.setVisibility(View.GONE);
						//ClickDayLayout
						clickDay.setVisibility(View.GONE);
						todoTime.setVisibility(View.GONE);
						bookTimeStartAndEnd.setVisibility(View.GONE);
						bannerTime.setVisibility(View.VISIBLE);
						typeFlag = "bannerType";
						break;
					}
					
				}
				
			});
			// Checked after the listener is registered, so if checking notifies the listener, the
			// appointment layout is applied through it.
			changeType.setCheckedById(0);			
		}
		// With no host code there is no customer lookup, so the guest row is hidden and the title
		// row takes the bottom-of-list background.
		if(host==null||"".equals(host))
		{
			guest.setVisibility(View.GONE);
			titleLayout.setBackgroundResource(R.drawable.list_bg_bot);
		}
	}
	
	
	/*
	 * (1)予定の時
	 * 開始時間＞終了時間の場合「時間前後エラー」
	 * (2)バナーの時
	 * 開始日＞終了日の場合「時間前後エラー」
	 */

	private boolean dataCheck() {
		// Only the banner and appointment kinds are checked, so a to-do always passes. Equal
		// values pass, because only a start strictly after the end fails.
		boolean res = true;

		String symbol = getString(R.string.AddEvent_ToSymbol);
		//バナー
		if(typeFlag != null && typeFlag.equals("bannerType")){
			Date bottom = DateUtility.stringToDateYMD((bannerTimeStart.getRightTextView().getText().toString()) );
			Date time = DateUtility.stringToDateYMD((bannerTimeEnd.getRightTextView().getText().toString())) ;
			if(bottom.after(time))
			{	
				res = false;
			}
		}
		if(typeFlag != null && typeFlag.equals("bookType")){
			// Compares clock times only, without a date: 09:00 to 08:30 fails, while 10:00 to
			// 10:00 passes.
			String startTime = bookTimeStartAndEnd.getRightTextView().getText().toString().split(symbol)[0];
			Date bottom  = DateUtility.timeStringToDateHM(startTime);
			String endTime = bookTimeStartAndEnd.getRightTextView().getText().toString().split(symbol)[1];
			Date time = DateUtility.timeStringToDateHM(endTime);
			if(bottom.after(time))
			{	
				res = false;
			}
		}
		return res;
	}
	
	// バックグラウンドで実行する処理
	private void runInBackground() {
		String title = titleET.getText().toString();
		String symbol = getString(R.string.AddEvent_ToSymbol);
		Session session = MainApplication.getSession();
		String dbName = session.getString("dbName");
		ScheduleDao scheduleDao = new ScheduleDao(dbName);
		Schedule schedule = new Schedule();
		schedule.setKoumutenNo(koumutenNo);
		schedule.setKoumutenUserNoS(loginKoumutenUserNo);
		schedule.setKoumutenUserNo(koumutenUserNo);
		// The customer name is set only with a chosen id; otherwise only an empty number is
		// stored.
		if(guestmessageId != -1)
		{
			schedule.setKokyakuNo(String.valueOf(guestmessageId));
			schedule.setKokyakuName(guestmessage);
		}else{
			schedule.setKokyakuNo("");
		}
		schedule.setTitle(title);
		//予定
		if(typeFlag != null && typeFlag.equals("bookType")){
			schedule.setTodoFlg("0");
			EventColorCell cell = (EventColorCell)colorImageView.getTag();
			schedule.setSchColourId(cell.getId());
			// Joins the chosen day with each half of the range, so a date and "14:30" become that
			// date followed by " 14:30:00".
			String startDateTime = new StringBuilder(clickDay.getRightTextView().getText().toString())
					.append(" ").append(bookTimeStartAndEnd.getRightTextView().getText().toString().split(symbol)[0])
					.append(":00").toString();
			String endDateTime = new StringBuilder(clickDay.getRightTextView().getText().toString())
					.append(" ").append(bookTimeStartAndEnd.getRightTextView().getText().toString().split(symbol)[1])
					.append(":00").toString();
			schedule.setStartTime(DateUtility.stringToDateYMDHMS(startDateTime));
			schedule.setEndTime(DateUtility.stringToDateYMDHMS(endDateTime));
		}
		//TODO
		else if(typeFlag != null && typeFlag.equals("todoType")){
			schedule.setTodoFlg("1");
			String strStartTime = new StringBuilder(clickDay.getRightTextView().getText().toString()).
					append(" ").append("00:00:00").toString();
			schedule.setStartTime(DateUtility.stringToDateYMDHMS( strStartTime ));
			String strEndTime = new StringBuilder(clickDay.getRightTextView().getText().toString()).
					append(" ").append("00:00:00").toString();
			schedule.setEndTime(DateUtility.stringToDateYMDHMS( strEndTime ));
			String strTodoTime = new StringBuilder(todoTime.getRightTextView().getText().toString()).
					append(" ").append("00:00:00").toString();
			schedule.setTodoTime(strTodoTime);
		//Banner
		}else{
			schedule.setTodoFlg("2");
			String strStartTime = new StringBuilder(bannerTimeStart.getRightTextView().getText().toString()).
					append(" ").append("00:00:00").toString();
			schedule.setStartTime(DateUtility.stringToDateYMDHMS(strStartTime));
			String strEndTime = new StringBuilder(bannerTimeEnd.getRightTextView().getText().toString()).
					append(" ").append("00:00:00").toString();
			schedule.setEndTime(DateUtility.stringToDateYMDHMS(strEndTime));
					
		}
		// Saved locally first; the manual upload runs only if a connection is detected, so offline
		// entries remain in the local database.
		scheduleDao.save(schedule);
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_UPLOAD, SQLiteSyncTask.MODE_NONE);
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Shows the saving dialog on the UI thread, runs runInBackground on a worker thread, then
	 * dismisses the dialog and closes the screen. The string parameters are ignored.
	 */
	class DoSyncTask extends AsyncTask<String, Void, Object> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(R.string.Common_Saving);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(String... params) {
			runInBackground();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			dismissProgressDialog();
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode)
		{
			// The customer screen returns its name and an id as a string; the id is parsed to an
			// int and replaces any earlier choice.
			case GUESTCODE:
				if(resultCode == Activity.RESULT_OK)
				{
					Bundle bundle = data.getExtras(); 
					guestmessage = bundle.getString("guestmessage");
					guestmessageId = Integer.valueOf(bundle.getString("guestmessageId"));				
					guest.getRightTextView().setText(guestmessage);
				}
				break;
		}
		// The base class is called for every request code, not only the customer one.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setListener() {
		// Only these rows are registered here; the other clickable views come from
		// findClickableById in initViews.
		clickDay.setOnClickListener(this);
		todoTime.setOnClickListener(this);
		colorImageView.setOnClickListener(this);
		colorViewText.setOnClickListener(this);
		bookTimeStartAndEnd.setOnClickListener(this);
		colorLayout.setOnClickListener(this);
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.clickDay:
			// The day picker also receives the banner start text, and the banner start picker
			// receives the day text, so each dialog is handed the other row.
			new AddEventDatePickerDialog(this, clickDay.getRightTextView(),bannerTimeStart.getRightTextView(),AddEventDatePickerDialog.DATESTATE).show();
			break;
		case R.id.bookTimeStartAndEnd:
			// TIMESTATE_01 is used for the combined start and end time row.
			new AddEventDatePickerDialog(this, bookTimeStartAndEnd.getRightTextView(),null,AddEventDatePickerDialog.TIMESTATE_01).show();
			break;
		case R.id.todoTime:
			new AddEventDatePickerDialog(this, todoTime.getRightTextView(),null,AddEventDatePickerDialog.DATESTATE).show();
			break;
		case R.id.bannerTimeStart:
			new AddEventDatePickerDialog(this, bannerTimeStart.getRightTextView(),clickDay.getRightTextView(),AddEventDatePickerDialog.DATESTATE).show();
			break;
		case R.id.bannerTimeEnd:
			new AddEventDatePickerDialog(this, bannerTimeEnd.getRightTextView(),null,AddEventDatePickerDialog.DATESTATE).show();
			break;
		case R.id.guest :
			Intent intentGuest = new Intent();
			intentGuest.setClass(AddEventActivity.this, CustomSearchActivity.class);
            Bundle bundleGuest = new Bundle();
            // The current id, or -1, is sent so the search screen receives the existing choice.
            bundleGuest.putInt("guestmessageId", guestmessageId);
            intentGuest.putExtras(bundleGuest);
			startActivityForResult(intentGuest,GUESTCODE);
			break;
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.colorView:
		case R.id.colorLayout:
		case R.id.colorViewText:
			new ColorDialog(this, colorImageView, colorViewText).show();
			break;
		case R.id.details:
			// Copies the whole form, the colour and the caller's extras into the bundle for the
			// detail screen, then finishes this screen so the detail screen takes over.
			Intent intentDetails = new Intent();
			//新しいActivityの接続の準備
			intentDetails.setClass(this, AddEventDetailActivity.class);
            //新しいActivityのInputデータ
            Bundle bundleDetails = new Bundle();
            //typeFlag:最初に選択されているタイプを次のAvtivityに渡す= 初期フラグ
            bundleDetails.putString("typeFlag", typeFlag);
            //addflag
            bundleDetails.putString("addOrEditFlag", addOrEditFlag);
            bundleDetails.putString("title", titleET.getText().toString());
            bundleDetails.putString("bookTimeStartAndEnd", String.valueOf(bookTimeStartAndEnd.getRightTextView().getText()));
            bundleDetails.putString("clickDayTV", clickDay.getRightTextView().getText().toString());
            bundleDetails.putString("todoTimeTV", todoTime.getRightTextView().getText().toString());
            bundleDetails.putString("startDateTV", bannerTimeStart.getRightTextView().getText().toString());
            bundleDetails.putString("endDateTV", bannerTimeEnd.getRightTextView().getText().toString());
            bundleDetails.putString("guestmessage", guestmessage);
            bundleDetails.putInt("guestmessageId", guestmessageId);
            bundleDetails.putInt("kUserNo", koumutenUserNo);
            bundleDetails.putString("komutenName", koumutenUserName);
    		bundleDetails.putInt("justTodo", justTodo);
    		
    		// Passes the tagged colour's light colour, text and id so the detail screen receives
    		// the selection.
    		EventColorCell eventColorCell = (EventColorCell)colorImageView.getTag();
    		bundleDetails.putString("colorView",eventColorCell.getLightColor());
			bundleDetails.putString("colorTest", eventColorCell.getText());
			bundleDetails.putInt("colorId", eventColorCell.getId());
            intentDetails.putExtras(bundleDetails);
            //goto AddEventDetailActivity
            startActivity(intentDetails);
        	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 

            finish();
			break;
		case R.id.btn_save:
			// Disabled to block repeated saves. It is re-enabled on each validation failure and
			// stays disabled while the save task runs.
			btnSave.setEnabled(false);
			String titleStr = titleET.getText().toString();
			if("".equals(titleStr) || titleStr == null){
				Toast.makeText(
						this,
						getResources().getString(R.string.AddEvent_IsTitleInputed),
						Toast.LENGTH_LONG).show();
				btnSave.setEnabled(true);
				break;
			}
			if(!dataCheck()){
				Toast.makeText(
						this,
						getResources().getString(R.string.DatePickerDialog_ErrorInfo),
						Toast.LENGTH_LONG).show();
				btnSave.setEnabled(true);
				break;
			}
			// The empty string argument is unused by DoSyncTask.
			new DoSyncTask().execute("");
			break;
		}
	}

	@Override
	protected void setCustomTitleView() {
		// Requests the custom title feature that initViews fills with the add-event title bar
		// layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	}
