/*
 * Lets the user create, copy or edit one calendar entry of three kinds, a timed booking, a to-do
 * with deadline and priority, or a multi-day banner, and stores it as Schedule rows in the local
 * database. initViews binds the widgets and reads the company and user numbers from the session.
 * initValues reads the launching intent's extras and calls checkView, which titles the screen by
 * mode, fills the form from the extras or from the stored row through setViewData, and lets
 * changeType show only the rows the chosen kind uses. Sub-screens started for a result send their
 * values back through onActivityResult into fields that makeSchedule later copies onto each row.
 * Saving checks the input, then DoSyncTask runs runInBackground off the UI thread: it adds or
 * rewrites rows per participant, and per repetition date from getDateNum, then uploads when a
 * connection exists.
 */
package jp.co.pribevel.chronom.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.KomutenSchColoursDao;
import jp.co.pribevel.chronom.database.dao.KomutenUserDao;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.EventColorCell;
import jp.co.pribevel.chronom.database.entity.KomutenUser;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.listener.CalendarOnclickListener;
import jp.co.pribevel.chronom.service.ConnectionDetector;
import jp.co.pribevel.chronom.service.SQLiteSyncTask;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.AddEventCell;
import jp.co.pribevel.chronom.widget.AddEventDatePickerDialog;
import jp.co.pribevel.chronom.widget.AddEventRadioButton;
import jp.co.pribevel.chronom.widget.ChangeRangeDialog;
import jp.co.pribevel.chronom.widget.ColorDialog;
import jp.co.pribevel.chronom.widget.EventRadioYesAndNo;

public class AddEventDetailActivity extends AbstractActivity{
    
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to route each
     * returned "message" or value to its own cell or field, so every code must stay distinct.
     */
    private static final int ADDTYPECODE = 104;
    private static final int COMMENTCODE = 205;
    private static final int EXPLAINCODE = 202;
    private static final int GUESTCODE = 101;
    private static final int JOINCODE = 207;
    private static final int NOTICECODE = 102;
    private static final int PLACECODE = 201;
    private static final int REPEATCODE = 206;
    private static final int RESULTTVCODE = 204;
    private static final int RULECODE = 103;
    private static final int SCHEDULECODE = 203;
    
    private Intent intent;
    
    /**
     * Holds "addFlag", "copyFlag" or an edit value; checkView and runInBackground treat anything
     * other than the first two as editing an existing row.
     */
    private String addOrEditFlag;
    private ImageView btnBack;
    private ImageView btnSave;    
    private EditText title;
    
    private AddEventRadioButton changeType;
    private AddEventCell bookTimeStartAndEnd;
    private AddEventCell clickDay;  
    private AddEventCell todoTime;
    private AddEventCell bannerTimeStart;
    private AddEventCell bannerTimeEnd;
    private EditText placeText;    
    private AddEventCell addTypeSP;
    private AddEventCell guest;
    private AddEventCell noticeLL;
    private AddEventCell explain;
    private AddEventCell scheduleCell;
    private AddEventCell result;
    private AddEventCell comment;   
    private AddEventCell join;
    private EventRadioYesAndNo businessLines;    
    private EventRadioYesAndNo openSetting;
    
    private LinearLayout bannerTime;
    
    private Calendar clickDayCal ;
    private Calendar todoTimeCal ;
    private ImageView colorImageView;
    private TextView colorViewText;
    private String colorview;
    private String guestmessage;
    /**
     * -1 means no customer is chosen, and makeSchedule then stores an empty customer number
     * instead of the digits.
     */
    private int guestmessageId = -1;
    /**
     * startTimeListMoto and endTimeListMoto are parallel yyyy-MM-dd lists filled by getDateNum;
     * index j of both gives the start and end dates of one occurrence.
     */
    private ArrayList<String> startTimeListMoto;
    private ArrayList<String> endTimeListMoto;
    private AddEventCell registrant;
    private AddEventCell subscriber; 
    private int koumutenNo;
    private int koumutenUserNo;
    private String typeFlag;
    private int scheduleNo;
    /**
     * First value from findScheduleNoMoto for the edited row, set only in setEditView; when
     * non-empty, save opens the scope dialog for bookings and to-dos and changeType hides the
     * repeat row.
     */
    private String moto;
    private Bundle bundle;
    /**
     * Passed unchanged to the DAO delete and update calls; a non-zero value makes
     * editScheduleTable read scheduleNoMoto back from the database.
     */
    private int changeFlag = 0;
    /**
     * Three scope labels built by setViewData in edit mode and shown by ChangeRangeDialog when
     * saving an entry that belongs to a series.
     */
    private ArrayList<String> titleList;
    /**
     * Participant user numbers; it starts with the current user and is replaced by the "user_no"
     * extra or by the join screen's result. Save refuses an empty list.
     */
    private ArrayList<Integer> userNo;
    private StringBuffer userNO;
    
    private TextView state;
    private LinearLayout repeatLL;
    private AddEventCell scheduleMoto;
    /**
     * Repeat text and code kept between visits to the repeat screen; repeatFlag "1" to "6" selects
     * the pattern in getDateNum, and the text is parsed there at fixed character positions.
     */
    private String repeatMessage = "毎日";
    private String repeatFlag = "0";
    /**
     * Set in copy mode for banners and never cleared, so later checkView calls keep the banner
     * type choice hidden.
     */
    private boolean copyBannerFlag = false;
    /**
     * A value of 1 hides type choices 0 and 2 in checkView, leaving only the to-do kind
     * selectable.
     */
    private int justTodo = -1;
    /**
     * Last date for repetitions as yyyy-MM-dd; when empty, both the repeat-screen click and
     * getDateNum fall back to three months after the start date.
     */
    private String limitTime;
    /**
     * To-do priority 1 to 3, kept equal to the checked priority button index plus one.
     */
    private int priority = 2;
    /**
     * "0" or empty means no type; otherwise it is the 1-based position in the
     * AddEventDetail_addTypeSPList array, as setViewData reads it.
     */
    private String typeID = "0";
    /**
     * Stored as "0" or "1"; the radio listener below maps button id 1 to "0" and id 0 to "1".
     */
    private String businessType = "0";
	/**
	 * Alert settings copied onto each row by makeSchedule; alertHour is in hours and may be
	 * fractional, and onActivityResult turns a missing value into an empty string.
	 */
	private String alertHour ;
	private String alertFlg = "0";
	private String openFlg = "1";
	private AddEventRadioButton radioBtnPrior;
	private LinearLayout priorLL;
	private LinearLayout openSettingLL;
	private LinearLayout colorLayout;
	/**
	 * Start and end of the edited row as yyyy-MM-dd HH:mm:ss, captured in setViewData before the
	 * user changes anything and passed to the DAO to find the rows to delete or update.
	 */
	private String updateOldStartTime;
	private String updateOldEndTime;
	/**
	 * Series root number written on rebuilt rows; editScheduleTable sets it from the database, to
	 * scheduleNo, or to null.
	 */
	private Integer scheduleNoMoto = null;
	private int loginKoumutenUserNo;
	private int loginKoumutenNo;
	private String host;
	/**
	 * Set from the repeat screen's result; when true, saving expands the entry into one row per
	 * repetition date and participant instead of a single row each.
	 */
	private boolean scheduleNoMotoFlag = false;
	/**
	 * Filled by updateUserSchedule in "edit" mode with the rows that replace existing ones;
	 * runInBackground resets it before every save.
	 */
	ArrayList<Schedule> editScheduleList;
	private boolean motoFlag;
	/**
	 * True from the start of initViews until the end of setListener; while true, checkView loads
	 * form data from the extras or the database, and later calls only rearrange the rows.
	 */
	private boolean isInit;
	private Integer addJoinMoto;
	private ChangeRangeDialog changeRangeDialog;
	
    @Override
    protected void setCustomTitleView() {
        // Keeps the soft keyboard closed on entry, and asks for a custom title bar, which must be
        // requested before the content view exists so that initViews can install the layout in it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
    }

    @Override
    protected int getLayoutId() {
        // Content layout used for this screen, returned to the base activity.
        return R.layout.addevent;
    }

    @Override
    protected void initViews() {
    	
    	isInit = true;
    	// A null or empty host code hides the shared-calendar rows (customer, participants, open
    	// setting, registrant, subscriber) here and again after every type change.
    	host = MainApplication.getSession().getString("hostCd");
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fills the custom title area requested in setCustomTitleView; this call works only
        // because that feature was requested first.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.addeventtitlebar); 
        
        // The current company and user numbers are used as defaults for new rows; the login pair
        // records the creator and decides whether the customer row is offered.
        Session session = MainApplication.getSession();
        koumutenNo = session.getInt("koumutenNo");
        koumutenUserNo = session.getInt("koumutenUserNo");
        loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
        loginKoumutenNo = session.getInt("loginKoumutenNo");
        
        state = (TextView) findViewById(R.id.state);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnSave = (ImageView)findViewById(R.id.btn_save);
        
        changeType = (AddEventRadioButton)findViewById(R.id.changeType);
        
        bookTimeStartAndEnd = (AddEventCell)findViewById(R.id.bookTimeStartAndEnd);
        // Date and time values are drawn in black on the right side of each cell.
        bookTimeStartAndEnd.getRightTextView().setTextColor(Color.BLACK);
        todoTime = (AddEventCell)findViewById(R.id.todoTime);
        todoTime.getRightTextView().setTextColor(Color.BLACK);
        bannerTimeStart = (AddEventCell)findViewById(R.id.bannerTimeStart);
        bannerTimeStart.getRightTextView().setTextColor(Color.BLACK);
        bannerTimeEnd = (AddEventCell)findViewById(R.id.bannerTimeEnd);
        bannerTimeEnd.getRightTextView().setTextColor(Color.BLACK);        
        guest = (AddEventCell) findViewById(R.id.guest);
        // The customer row is hidden when the company shown differs from the login company.
        if(loginKoumutenNo != koumutenNo){
        guest.setVisibility(View.GONE);
        }
        
        placeText = (EditText) findViewById(R.id.placeText);
        explain = (AddEventCell)findViewById(R.id.explain);        
        scheduleCell = (AddEventCell)findViewById(R.id.schedule);
        result = (AddEventCell)findViewById(R.id.result);
        comment = (AddEventCell) findViewById(R.id.comment);
        join = (AddEventCell)findViewById(R.id.join);
        join.setBackgroundResource(R.drawable.list_bg_bot);
        registrant = (AddEventCell) findViewById(R.id.registrant);
        subscriber = (AddEventCell) findViewById(R.id.subscriber);
        businessLines = (EventRadioYesAndNo)findViewById(R.id.businessLines);
        // Both yes/no groups start on yes; setViewData may switch them to match a stored row.
        businessLines.setYes();
        openSetting = (EventRadioYesAndNo)findViewById(R.id.openSetting);
        openSetting.setYes();        
        scheduleMoto = (AddEventCell) findViewById(R.id.testb);
        // The repeat cell starts with no repetition text; the repeat screen's result replaces it.
        scheduleMoto.getRightTextView().setText("なし");
        noticeLL = (AddEventCell)findViewById(R.id.noticeLL);       
        title = (EditText)findViewById(R.id.title);       
        addTypeSP = (AddEventCell)findViewById(R.id.addTypeSP); 
        radioBtnPrior = (AddEventRadioButton) findViewById(R.id.radioBtnPrior);         
        clickDay = (AddEventCell)findViewById(R.id.clickDay);
        clickDay.getRightTextView().setTextColor(Color.BLACK);
        
        
        repeatLL = (LinearLayout) findViewById(R.id.repeatLL);
        priorLL = (LinearLayout) findViewById(R.id.priorLL);
        findViewById(R.id.businessLinesLL);
        findViewById(R.id.llChangeType);
        bannerTime = (LinearLayout)findViewById(R.id.bannerTime);        
        colorImageView = (ImageView)findClickableById(R.id.colorView);
        colorViewText = (TextView)findClickableById(R.id.colorViewText);
        colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
        openSettingLL = (LinearLayout) findViewById(R.id.openSettingLL);
    }

    @Override
    protected void initValues() {
    	// Every participant list starts with the current user only, so a new entry has one
    	// attendee until the join screen changes it.
    	scheduleNoMoto = null;
    	userNo = new ArrayList<Integer>();
    	userNo.add(koumutenUserNo);
        startTimeListMoto = new ArrayList<String>();
        endTimeListMoto = new ArrayList<String>();
        titleList = new ArrayList<String>();
        // Both calendars start at the current time; setAddView overwrites their fields from the
        // date text.
        clickDayCal = Calendar.getInstance();    
        todoTimeCal = Calendar.getInstance(); 
        intent = getIntent();
        // getExtras must not return null here, because every value below is read from this bundle.
        bundle = intent.getExtras();
        typeFlag = bundle.getString("typeFlag");
        addOrEditFlag = bundle.getString("addOrEditFlag");
        justTodo = bundle.getInt("justTodo", -1);
        colorview = bundle.getString("colorView");
        String colorTest= bundle.getString("colorTest");
        // The colour id defaults to 4 when the caller sends none; the tag carries the
        // EventColorCell that setAddView displays and makeSchedule saves as the colour id.
        int colorId = bundle.getInt("colorId",4);
        EventColorCell eventColorCell = new EventColorCell();
        eventColorCell.setId(colorId);
        eventColorCell.setLightColor(colorview);
        eventColorCell.setText(colorTest);
        colorImageView.setTag(eventColorCell);	            
	     // Must run after userNo and the colour tag are set, since checkView reads both.
	     checkView();
	     // Hides the shared-calendar rows when no host code is stored and makes the notice row the
	     // last visible cell.
	     if(host == null ||"".equals(host)){
	    	 guest.setVisibility(View.GONE);
	    	 join.setVisibility(View.GONE);
	    	 openSettingLL.setVisibility(View.GONE);
	    	 noticeLL.setBackgroundResource(R.drawable.list_bg_bot);
		     registrant.setVisibility(View.GONE);
		     subscriber.setVisibility(View.GONE);		    		
	    	}
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.colorLayout:
            case R.id.colorView:
            case R.id.colorViewText:
    		    // All three colour widgets open the same picker, which receives the swatch and its
    		    // label.
    		    new ColorDialog(AddEventDetailActivity.this, colorImageView, colorViewText).show();
    		    break;
            case R.id.clickDay:
                // The day picker is also given the banner start text view, and the banner start
                // picker the day view, so the two cells are tied together.
                new AddEventDatePickerDialog(AddEventDetailActivity.this, clickDay.getRightTextView(), bannerTimeStart.getRightTextView(), AddEventDatePickerDialog.DATESTATE).show();
                break;          
            case R.id.bookTimeStartAndEnd:
                new AddEventDatePickerDialog(AddEventDetailActivity.this, bookTimeStartAndEnd.getRightTextView(), null, AddEventDatePickerDialog.TIMESTATE_01).show();
                break;
            case R.id.todoTime:
                new AddEventDatePickerDialog(AddEventDetailActivity.this, todoTime.getRightTextView(), null, AddEventDatePickerDialog.DATESTATE).show();
                break;
            case R.id.bannerTimeStart:
                new AddEventDatePickerDialog(AddEventDetailActivity.this, bannerTimeStart.getRightTextView(), clickDay.getRightTextView(), AddEventDatePickerDialog.DATESTATE).show();
                break;
            case R.id.bannerTimeEnd:
                new AddEventDatePickerDialog(AddEventDetailActivity.this, bannerTimeEnd.getRightTextView(), null, AddEventDatePickerDialog.DATESTATE).show();
                break;
            case R.id.guest:
	    		// Taking focus here moves it off the title and place inputs before the next screen
	    		// opens.
	    		v.setFocusableInTouchMode(true);
	            v.requestFocus();
	            Intent guestIntent = new Intent();
	            guestIntent.setClass(AddEventDetailActivity.this,
	                    CustomSearchActivity.class);
	            final Bundle guestBundle = new Bundle();
	            // The current customer id, -1 when none, is sent so the search screen knows the
	            // existing choice.
	            guestBundle.putInt("guestmessageId", guestmessageId);
	            guestIntent.putExtras(guestBundle);
	            startActivityForResult(guestIntent, GUESTCODE);
    		    break;

            case R.id.testb:
            	 v.requestFocus();
            	 Intent i = new Intent();
                 i.setClass(AddEventDetailActivity.this, RepeatSettingActivity.class) ;
                 Bundle b = new Bundle();
		            // With no limit yet, a default three months after the start date is computed
		            // and sent; for example, a start on the 31st of a month moves to the last day
		            // of the third month after it when that month is shorter.
		            if(limitTime == null || limitTime.equals("")){
		            	if("bookType".equals(typeFlag)){
		            		String startDate = String.valueOf(clickDay.getRightTextView().getText());
		        			String between = String.valueOf(bookTimeStartAndEnd.getRightTextView().getText());
		        			// Only the start time before the range separator is used; it is joined
		        			// to the day with seconds :00 so that stringToCalendarYMDHMS can parse
		        			// it.
		        			String startHM = between.split(getString(R.string.AddEvent_ToSymbol))[0];
		        			String startTime = startDate + " " + startHM +":00";
		        			Calendar c = DateUtility.stringToCalendarYMDHMS(startTime);
		        			c.add(Calendar.MONTH, 3);
		        			limitTime = DateUtility.calendarToStringYMD(c);
		            	}else if("todoType".equals(typeFlag)){
		            		String startDate = String.valueOf(clickDay.getRightTextView().getText());
		        			String startTime = startDate +" "+ "00:00:00";
		        			Calendar c = DateUtility.stringToCalendarYMDHMS(startTime);
		        			c.add(Calendar.MONTH, 3);
		        			limitTime = DateUtility.calendarToStringYMD(c);
		            	}else {
		            		String startDate = String.valueOf(bannerTimeStart.getRightTextView().getText());
		        			String startTime = startDate +" "+ "00:00:00";
		        			Calendar c = DateUtility.stringToCalendarYMDHMS(startTime);
		        			c.add(Calendar.MONTH, 3);
		        			limitTime = DateUtility.calendarToStringYMD(c);
		            	}
		            }
                 // The current repeat code, text and limit go to the repeat screen, which sends
                 // them back changed under REPEATCODE.
                 b.putString("repeat_item", repeatFlag);
                 b.putString("message", repeatMessage);
                 b.putString("time", limitTime);
                 i.putExtras(b);
                 startActivityForResult(i, REPEATCODE); 
                 break;
            case R.id.addTypeSP:
            	v.setFocusableInTouchMode(true);
     		    v.requestFocus();
     		    Intent intentAddType = new Intent(AddEventDetailActivity.this, AddEventDetaiDialogActivity.class);  
     		    // Both list choices use the same dialog activity; the "LayoutFlg" extra selects
     		    // which list it shows.
     		    intentAddType.putExtra("LayoutFlg", "addTypeSP");
     			startActivityForResult(intentAddType, ADDTYPECODE);
     		    break;
            case R.id.noticeLL:
    		    v.setFocusableInTouchMode(true);
    		    v.requestFocus();
    			Intent intentNoticeLL = new Intent(AddEventDetailActivity.this, AddEventDetaiDialogActivity.class);  
    			intentNoticeLL.putExtra("LayoutFlg", "noticeLL");
    			startActivityForResult(intentNoticeLL, NOTICECODE);
    		    break;
            case R.id.join:
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                Intent intent = new Intent();
                intent.setClass(AddEventDetailActivity.this, JoinSettingActivity.class);
                Bundle bundle = new Bundle();
                // The current participant list is sent so the join screen starts from it; its
                // result replaces userNo.
                bundle.putIntegerArrayList("userNo", userNo);
                intent.putExtra("editFlag", "1");
                intent.putExtras(bundle);
                startActivityForResult(intent, JOINCODE);
                break;
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.btn_save:
	            // Bookings and to-dos that already belong to a series do not save here; save only
	            // shows the scope dialog, and saving continues from there. Banners and unlinked
	            // entries fall through to the checks below.
	            if(typeFlag != null && !"bannerType".equals(typeFlag)){
		            if(moto != null && moto.length()>0){
			            if(titleList != null){
			            	changeRangeDialog = new ChangeRangeDialog(AddEventDetailActivity.this,
			    					titleList, R.style.textDialog);
			            	changeRangeDialog.show();
			            }
			            break;
		            }
	            }
	          	// Three checks in order: a non-empty title, dates that pass dataCheck, and at
	          	// least one participant; the first to fail shows its toast and nothing is saved.
	          	String titleText = title.getText().toString();
		       	 if(titleText !=null && !"".equals(titleText)){
		       		if(!dataCheck()){
		                String dateError = getResources().getString(R.string.DatePickerDialog_ErrorInfo);
		                Toast.makeText(AddEventDetailActivity.this, dateError, Toast.LENGTH_LONG).show();
		       		 }else if(userNo.size() == 0){
		       			 String joinUserError = getResources().getString(R.string.AddEventDetail_JoinUserErr);
		       		     Toast.makeText(AddEventDetailActivity.this, joinUserError, Toast.LENGTH_LONG).show();
		       		 }else{
		       			 // Saving runs on DoSyncTask so the database and upload work stays off the
		       			 // UI thread; the task closes the screen when done.
		       			 new DoSyncTask().execute("");
		       		 }
		       	 }else{
		       		String titleError = getResources().getString(R.string.AddEvent_IsTitleInputed);
		       		Toast.makeText(AddEventDetailActivity.this, titleError, Toast.LENGTH_LONG).show();
		       	}
	         break;
	        
        }
    }

    @Override
    protected void setListener() {
        colorViewText.setOnClickListener(this);
        bookTimeStartAndEnd.setOnClickListener(this);
        colorImageView.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        noticeLL.setOnClickListener(this);
        addTypeSP.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        bannerTimeStart.setOnClickListener(this);
        bannerTimeEnd.setOnClickListener(this);
        todoTime.setOnClickListener(this);
        clickDay.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Each text cell gets its own request code, so the InfoActivity result lands back in the
        // cell that opened it.
        explain.setOnClickListener(new EditCellOnClickListener(EXPLAINCODE));
        scheduleCell.setOnClickListener(new EditCellOnClickListener(SCHEDULECODE));
        result.setOnClickListener(new EditCellOnClickListener(RESULTTVCODE));
        comment.setOnClickListener(new EditCellOnClickListener(COMMENTCODE));
        join.setOnClickListener(this);
        guest.setOnClickListener(this);
        businessLines.setOnCheckedChangeListener(businessRadioOnclick);
        openSetting.setOnCheckedChangeListener(openRadioOnclick);
        // Switching the entry kind sets typeFlag and reruns checkView to show the matching rows;
        // the host-less rows are hidden again afterwards because setCopyView and setEditView make
        // registrant and subscriber visible.
        changeType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radiogroup, int id) {
                switch (id) {
                    case 0:
                        typeFlag = "bookType";
                        if(host != null && !"".equals(host)){
                            break;
                        }
                        // Without a host, the comment cell's background is set to the middle or
                        // bottom list style depending on whether more rows follow it for that
                        // kind.
                        comment.setBackgroundResource(R.drawable.list_bg_cent);
                        break;
                    case 1:
                        typeFlag = "todoType";
                        if(host != null && !"".equals(host)){
                            break;
                        }
                        comment.setBackgroundResource(R.drawable.list_bg_bot);
                        break;
                    case 2:
                        typeFlag = "bannerType";
                        if(host != null && !"".equals(host)){
                            break;
                        }
                        comment.setBackgroundResource(R.drawable.list_bg_bot);                        
                        break;
                }
	            checkView();
		     	 if(host == null ||"".equals(host)){
		    		 guest.setVisibility(View.GONE);
		    		 join.setVisibility(View.GONE);
		    		 openSettingLL.setVisibility(View.GONE);
		    		 noticeLL.setBackgroundResource(R.drawable.list_bg_bot);
		    	     registrant.setVisibility(View.GONE);
				     subscriber.setVisibility(View.GONE);		    		
		    	 }
            }
        });
        
		radioBtnPrior.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(RadioGroup radiogroup, int i) {
            	// Button indices 0 to 2 become priority 1 to 3.
            	priority = i+1;
            }
		});
		
		scheduleMoto.setOnClickListener(this);
		// From here on, checkView no longer reloads form data, so later type changes keep what the
		// user typed.
		isInit = false;
    }
    
    /**
     * Opens InfoActivity to edit a text cell, sending the cell's label as "title" and its current
     * text as "text"; the result code given at construction routes the reply back to that cell.
     */
    class EditCellOnClickListener extends CalendarOnclickListener {
        private final int resCode;
        public EditCellOnClickListener(int resCode) {
            this.resCode = resCode;
        }
        @Override
        public void onSingleClick(View v) {
            AddEventCell onClickView = (AddEventCell) v;
            onClickView.setFocusableInTouchMode(true);
            onClickView.requestFocus();
            Intent i = new Intent();
            Bundle b = new Bundle();
            String titleView = String.valueOf(onClickView.getLeftTextView().getText());
            b.putString("title", titleView);
            String titleText = onClickView.getRightTextView()
                    .getText().toString();
            b.putString("text", titleText);
            i.putExtras(b);
            i.setClass(AddEventDetailActivity.this, InfoActivity.class);
            AddEventDetailActivity.this.startActivityForResult(i, resCode);
        }
    }
    
    /**
     * Runs the same title, date and participant checks as the save button and then asks for
     * confirmation. OK closes the scope dialog, if one is open, and starts the save task; Cancel
     * re-enables the view passed in as v.
     */
    public void showDialogOpt(Context context, String msg,final View v) {
        
       	String titleText = title.getText().toString();
       	 if(titleText != null && !"".equals(titleText)){
       		if(!dataCheck()){
                String dateError = getResources().getString(R.string.DatePickerDialog_ErrorInfo);
                Toast.makeText(AddEventDetailActivity.this, dateError, Toast.LENGTH_LONG).show();
       		 }else if(userNo.size() == 0){
       			 String joinUserError = getResources().getString(R.string.AddEventDetail_JoinUserErr);
       		     Toast.makeText(AddEventDetailActivity.this, joinUserError, Toast.LENGTH_LONG).show();
       		 }else{
       			 Dialog dialog = new AlertDialog.Builder(AddEventDetailActivity.this)
         .setTitle( getString(R.string.Common_DialogConOp))
         .setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
	       			  if (changeRangeDialog!=null){
	       				  changeRangeDialog.dismiss();
	       			  }
               		 new DoSyncTask().execute("");
                 }
         }).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                 	v.setEnabled(true);
                     dialog.dismiss();
                 }
         }).setCancelable(false).create();
         dialog.show();
            
       		 }
       	 }else{
       		String titleError = getResources().getString(R.string.AddEvent_IsTitleInputed);
       		Toast.makeText(AddEventDetailActivity.this, titleError, Toast.LENGTH_LONG).show();
       	}

	}

    /**
     * Runs on the DoSyncTask worker thread. New and copied entries insert fresh rows, while other
     * modes rewrite the existing rows.
     */
    private void runInBackground() {
        // Cleared on every save so that rows from an earlier attempt are not applied again.
        editScheduleList = new ArrayList<Schedule>();
        
		if("addFlag".equals(addOrEditFlag) || "copyFlag".equals(addOrEditFlag))
		{
            addScheduleTable();
		}
		else
		{
			editScheduleTable();
		}

		// Upload runs only with a connection; otherwise the rows stay in the local database with
		// local sync flag "0".
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent){
		
			SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_UPLOAD, SQLiteSyncTask.MODE_NONE);
		
		}
    }
    
    /**
     * Builds every row for a new or copied entry and saves them in one call. The number from
     * findMaxScheduleNo is stored as joinMoto on every row of this save, and as the series root on
     * repeated rows.
     */
    private void addScheduleTable(){
		 String createDate = DateUtility.getCurrentDateStringYMDHMS();
		 String dbName = MainApplication.getSession().getString("dbName");
		 ScheduleDao schDao = new ScheduleDao(dbName);
		 ArrayList<Schedule> scheduleList = new ArrayList<Schedule>();
		 int joinMoto = schDao.findMaxScheduleNo();
			// The time range text must contain the separator even for to-dos and banners, since
			// both sides are read unconditionally.
			String between = String.valueOf(bookTimeStartAndEnd.getRightTextViewForTime());
			String[] split = between.split(getString(R.string.AddEvent_ToSymbol));
			final String startHM = split[0];
			final String endHM = split[1];
			String dayText = clickDay.getRightTextView().getText().toString();
	        String todoTimeText = todoTime.getRightTextView().getText().toString();
	        String bannerStartText = bannerTimeStart.getRightTextView().getText().toString();
	        String bannerEndText = bannerTimeEnd.getRightTextView().getText().toString();
		      
		 // One pass per participant, so n participants and k repetition dates give n times k rows;
		 // for example, a daily booking from the 10th with limit the 12th and two participants
		 // yields six rows.
		 for(int i = 0; i< userNo.size();i ++){
			 if(scheduleNoMotoFlag && !"bannerType".equals(typeFlag)){
			 	if("bookType".equals(typeFlag)){
			 		// getDateNum is called again for each participant and clears the lists first,
			 		// so every participant gets the same dates.
			 		getDateNum(dayText,dayText,limitTime,repeatFlag,repeatMessage);
			 	}
			 	if("todoType".equals(typeFlag)){
			 		getDateNum(dayText,todoTimeText,limitTime,repeatFlag,repeatMessage);
			 	}
			 	for(int j= 0;j<startTimeListMoto.size();j++){
					Schedule schedule = new Schedule();
					String startMoto = startTimeListMoto.get(j);
					String endMoto = endTimeListMoto.get(j);
					String startTime ;
					String endTime;
					if("bookType".equals(typeFlag)){
						// A booking keeps its clock times on every date; a to-do uses midnight on
						// its start date and on its shifted deadline date.
						startTime = startMoto + " " + startHM +":00";
						endTime = endMoto + " " + endHM + ":00";
						schedule = makeSchedule(startTime,endTime,userNo.get(i),createDate);
						schedule.setScheduleNoMoto(joinMoto);
						schedule.setJoinMoto(joinMoto);
					 }
					if("todoType".equals(typeFlag)){
						startTime = startMoto +" "+ "00:00:00";
						endTime = endMoto + " " + "00:00:00";
						schedule = makeSchedule(startTime,endTime,userNo.get(i),createDate);
						schedule.setJoinMoto(joinMoto);
						schedule.setScheduleNoMoto(joinMoto);
					}
					scheduleList.add(schedule);
				}
				}
			 else{
	                // Banners, and entries without repetition, produce one row per participant
	                // from the dates currently on screen.
	                Schedule schedule = new Schedule();
					String startTime ;
					String endTime;
	                if("bookType".equals(typeFlag)){
						startTime = dayText +" "+  startHM +":00";
						endTime = dayText + " " + endHM + ":00";
						schedule = makeSchedule(startTime,endTime,userNo.get(i),createDate);
	                 }else if(typeFlag != null && typeFlag.equals("todoType")){
						startTime = dayText +" "+ "00:00:00";
						endTime = todoTimeText + " " + "00:00:00";
						schedule = makeSchedule(startTime,endTime,userNo.get(i),createDate);
	                 }else {
						startTime = bannerStartText +" "+ "00:00:00";
						endTime = bannerEndText + " " + "00:00:00";
						schedule = makeSchedule(startTime,endTime,userNo.get(i),createDate);
	                 }
					schedule.setJoinMoto(joinMoto);
					scheduleList.add(schedule);
				}
		 }
		 schDao.save(scheduleList);
    }
    
    /**
     * Rewrites an existing entry. It deletes the rows of participants who are no longer listed,
     * then splits the remaining list into participants who already have rows and new ones, inserts
     * or updates rows for each group, and applies the changed main rows through
     * updateScheduleChangeList.
     */
    private void editScheduleTable(){
		 String createDate = DateUtility.getCurrentDateStringYMDHMS();
		 String dbName = MainApplication.getSession().getString("dbName");
		 ScheduleDao schDao = new ScheduleDao(dbName);

        // The edited row's joinMoto is reused on every rebuilt row, so the participants' copies
        // stay linked.
        addJoinMoto = schDao.findJoinMoto(scheduleNo);
        String dayText = clickDay.getRightTextView().getText().toString();
        String todoTimeText = todoTime.getRightTextView().getText().toString();

    	// The repetition lists are rebuilt for bookings and to-dos even when no repetition is set;
    	// only the scheduleNoMotoFlag paths read them.
    	if( typeFlag != null && typeFlag.equals("bookType")){
			getDateNum(dayText,dayText,limitTime,repeatFlag,repeatMessage);
		}else if("todoType".equals(typeFlag)){
			getDateNum(dayText,todoTimeText,limitTime,repeatFlag,repeatMessage);
		}
    	if(changeFlag != 0){
    		// The first value from findScheduleNoMoto must be a number here, or parseInt throws.
    		scheduleNoMoto = Integer.parseInt(schDao.findScheduleNoMoto(scheduleNo)[0]);
    	}else{
    		scheduleNoMoto = null;
    	}
        // A newly set repetition takes the edited row itself as the root of the series.
        if(scheduleNoMotoFlag){
        	scheduleNoMoto = scheduleNo;
        }
		
		
		// Participants are joined with commas and no trailing comma, for example [5, 8] gives
		// "5,8".
		userNO = new StringBuffer();
		for(int i = 0;i<userNo.size();i++){
			userNO.append(userNo.get(i));
			if(i<userNo.size()-1){
				userNO.append(",");
			}
		}
		schDao.deleteShceduleByJoinUserNo(userNO,scheduleNo,changeFlag,updateOldStartTime);

		ArrayList<Integer> addUpdateUser = new ArrayList<Integer>();
		ArrayList<Integer> userNoDb = new ArrayList<Integer>();
		ArrayList<Integer> editUpdateUser = new ArrayList<Integer>();
		ArrayList<Integer> userNoList = schDao.findUpdateAllUser(scheduleNo);
		StringBuffer editUserNoString = new StringBuffer();
		if(userNoList != null ){
			for(Integer userNo : userNoList ){
				userNoDb.add(userNo);
			}
		}
		// Participants who already have rows are updated and the others are added; for example, a
		// list of [5, 8, 9] against stored [5, 8] gives edit [5, 8] and add [9].
		for(int j =0;j<userNo.size();j++){
			if(figInArray(userNo.get(j),userNoDb)){
				editUpdateUser.add(userNo.get(j));
			}else{
				addUpdateUser.add(userNo.get(j));
			}
		}
		for(int i = 0;i<editUpdateUser.size();i++){
			editUserNoString.append(editUpdateUser.get(i));
			if(i<editUpdateUser.size()-1){
				editUserNoString.append(",");
			}
		}
		
		ArrayList<Schedule> addScheduleList = new ArrayList<Schedule>();
		addScheduleList = updateUserSchedule(addUpdateUser,createDate,"add");		
		// With a new repetition the added rows are plain inserts; without one, the DAO's
		// updateAddJoin applies them using the old times and the scope flag.
		if(scheduleNoMotoFlag){
			schDao.save(addScheduleList);
		}else{
			schDao.updateAddJoin(addScheduleList,changeFlag,updateOldStartTime,updateOldEndTime,scheduleNo);
		}

		ArrayList<Schedule> editMotoScheduleList = new ArrayList<Schedule>();
		editMotoScheduleList =updateUserSchedule(editUpdateUser,createDate,"edit");
		// In "edit" mode the returned list holds only the extra repetition dates, so it is saved
		// only when repetition is on; the replacement of the existing row goes through
		// editScheduleList.
		if(scheduleNoMotoFlag){
			schDao.save(editMotoScheduleList);
		}
		if(editScheduleList.size() != 0){		
			schDao.updateScheduleChangeList(updateOldStartTime,updateOldEndTime,editScheduleList,changeFlag,scheduleNo,motoFlag);
		}
    }

	/**
	 * Builds rows for the given participants. In "add" mode with repetition, one row per date is
	 * returned. In "edit" mode with repetition, dates after the first are returned and the first
	 * is replaced by the on-screen row placed in editScheduleList. Without repetition, the
	 * on-screen row is returned, and in "edit" mode it is also added to editScheduleList.
	 */
	private ArrayList<Schedule> updateUserSchedule(ArrayList<Integer> updateUser,String createDate,String addOrEdit) {
		ArrayList<Schedule> addScheduleList = new ArrayList<Schedule>();
		String dayText = clickDay.getRightTextView().getText().toString();
		String between = String.valueOf(bookTimeStartAndEnd.getRightTextViewForTime());
		String[] split = between.split(getString(R.string.AddEvent_ToSymbol));
		final String startHM = split[0];
		final String endHM = split[1];
        String todoTimeText = todoTime.getRightTextView().getText().toString();
        String bannerStartText = bannerTimeStart.getRightTextView().getText().toString();
        String bannerEndText = bannerTimeEnd.getRightTextView().getText().toString();	 
		  for(int i = 0;i<updateUser.size();i++){
			  int joinUser = updateUser.get(i);
			  if(scheduleNoMotoFlag){
				  for(int j =0;j<startTimeListMoto.size();j++){
					  // Index 0 is skipped when editing, because the first occurrence is the
					  // existing row, which is updated rather than inserted.
					  if(!"edit".equals(addOrEdit) || j!=0){
						  Schedule schedule = new Schedule();
						  String startMoto = startTimeListMoto.get(j);
						  String endMoto = endTimeListMoto.get(j);
						  String startTime ;
						  String endTime;
						  if( typeFlag != null && "bookType".equals(typeFlag)){
							  startTime = startMoto + " " + startHM +":00";
							  endTime = endMoto + " " + endHM + ":00";
							  schedule = makeSchedule(startTime,endTime,joinUser,createDate);
						  }
						  if(typeFlag != null && typeFlag.equals("todoType")){
							  startTime = startMoto +" "+ "00:00:00";
							  endTime = endMoto + " " + "00:00:00";
							  schedule = makeSchedule(startTime,endTime,joinUser,createDate);
						  }
						  schedule.setScheduleNoMoto(scheduleNoMoto);
						  schedule.setJoinMoto(addJoinMoto);
						  addScheduleList.add(schedule);
					  }	  
				  }
			  }
			  
			  // The on-screen row is built in every case except adding with repetition, where the
			  // date rows above already cover the first occurrence.
			  if(!scheduleNoMotoFlag || !"add".equals(addOrEdit)){
	                Schedule schedule = new Schedule();
					String startTime ;
					String endTime;
	                if("bookType".equals(typeFlag)){
						startTime = dayText +" "+  startHM +":00";
						endTime = dayText + " " + endHM + ":00";
						schedule = makeSchedule(startTime,endTime,joinUser,createDate);
	                 }else if(typeFlag != null && typeFlag.equals("todoType")){
						startTime = dayText +" "+ "00:00:00";
						endTime = todoTimeText + " " + "00:00:00";
						schedule = makeSchedule(startTime,endTime,joinUser,createDate);
	                 }else {
						startTime = bannerStartText +" "+ "00:00:00";
						endTime = bannerEndText + " " + "00:00:00";
						schedule = makeSchedule(startTime,endTime,joinUser,createDate);
	                 }
	                schedule.setScheduleNoMoto(scheduleNoMoto);
	                schedule.setJoinMoto(addJoinMoto);
	                if("edit".equals(addOrEdit)){
		                editScheduleList.add(schedule);
	                }
				    if(!scheduleNoMotoFlag || !"edit".equals(addOrEdit)){
				    	addScheduleList.add(schedule);
				    }
			  }
		  }
		return addScheduleList;
	}

    /**
     * Applies the mode (add, copy or edit) and then the kind. Data is loaded from the stored row
     * only while isInit, and the "no" choice of the open setting is enabled only when the current
     * user is among the participants.
     */
    private void checkView() {
        if(addOrEditFlag != null && "addFlag".equals(addOrEditFlag)){
            String titleText = getResources().getString(R.string.AddEventDetail_Title_Add);
            state.setText(titleText);
            setAddView();
        }else if(addOrEditFlag != null && "copyFlag".equals(addOrEditFlag)){
            String titleText = getResources().getString(R.string.AddEventDetail_Title_copy);
            state.setText(titleText);
            setCopyView();
            // Copy and edit read the stored row; add relies on the extras that setAddView copies.
            if(isInit){
            	setViewData();
            }
    
        }else{
        	String titleText = getResources().getString(R.string.AddEventDetail_Title_Edit);
            state.setText(titleText);
            setEditView();
            if(isInit){
            	setViewData();
            }
        }
        changeType();
        // justTodo equal to 1 leaves only the to-do kind selectable.
        if(1 == justTodo){
            changeType.setHiddenById(0);
            changeType.setHiddenById(2);
        }
        
        boolean isopenSettingClick=false;
        for(int j = 0; j < userNo.size(); j++){
   		 if(koumutenUserNo == userNo.get(j)){
   			isopenSettingClick = true;
   			 break;
   		 }
   	 }
        openSetting.setNoEnabled(isopenSettingClick);
    }

	private void setAddView() {
		// Color.parseColor needs the light colour to be hex digits after "#"; other text makes it
		// throw IllegalArgumentException.
		EventColorCell eventColorCell = (EventColorCell)colorImageView.getTag();
		if (eventColorCell.getLightColor() != null) {
			colorImageView.setBackgroundColor(Color.parseColor("#" + eventColorCell.getLightColor()));
		}
		colorViewText.setText(eventColorCell.getText());
	    // New entries have no registrant or subscriber to show yet.
	    registrant.setVisibility(View.GONE);
	    subscriber.setVisibility(View.GONE);		    		
	    guestmessage = bundle.getString("guestmessage");
    if(isInit){
		title.setText(bundle.getString("title"));
		guest.getRightTextView().setText(guestmessage);
		guestmessageId = bundle.getInt("guestmessageId");
		scheduleMoto.getRightTextView().setText("なし");
	    noticeLL.getRightTextView().setText("なし");
        bookTimeStartAndEnd.getRightTextView().setText(bundle.getString("bookTimeStartAndEnd"));
		todoTime.getRightTextView().setText(bundle.getString("todoTimeTV"));
		clickDay.getRightTextView().setText(bundle.getString("clickDayTV"));
        bannerTimeStart.getRightTextView().setText(bundle.getString("startDateTV"));
		bannerTimeEnd.getRightTextView().setText(bundle.getString("endDateTV"));
    }
		String joinText = getResources().getString(R.string.AddEventDetail_Join_AddSet);
		join.getRightTextView().setText(joinText);
	    // Each call resets participants to the current user alone, so changing the kind while
	    // adding drops any participants already chosen.
	    userNo.clear();
	    userNo.add(koumutenUserNo);
        // Year, month and day are read from fixed positions 0-4, 5-7 and 8-10, so both texts must
        // be in yyyy-MM-dd form or parseInt and substring throw.
        int clickDayYear = Integer.parseInt(clickDay.getRightTextView()
                .getText().toString().substring(0, 4));
        clickDayCal.set(Calendar.YEAR, clickDayYear);                
        int clickDayMonth = Integer.parseInt(clickDay.getRightTextView()
                .getText().toString().substring(5, 7));
        clickDayCal.set(Calendar.MONTH, clickDayMonth);
        int clickDayDayOfMonth = Integer.parseInt(clickDay.getRightTextView()
                .getText().toString().substring(8, 10));
        clickDayCal.set(Calendar.DAY_OF_MONTH, clickDayDayOfMonth);
        int todoYear = Integer.parseInt(todoTime.getRightTextView().getText()
                .toString().substring(0, 4));
        todoTimeCal.set(Calendar.YEAR, todoYear);
        int todoMonth = Integer.parseInt(todoTime.getRightTextView().getText()
                .toString().substring(5, 7));
        todoTimeCal.set(Calendar.MONTH, todoMonth);
        int todoDayOfMonth = Integer.parseInt(todoTime.getRightTextView().getText()
                .toString().substring(8, 10));                
        todoTimeCal.set(Calendar.DAY_OF_MONTH, todoDayOfMonth);
        
        // Shows the stored priority, 2 by default, on button index priority - 1.
        radioBtnPrior.setCheckedById(priority-1);
	}
    
    private void setCopyView(){
    	// In copy mode the banner choice is hidden on both paths; non-banners also show registrant
    	// and subscriber.
    	if(typeFlag != null && !typeFlag.equals("bannerType")){
    	registrant.setVisibility(View.VISIBLE);
	    subscriber.setVisibility(View.VISIBLE);
        changeType.setHiddenById(2);
    	}else{
    		copyBannerFlag = true;
    	}
        if(copyBannerFlag){
            changeType.setHiddenById(2);
        }
    	scheduleNo = bundle.getInt("id");
        join.setBackgroundResource(R.drawable.list_bg_cent);
        if(isInit){
        	// Participants are read from the "user_no" extra only on the first call, so a list
        	// from the join screen is not overwritten later.
        	userNo = bundle.getIntegerArrayList("user_no");
        }
    	// The participant cell shows the list size followed by a counter suffix.
    	join.getRightTextView().setText(String.valueOf(userNo.size())+"人");
    }
    
	private void setEditView(){
    	String dbName = MainApplication.getSession().getString("dbName");
    	scheduleNo = bundle.getInt("id");
    	ScheduleDao scheduleDao = new ScheduleDao(dbName);
        // Looked up on every call, so each type change reruns this database query; changeType
        // reads the result to hide the repeat row for an entry already in a series.
        moto = scheduleDao.findScheduleNoMoto(scheduleNo)[0];
        join.setBackgroundResource(R.drawable.list_bg_cent);
        registrant.setVisibility(View.VISIBLE);
        subscriber.setVisibility(View.VISIBLE);	
        if(isInit){
        	userNo = bundle.getIntegerArrayList("user_no");
        }
        join.getRightTextView().setText(String.valueOf(userNo.size())+"人");
    }
	/**
	 * Linear search; the Integer elements are unboxed and compared by value, not by reference.
	 */
	private boolean figInArray(int joinUserNo, ArrayList<Integer> userNoDb) {
		boolean  bo = false;
		for(int i = 0; i<userNoDb.size();i++){
			if (joinUserNo == userNoDb.get(i)) {
				bo = true;
				break;
			}
		} 
		return bo;
	}

    /**
     * Loads the stored row into the form for copy and edit. The list from
     * findScheduleListByScheduleNo must not be empty, since only its first element is read, and
     * the old start and end are kept for the DAO calls made when saving.
     */
    private void setViewData() {
        Session session = MainApplication.getSession();
        String dbName = session.getString("dbName");
        ScheduleDao schDao = new ScheduleDao(dbName);
        ArrayList<Schedule> scheduleList = schDao.findScheduleListByScheduleNo(scheduleNo);
        Schedule schedule = scheduleList.get(0);
        title.setText(schedule.getTitle());
        KomutenSchColoursDao dao = new KomutenSchColoursDao(dbName);
        int colorId = schedule.getSchColourId();
        EventColorCell cell = dao.findEventColorCell(colorId, koumutenNo);
        // ToDos and banners have no colour (id 0) and find no cell; they keep the default tag.
        if (cell != null) {
            colorImageView.setTag(cell);
            if (cell.getLightColor() != null) {
                int color = Color.parseColor("#" + cell.getLightColor());
                colorImageView.setBackgroundColor(color);
            }
            colorViewText.setText(cell.getText());
        }
        Date startTime = schedule.getStartTime();
        Date endTime = schedule.getEndTime();
        String week;
       	// Scope labels are built only in "editFlag" mode, from the start date plus its short
       	// weekday name in parentheses.
       	if(addOrEditFlag != null && "editFlag".equals(addOrEditFlag)){
   		 week = DateUtility.getWeekNameShort(startTime);
   		 week = "(" + week +")";
   		 if(titleList != null){
   			 String day = DateUtility.dateToStringYMD(startTime);
   			 titleList.clear();
   			 titleList.add("今回だけ" +"("+ day + week+")");
   			 titleList.add(day + week +"以降の予定 ");
   			 titleList.add("すべての予定");
   		 }
       	}
   		
   		String initTime = "00:00";
        String strKara = getString(R.string.AddEvent_ToSymbol);   		
        String strStartTime = DateUtility.dateToTimeStringHM (startTime);
        String strEndTime = DateUtility.dateToTimeStringHM(endTime);
		// A time range is shown only when neither end is at midnight; otherwise the cell gets a
		// default from setDateTime. For example, 09:00 to 00:00 falls back to the default, which
		// at 14:47 is 14:30 to 16:30.
		if((!initTime.equals(strStartTime)) && (!(initTime.equals(strEndTime)))){
			String startShort = DateUtility.dateToTimeStringHM(startTime);  
			String endShort =  DateUtility. dateToTimeStringHM(endTime); 
			String text = startShort + strKara + endShort;
            bookTimeStartAndEnd.getRightTextView().setText(text);  
		}else{
			Date nowDate = new Date();
	    	String startTimeStr = setDateTime(nowDate,0);
	    	String endTimeStr = setDateTime(nowDate,1);
			String text = startTimeStr + strKara + endTimeStr;
			bookTimeStartAndEnd.getRightTextView().setText(text);
		}
		
		String sampleStartTime  = DateUtility.dateToStringYMD(startTime);
		String sampleEndTime  = DateUtility.dateToStringYMD(endTime);
        clickDay.getRightTextView().setText(sampleStartTime);
        String schTodoTime = schedule.getTodoTime();
        // A stored deadline is cut to its first ten characters (the date) unless it is empty or
        // holds the all-zero date; otherwise the day shown in clickDay is used.
        if(schTodoTime != null && !"".equals(schTodoTime) && !(schTodoTime.contains("0000-00-00"))){
            todoTime.getRightTextView().setText(schTodoTime.substring(0, 10));
        }else{
            todoTime.getRightTextView().setText(clickDay.getRightTextView().getText());
        }
        // Only ToDos carry a priority (1-3); other rows hold 0, which has no button. The listener
        // is not attached yet, so the field is set here as well.
        if (schedule.getPriority() > 0) {
            priority = schedule.getPriority();
            radioBtnPrior.setCheckedById(priority-1);
        }
        // The banner range reuses the stored start and end dates, so switching an edited entry to
        // a banner keeps its span.
        bannerTimeStart.getRightTextView().setText(sampleStartTime);
        bannerTimeEnd.getRightTextView().setText(sampleEndTime);
        updateOldStartTime = DateUtility.dateToStringYMDHMS(startTime);
        updateOldEndTime = DateUtility.dateToStringYMDHMS(endTime);
        placeText.setText(schedule.getPlace());
        typeID = schedule.getType();
		// A type "3" shows element 2 of the type list; "0" or empty shows the no-type text.
		if (typeID != null && !"".equals(typeID) && typeID.length() != 0 && !"0".equals(typeID)) {
			int getType = Integer.parseInt(schedule.getType()) - 1;
			String nowType = getResources().getStringArray(R.array.AddEventDetail_addTypeSPList)[getType];
			addTypeSP.getRightTextView().setText(nowType);
		} else {
			addTypeSP.getRightTextView().setText("なし");
		}
        // Only an exactly empty customer number clears the cell; any other value must parse as an
        // int.
        if("".equals(schedule.getKokyakuNo())){
            guest.getRightTextView().setText("");
        }else{
            int getKokyakuNo = Integer.parseInt(schedule.getKokyakuNo());
            guestmessageId = getKokyakuNo;
            guestmessage = schedule.getKokyakuName();
            guest.getRightTextView().setText(schedule.getKokyakuName());
        }
        businessType = schedule.getBusinessType();
        // A business type of 0 selects yes; any other number selects no.
        if(Integer.parseInt(schedule.getBusinessType()) == 0){
        	businessLines.setYes();
        }else {
        	businessLines.setNo();
        }
        explain.getRightTextView().setText(schedule.getMemo());
        scheduleCell.getRightTextView().setText(schedule.getPlans());
        result.getRightTextView().setText(schedule.getOutcome());
        comment.getRightTextView().setText(schedule.getComment());
        alertFlg = schedule.getAlertFlg();
		String alterHour = schedule.getAlertHour();
		if (alterHour != null && !"0".equals(alterHour)&& !"".equals(alterHour)) {
			// An alert under 1 is a fraction of an hour and is shown in minutes, e.g. 0.5 shows
			// 30分前. alertHour keeps the hours, as makeSchedule saves it.
			if (Float.parseFloat(alterHour) < 1) {
				alertHour = alterHour;
				noticeLL.getRightTextView().setText(Math.round((Float.parseFloat(alterHour) * 60))+"分前");
			} else if (Float.parseFloat(alterHour) >= 1) {
				alertHour = alterHour;
					noticeLL.getRightTextView().setText(alterHour+"時間前");
			}
		} else {
			noticeLL.getRightTextView().setText("ない");
		}	
        
		// Only a stored "0" selects no; null or any other value shows yes.
		openFlg = schedule.getOpenFlg();
        if (openFlg != null && Integer.parseInt(openFlg) == 0  ) {
        	openSetting.setNo();
        } else {
        	openSetting.setYes();
        }
        
        KomutenUserDao komutenUserDao = new KomutenUserDao(dbName);
        // Registrant comes from the row's creator number and subscriber from its owner number; an
        // unknown user leaves the cell blank.
        int userNoS = schedule.getKoumutenUserNoS();
        KomutenUser user = komutenUserDao.findByKoumutenUserNo(userNoS);        
        String name = "";
        if(user != null){
            name = user.getName();
        }
        registrant.getRightTextView().setText(name);
        int kUserNo = schedule.getKoumutenUserNo();
        KomutenUser komutenUser = komutenUserDao.findByKoumutenUserNo(kUserNo);
        if(komutenUser != null){
            subscriber.getRightTextView().setText(komutenUser.getName());
        }else{
            subscriber.getRightTextView().setText("");
        }
    }

    // Fills startTimeListMoto / endTimeListMoto with the dates of each repetition up to the limit date
    private void getDateNum(String startDate,String endDate,String limitDate,String strFlg,String strMsg)
		{
	    	 // days is the day gap between an occurrence's start and end in patterns that keep a
	    	 // span, and the step to the next occurrence in the weekday and weekly patterns.
	    	 int days = 0;
	    	 Date pareDate = null;
    		String strKara = getString(R.string.AddEvent_ToSymbol);
	    	 // A missing limit defaults to three months after the start; banners get no default.
	    	 if(limitDate == null || "".equals(limitDate)){
	    		 	if("bookType".equals(typeFlag)){
		        			String between = bookTimeStartAndEnd.getRightTextViewForTime();
		        			String starHM = between.split(strKara)[0];
		        			String startTime = startDate + " " + starHM;
		        			Calendar c = DateUtility.stringToCalendarYMDHM(startTime);
		        			c.add(Calendar.MONTH, 3);
		        			limitDate = DateUtility.calendarToStringYMD(c);
	            	}else if("todoType".equals(typeFlag)){
	        			Calendar c = DateUtility.stringToCalendarYMD(startDate);
	        			c.add(Calendar.MONTH, 3);
	        			limitDate = DateUtility.calendarToStringYMD(c);
	            	}
	    	 }
				try {
					startTimeListMoto.clear();
					endTimeListMoto.clear();

					if(!"".equals(limitDate)){
						pareDate = DateUtility.stringToDateYMD(limitDate);
					}
					
					// Every pattern below adds the current occurrence before moving on, so the
					// first occurrence is always listed. Apart from pattern "6", the loop stops at
					// the first later occurrence whose end date falls after the limit, and that
					// occurrence is not listed.
					if ("1".equals(strFlg)) {
					// Daily: each next start is one day later and its end keeps the same gap. For
					// example, a same-day booking from the 10th with a limit of the 12th lists the
					// 10th, 11th and 12th.
					days = DateUtility.getGapDays(startDate, endDate);							

						Date lastDate;
						do{
							startTimeListMoto.add(startDate);
							endTimeListMoto.add(endDate);
							startDate = getAddDate(startDate,1);  
							endDate = getAddDate(startDate,days);
						 lastDate = DateUtility.stringToDateYMD(endDate);
						}while(!lastDate.after(pareDate));
						
					} else if ("2".equals(strFlg)) {
						// weekdays only: Friday jumps 3 days, Saturday 2
						Date lastDate;
						do{
	    					startTimeListMoto.add(startDate);  
	    					endTimeListMoto.add(endDate);
							// Start and end move by the same step, so the span is kept; a start on
							// a Sunday moves 1 day to Monday, so only the first occurrence can
							// fall on a weekend.
							Calendar cal = dayOfWeek(startDate);
							int temp = cal.get(Calendar.DAY_OF_WEEK);
							switch (temp) {
							case 1:
								days = 1;
								break;
							case 2:
								days = 1;
								break;
							case 3:
								days = 1;
								break;
							case 4:
								days = 1;
								break;
							case 5:
								days = 1;
								break;
							case 6:
								days = 3;
								break;
							case 7:
								days = 2;
								break;
							}
							startDate = getAddDate(startDate,days);  
							endDate = getAddDate(endDate,days);
							lastDate = DateUtility.stringToDateYMD(endDate);
						}while(!lastDate.after(pareDate));
					} else if ("3".equals(strFlg)) {
					// Weekly: the target weekday name is read at characters 2 to 5 of the repeat
					// text and mapped to the Calendar.DAY_OF_WEEK numbers 1 to 7.
					String strSub = strMsg.substring(2, 5);
					int toDays = 0;
					if ("月曜日".equals(strSub)) {
						toDays = 2;
					} else if ("火曜日".equals(strSub)) {
						toDays = 3;
					} else if ("水曜日".equals(strSub)) {
						toDays = 4;
					} else if ("木曜日".equals(strSub)) {
						toDays = 5;
					} else if ("金曜日".equals(strSub)) {
						toDays = 6;
					} else if ("土曜日".equals(strSub)) {
						toDays = 7;
					} else if ("日曜日".equals(strSub)) {
						toDays = 1;
					}
					Date lastDate;
					do{
						startTimeListMoto.add(startDate);  
						endTimeListMoto.add(endDate);
							Calendar cal = dayOfWeek(startDate);
							int temp = cal.get(Calendar.DAY_OF_WEEK);
							// Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, the same
							// scale as toDays. The step reaches the next target weekday, 1 to 7
							// days on. From a Wednesday (4) toward Mondays this gives 5 days, from
							// a Monday (2) toward Fridays 4. Once on the target weekday, every
							// step is 7.
							days = (7 - temp + toDays - 1) % 7 + 1;
							startDate = getAddDate(startDate,days);  
							endDate = getAddDate(endDate,days);
							lastDate = DateUtility.stringToDateYMD(endDate);
					}while(!lastDate.after(pareDate));
				} else if ("4".equals(strFlg)) {
					String day;
					String year;
					String month;
					String lastDay; 
					// Monthly on a day number: a four-character repeat text holds a one-digit day
					// at index 2, and any other length holds two digits at indices 2 and 3.
					if(strMsg.length()==4)
					{
						day = strMsg.substring(2, 3);
					}
					else
					{
						day = strMsg.substring(2, 4);
					}
					
					// Each month's occurrence keeps the original span by taking its end as the new
					// start plus this gap.
					days = DateUtility.getGapDays(startDate, endDate);			
					Date lastDate;
					do{
						startTimeListMoto.add(startDate);  
						endTimeListMoto.add(endDate);
							// Moving to the next month's last day first gives a valid year, month
							// and last-day value to clamp against.
							startDate = getNextMonthEnd(startDate);

							year = startDate.substring(0, 4);					
							month = startDate.substring(5, 7);
							lastDay = startDate.substring(8, 10);
							int iDay,iLastDay;
							iDay = Integer.valueOf(day);
							iLastDay = Integer.valueOf(lastDay);
							// When the wanted day is past the month's last day, that last day is
							// taken for this month only, so day 31 gives 28 or 29 in February and 31
							// again in March.
							// day is joined as given, so a one-digit day yields a date string
							// without a leading zero.
							startDate = year+"-"+month+"-"+(iDay>iLastDay ? lastDay : day);
							endDate = getAddDate(startDate,days);
							lastDate = DateUtility.stringToDateYMD(endDate);
					}while(!lastDate.after(pareDate));
					
				} else if ("5".equals(strFlg)) {
					days = DateUtility.getGapDays(startDate, endDate);			
					String year;
					String month;
					// Monthly on the nth weekday: the count digit is at index 3 and the weekday
					// name starts at index 5, then mapped to 1 to 7 for getWeekDay.
					String num = strMsg.substring(3, 4);
					String week = strMsg.substring(5);
					if ("月曜日".equals(week)) {
						week = "2";
					} else if ("火曜日".equals(week)) {
						week = "3";
					} else if ("水曜日".equals(week)) {
						week = "4";
					} else if ("木曜日".equals(week)) {
						week = "5";
					} else if ("金曜日".equals(week)) {
						week = "6";
					} else if ("土曜日".equals(week)) {
						week = "7";
					} else if ("日曜日".equals(week)) {
						week = "1";
					}
					Date lastDate;
					do{
						startTimeListMoto.add(startDate);  
						endTimeListMoto.add(endDate);
							// The next month is found through its last day so that getWeekDay
							// receives that month's year and month.
							startDate = getNextMonthEnd(startDate);
							year = startDate.substring(0, 4);
							month = startDate.substring(5, 7);
							startDate = getWeekDay(year, month, week, num);
							endDate = getAddDate(startDate,days);
							lastDate = DateUtility.stringToDateYMD(endDate);
						
					}while(!lastDate.after(pareDate));

				} else if ("6".equals(strFlg)) {
					// Yearly: the limit date is not used; the loop runs yearNum + 1 times, so
					// yearNum 2 lists three yearly dates. Calendar.add moves the 29th of February
					// to the 28th in a year without it.
					long i = 0;
					long yearNum ;
					// A seven-character repeat text holds a one-digit year count at index 2; any
					// other length is read as two digits at indices 2 and 3.
					if(strMsg.length() == 7){
						yearNum = Integer.parseInt(strMsg.substring(2, 3));
					}else{
						yearNum = Integer.parseInt(strMsg.substring(2, 4));
					}
					days = DateUtility.getGapDays(startDate, endDate);
					Date lastDate;
					do{
	    				startTimeListMoto.add(startDate);  
		    			endTimeListMoto.add(endDate);
						   Calendar calendar= Calendar.getInstance();
						   calendar.setTime(DateUtility.DATE_FORMAT_YMD.parse(startDate)); 
						   calendar.add(Calendar.YEAR,1);
							startDate = DateUtility.DATE_FORMAT_YMD.format(calendar.getTime());  
						   endDate = getAddDate(startDate,days);
							lastDate = DateUtility.DATE_FORMAT_YMD.parse(endDate);
							i = i + 1;
					}while(i<= yearNum);
				}
			} catch (ParseException e) {
				// A parse failure is only logged; the lists keep the occurrences added before it.
				e.printStackTrace();
			}
    }



    /**
     * Shifts a yyyy-MM-dd date by a signed number of days through Calendar, so month and year
     * boundaries roll over; a step of 0 returns the same date.
     */
    private String getAddDate(String date,int days){
    	Date dd = DateUtility.stringToDateYMD(date);
    	Calendar calendar= Calendar.getInstance();
		calendar.setTime(dd); 
		calendar.add(Calendar.DATE,days);
		String newDate = DateUtility.dateToStringYMD(calendar.getTime());
		return newDate;
    }
    
	/**
	 * Returns the last day of the following month: after adding one month and going to the 1st,
	 * roll(DATE, -1) wraps within that month to its final day. From the 31st of January this gives
	 * the 28th or 29th of February.
	 */
	private String  getNextMonthEnd(String date){
			Date nextEnd = DateUtility.stringToDateYMD(date);
	    	Calendar calendar= Calendar.getInstance();
			calendar.setTime(nextEnd); 
			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.DATE,1);
			calendar.roll(Calendar.DATE, -1);
			String strNextEnd  = DateUtility.dateToStringYMD(calendar.getTime());
			return strNextEnd;
	}

	private String getWeekDay(String year, String month, String week,
			String num) {
		Calendar c = Calendar.getInstance();
		int sumDay = 0;
		// Month is 1-based in the text and 0-based in Calendar, hence the - 1.
		c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
		int weekDay = c.get(Calendar.DAY_OF_WEEK);
		// With the 1st on a Sunday, the first occurrence of weekday w falls on day w, so the nth
		// is w + 7(n - 1).
		if (weekDay == 1) {
			sumDay = (Integer.parseInt(num) - 1) * 7
					+ Integer.parseInt(week);
		} else {
			// Example: with the 1st on a Wednesday (4), the second Monday is (7 - 4 + 2) % 7 + 1 +
			// 7 = 13, since the Mondays fall on the 6th and 13th; the first Thursday is the 2nd.
			sumDay = (7 - weekDay
					+ Integer.parseInt(week)) % 7
					+ 1
					+ (Integer.parseInt(num) - 1) * 7;
		}
		// Calendar is lenient by default, so a day number beyond the month's length is carried
		// into the next month.
		c.set(Calendar.DAY_OF_MONTH, sumDay);
		return DateUtility.DATE_FORMAT_YMD.format(c.getTime());
	}
	/**
	 * Wraps a yyyy-MM-dd date in a Calendar using the default time zone, so callers can read
	 * DAY_OF_WEEK.
	 */
	private Calendar dayOfWeek(String time){
		Calendar calendar = Calendar.getInstance();
		Date date = DateUtility.stringToDateYMD(time);
		calendar.setTime(date);
		return calendar;
	}
	
	/**
	 * Shows the rows that the current kind uses and checks its radio button. Bookings show colour,
	 * day, time range and notice; to-dos show day, deadline and priority; banners show only the
	 * start and end dates, with no repeat.
	 */
	private void changeType() {
        if(typeFlag != null && typeFlag.equals("bookType")){
	    	// New entries can always set repetition; copies and edits can only while they are not
	    	// already in a series.
	    	if(addOrEditFlag != null && addOrEditFlag.equals("addFlag")){
	    		repeatLL.setVisibility(View.VISIBLE);
	    	}else{
	    		if( moto != null && !moto.equals("")){
	    			repeatLL.setVisibility(View.GONE);
	    		}else{
	    			repeatLL.setVisibility(View.VISIBLE);
	    		}
	    	}
            colorLayout.setVisibility(View.VISIBLE);
            todoTime.setVisibility(View.GONE);
            clickDay.setVisibility(View.VISIBLE);
            bannerTime.setVisibility(View.GONE);
            bookTimeStartAndEnd.setVisibility(View.VISIBLE);
        	priorLL.setVisibility(View.GONE);
        	changeType.setCheckedById(0);
        	noticeLL.setVisibility(View.VISIBLE);
            
        }else if(typeFlag != null && typeFlag.equals("todoType")){
	    	if(addOrEditFlag != null && addOrEditFlag.equals("addFlag")){
	    		repeatLL.setVisibility(View.VISIBLE);
	    	}else{
	    		if( moto != null && !moto.equals("")){
	    			repeatLL.setVisibility(View.GONE);
	    		}else{
	    			repeatLL.setVisibility(View.VISIBLE);
	    		}
	    	}
            colorLayout.setVisibility(View.GONE);
            bookTimeStartAndEnd.setVisibility(View.GONE);
            bannerTime.setVisibility(View.GONE);
            clickDay.setVisibility(View.VISIBLE);
            todoTime.setVisibility(View.VISIBLE);
        	changeType.setCheckedById(1);
        	priorLL.setVisibility(View.VISIBLE);
        	noticeLL.setVisibility(View.GONE);
        }else if(typeFlag != null && typeFlag.equals("bannerType")){
            colorLayout.setVisibility(View.GONE);
            todoTime.setVisibility(View.GONE);
            clickDay.setVisibility(View.GONE);
            bookTimeStartAndEnd.setVisibility(View.GONE);
            bannerTime.setVisibility(View.VISIBLE);
            repeatLL.setVisibility(View.GONE);
            changeType.setCheckedById(2);
            priorLL.setVisibility(View.GONE);
            noticeLL.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        	// A notice choice sets the alert hours and flag; missing hours become an empty string
        	// before makeSchedule saves them.
        	case NOTICECODE:
        		if (resultCode == RESULT_OK) {
        			String mes = data.getStringExtra("message");
	                alertHour = data.getStringExtra("alertHour");
	                alertFlg = data.getStringExtra("alertFlg");
	                if (alertHour == null) {
	                	alertHour = "";
	        		}
        			if (mes != null) {
        				noticeLL.getRightTextView().setText(mes);
        			}
        			noticeLL.getRightTextView().requestFocus();
        	    }
        		
            	break;
	        case RULECODE:
	            if (resultCode == RESULT_OK) {
	                data.getStringExtra("message");
			    }
	    	    break;
	        
	        case ADDTYPECODE:
	    	    if (resultCode == RESULT_OK) {
				    String mes =data.getStringExtra("message");
				    // The chosen type id replaces typeID, and the returned text is shown in the
				    // cell.
				    typeID = data.getStringExtra("typeID");
	        		if (alertHour == null) {
		            	alertHour = "";
		    		}
	        		if (mes != null) {
	        			addTypeSP.getRightTextView().setText(mes);
    			    }
        			addTypeSP.getRightTextView().requestFocus();
			    }
            	break;
	        case PLACECODE:
        		if (resultCode == RESULT_OK) {
	                // Free-text results arrive as "message" and replace the matching cell's text.
	                String message = data.getExtras().getString("message");
	                placeText.setText(message);
        		}
                break;
            case EXPLAINCODE:
                if (resultCode == RESULT_OK) {
                    String message = data.getExtras().getString("message");
                    explain.getRightTextView().setText(message);
                    explain.getRightTextView().requestFocus();
                }
                break;
            case SCHEDULECODE:
				if (resultCode == RESULT_OK) {
				    String message = data.getExtras().getString("message");
				    scheduleCell.getRightTextView().setText(message);
				    scheduleCell.getRightTextView().requestFocus();
			    }
	        	break;
	        case RESULTTVCODE:
	        	if (resultCode == RESULT_OK) {
	    		    String message = data.getExtras().getString("message");
	    		    result.getRightTextView().setText(message);
	    		    result.getRightTextView().requestFocus();
	    	    }
	        	break;
	        case COMMENTCODE:
                if (resultCode == RESULT_OK) {
                    String message = data.getExtras().getString("message");
                    comment.getRightTextView().setText(message);
                }
                break;
	        case GUESTCODE:
    		if (resultCode == RESULT_OK) {
		                Bundle b = data.getExtras();
		                guestmessage = b.getString("guestmessage");
		                guest.getRightTextView().setText(guestmessage);
            	// The customer id comes back as a string and must be numeric, or Integer.valueOf
            	// throws NumberFormatException.
            	guestmessageId = Integer.valueOf(b.getString("guestmessageId"));
    	    }
    		    break;
    	    case REPEATCODE:
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                // The repeat code comes back as an int and is stored as text, because getDateNum
                // compares it with "1" to "6".
                repeatMessage = b.getString("message");
                limitTime = b.getString("time");
                repeatFlag = String.valueOf(b.getInt("repeat_item"));
                scheduleNoMotoFlag = b.getBoolean("scheduleNoMotoFlag");
                scheduleMoto.getRightTextView().setText(repeatMessage);
		    }
            break;
    	case JOINCODE:
	    	if (resultCode == RESULT_OK) {
	                Bundle b = data.getExtras();
	                String message = b.getString("message");
	                 // The returned list replaces the participants, and the open setting's "no"
	                 // choice is enabled again only if the current user is still among them.
	                 userNo.clear();
	                 userNo = b.getIntegerArrayList("userNo");
	                 boolean isopenSettingClick = false;
	                 for(int j = 0; j < userNo.size(); j++){
	        			 if(koumutenUserNo == userNo.get(j)){
	        				 isopenSettingClick = true;
	        			 }
	        		 }
	                 openSetting.setNoEnabled(isopenSettingClick);
	                 join.getRightTextView().setText(message + "人");
	    		}
	    	    break;
        }
        // Forwarded to the base activity after every case, including unhandled request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Returns false only when a banner starts after it ends or a booking's start time is later
	 * than its end time; equal values pass. Booking times are compared as HH:mm without a date,
	 * to-dos are not checked, and a parse failure is logged and treated as valid.
	 */
	private boolean dataCheck() {
        boolean res = true;
        try {
            if (typeFlag != null && typeFlag.equals("bannerType")) {
                Date startBannerTime = DateUtility.stringToDateYMD(bannerTimeStart.getRightTextView().getText().toString());
                Date endBannerTime = DateUtility.stringToDateYMD(bannerTimeEnd.getRightTextView().getText().toString());
				if (startBannerTime.after(endBannerTime)) { 
                    res = false;
                }
            }
            if (typeFlag != null && typeFlag.equals("bookType")) {
                SimpleDateFormat sf = DateUtility.TIME_FORMAT_HM;
	        	Date startBookTime = sf.parse(String.valueOf(bookTimeStartAndEnd.getRightTextViewForTime()).split(getString(R.string.AddEvent_ToSymbol))[0]);	
	        	Date endBookTimee = sf.parse(String.valueOf(bookTimeStartAndEnd.getRightTextViewForTime()).split(getString(R.string.AddEvent_ToSymbol))[1]);	
                if (startBookTime.after(endBookTimee)) {
                    res = false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Button id 1 stores openFlg "1" and id 0 stores "0"; setViewData uses the same values when
     * loading.
     */
    private final OnCheckedChangeListener openRadioOnclick = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radiogroup, int id) {
            if (id == 1) {
                openFlg = "1";
            }
            if (id == 0) {
                openFlg = "0";
            }
        }
    };
    
    /**
     * The mapping is reversed from the open setting: id 1 stores "0" and id 0 stores "1".
     */
    private final OnCheckedChangeListener businessRadioOnclick = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radiogroup, int id) {
            if (id == 1) {
                businessType = "0";
            }
            if (id == 0) {
                businessType= "1";
            }
        }
    };
    
    /**
     * Records the scope chosen for a series edit; the value reaches the DAO delete and update
     * calls, and motoFlag becomes true for updateScheduleChangeList.
     */
    public void setChangeFlag(int changeFlag) {
		this.changeFlag = changeFlag;
		this.motoFlag = true;
	}

    /**
     * Rounds the given time down to :00 or :30 for type 0, and adds two hours for type 1, capped
     * at 23:55 when the result would pass midnight. For example, 14:47 gives 14:30 and 16:30, and
     * 22:10 gives 22:00 and 23:55. The Date passed in is changed in place.
     */
    private String setDateTime(Date nowdate,int type){
		int nowDateHoursInt = nowdate.getHours();  
		int nowMinute = nowdate.getMinutes();
		if(nowMinute<30){
			nowdate.setMinutes(0);
		}else{
			nowdate.setMinutes(30);
		}
		if(type ==0){
			
		}else{
			if(type ==1){
				if(nowDateHoursInt+2 >=24){
					nowdate.setHours(23);
					nowdate.setMinutes(55);
				}else{
					nowdate.setHours(nowDateHoursInt+2);
				}
			}
		}
		String res = DateUtility.dateToTimeStringHM(nowdate); 
		return res;
   
    }
    
    private Schedule makeSchedule(String starDate,String endDate,int joinUser,String createDate) {
        final Session session = MainApplication.getSession();
        Schedule schedule = new Schedule();
        String dbName = session.getString("dbName");
        KomutenUserDao dao = new KomutenUserDao(dbName);
        EventColorCell cell = (EventColorCell)colorImageView.getTag();
        String guestmessageIdStr = "";
        if (guestmessageId != -1) {
            guestmessageIdStr = String.valueOf(guestmessageId);
        }
        String startTime = starDate ;
        String endTime = endDate ;
        String todoLimitTime = endDate;
        if("bookType".equals(typeFlag)){
            schedule.setTodoFlg("0");
            schedule.setSchColourId(cell.getId());
            schedule.setStartTime(DateUtility.stringToDateYMDHMS(startTime));
            schedule.setEndTime(DateUtility.stringToDateYMDHMS(endTime));
        }else if(typeFlag != null && typeFlag.equals("todoType")){
            schedule.setTodoFlg("1");
            schedule.setStartTime(DateUtility.stringToDateYMDHMS(startTime));
            // A to-do starts and ends at its start moment; its deadline is stored separately as
            // the end text, including the time part.
            schedule.setEndTime(DateUtility.stringToDateYMDHMS(startTime));
            schedule.setTodoTime(String.valueOf(todoLimitTime));
            schedule.setPriority(priority);
        }else {
            schedule.setTodoFlg("2");
            schedule.setStartTime(DateUtility.stringToDateYMDHMS(startTime));
            schedule.setEndTime(DateUtility.stringToDateYMDHMS(endTime));
        }
        
        // The row's company is the participant's own company when the user is known, and the
        // current company otherwise.
        KomutenUser komutenUser = dao.findByKoumutenUserNo( joinUser);
        int userKoumuten;
        if(komutenUser != null){
            userKoumuten = komutenUser.getKoumutenNo();
        }else{
            userKoumuten = koumutenNo;
        }
        schedule.setKoumutenNo(userKoumuten);
        schedule.setKoumutenUserNoS(loginKoumutenUserNo);
        schedule.setKoumutenUserNo(joinUser);
        schedule.setKokyakuNo(guestmessageIdStr);
        schedule.setKokyakuName(guestmessage);
        schedule.setTitle(String.valueOf(title.getText()));
        schedule.setPlace(String.valueOf(placeText.getText()));
        schedule.setType(typeID);
        schedule.setBusinessType(businessType);
        schedule.setMemo(String.valueOf(explain.getRightTextView().getText()));
        schedule.setPlans(String.valueOf(scheduleCell.getRightTextView().getText()));
        schedule.setOutcome(String.valueOf(result.getRightTextView().getText()));
        schedule.setComment(String.valueOf(comment.getRightTextView().getText()));
        schedule.setAlertFlg(alertFlg);
        schedule.setAlertHour(alertHour);
        schedule.setOpenFlg(openFlg);
        // Local sync flag "0" together with the modify time marks the row as changed locally.
        schedule.setLocalSyncFlag("0");
        schedule.setLocalModifyDatetime(createDate);
        schedule.setModifyTime(createDate);
        schedule.setCreateTime(createDate);
        return schedule;
    }
    
    class DoSyncTask extends AsyncTask<String, Void, Object> {
        
        @Override
        protected void onPreExecute() {          
            // Runs on the UI thread before the work, so the saving dialog is visible while
            // runInBackground writes and uploads.
            showProgressDialog(R.string.Common_Saving);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... arg0) {
            runInBackground();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            dismissProgressDialog();            
            // Once the background work returns, the progress dialog is removed and the screen
            // closes with the same slide animation as the back button.
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
    
}
