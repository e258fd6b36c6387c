/*
 * Runs the sync settings screen, where the user turns automatic sync on or off and sets an
 * interval for each of three categories: masters, the user's own schedule and other users'
 * schedules. Settings are read from a client config XML in the app files directory, and each
 * change is written back to that file and to the session, after which BackgroundService is stopped
 * and registered again. Manual sync buttons first open a confirmation dialog; past-range syncs
 * open a start-date dialog before it, which stores a date in the session. The confirmed action
 * then starts an AsyncTask that calls SQLiteSyncTask.run with a task and mode pair. The joined
 * users, held in joinNo, come from sync history, are edited in JoinSettingActivity and are written
 * back as sync-history rows, and every task ends by refreshing the last-sync labels through
 * setTitle.
 */
package jp.co.pribevel.chronom.act;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.dao.SyncHistoryDao;
import jp.co.pribevel.chronom.database.entity.ClientConfig;
import jp.co.pribevel.chronom.database.entity.SyncHistory;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.service.ConnectionDetector;
import jp.co.pribevel.chronom.service.SQLiteSyncTask;
import jp.co.pribevel.chronom.utility.ConfigXmlUtility;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.ElasticScrollView;
import jp.co.pribevel.chronom.widget.SpinnerOption;

/**
 * Every id that onSingleClick switches on belongs to a view looked up with findClickableById in
 * initViews, apart from btn_config_back, which setListener registers directly with
 * setOnClickListener(this).
 */
public class ConfigDataSynActivity extends AbstractActivity{

	/**
	 * Target codes handed from onSingleClick to the dialogs and on to the sync methods, so each
	 * value must stay distinct. RESET picks the clear-data message and doScheduleReset, and the
	 * other four go to doScheduleSync as decimal strings.
	 */
	private final int SYNC_MASTER = 0;

	private final int SYNC_MYSELF = 10;

	private final int SYNC_MYSELF_PAST = 11;

	private final int SYNC_OTHER = 20;

	private final int SYNC_OTHER_PAST = 21;

	private final int RESET = 30;

	/**
	 * Range flags for putSyncfromDateTimeToSession. The 7-day and 15-day flags are also the day
	 * offsets added to the calendar, but BEFORE_1_MONTH is only compared; the date itself moves
	 * back one calendar month.
	 */
	private final int BEFORE_7_DAYS = -7;

	private final int BEFORE_15_DAYS = -15;

	private final int BEFORE_1_MONTH = -30;

	/**
	 * Request code for starting JoinSettingActivity. onActivityResult acts on resultCode alone, so
	 * this value is not read back there.
	 */
	private final static int JOINCODE = 207;
	
	
	private ElasticScrollView sv_itemshow;
	/**
	 * @Field @btBack :返回按钮
	 */
	private Button btBack;
	/**
	 * @Field @tvTitle :设置同步标题  
	 */
	private TextView tvTitle;
	/**
	 * @Field @tvKomutenUserDate :上次同步时间(公有用户)标签
	 */
	private TextView tvKomutenUserDate;
	/**
	 * @Field @tvScheduleDate :上次同步时间(个人用户)标签 
	 */
	private TextView tvScheduleDate;
	
	/**
	 * 日
	 */
	private Button dayBtn;
	/**
	 * 周
	 */
	private Button weekBtn;
	/**
	 * 月
	 */
	private Button monthBtn;
	/**
	 * 概览
	 */
	private Button overviewBtn;
	/**
	 * to do
	 */
	private Button todoBtn;
	/**
	 * 设置
	 */
	private Button configBtn;
	
	/**
	 * Interval spinners, hidden until their checkbox is checked. doSaveConfig stores the value of
	 * the SpinnerOption each one has selected.
	 */
	private Spinner spSyncMaster;
	
	private Spinner spSyncMyself;
	
	private Spinner spSyncOther;
 
	/**
	 * Each checkbox shows or hides its own spinner and then saves the whole configuration.
	 */
	private CheckBox chbMaster;
	
	private CheckBox chbMyself;
	
	private CheckBox chbOther;
	
	/**
	 * Manual sync and reset triggers. Each is disabled when tapped and enabled again when its
	 * dialog closes, so a second tap cannot open a second dialog while one is showing.
	 */
	private ImageView ivMasterSync;
	
	private ImageView ivMyselfScheduleSync;

	private ImageView ivMyselfScheduleSyncPast;

	private ImageView ivOtherScheduleSync;

	private ImageView ivOtherScheduleSyncPast;
	
	private ImageView ivOtherScheduleReset;
	
	/**
	 * Full path to Client_Config.xml under getFilesDir(), built in initValues. setDropDown reads
	 * this file, and doSaveConfig and DoJoinUsersScheduleSyncTask write it.
	 */
	private String CLIENT_LOCAL_URI;
    
    /**
     * Interval values in spinner order. setDropDown only appends to these final lists, so it must
     * run once per instance or every option appears twice.
     */
    private final ArrayList<Integer> spSyncMyselfList = new ArrayList<Integer>();
    
    private final ArrayList<Integer> spSyncOtherList = new ArrayList<Integer>();
    
    private final ArrayList<Integer> spSyncMasterList = new ArrayList<Integer>();
    
    /**
     * Entries read from the client config XML. When the reader returns null, no setting is
     * restored and no file is written.
     */
    private ArrayList<ClientConfig> clientList = null;
    
    /**
     * User numbers of the other users whose schedules are synced. initValues loads them from sync
     * history and onActivityResult replaces them; they are passed to JoinSettingActivity and
     * rewritten into sync history by saveSyncHistory.
     */
    private ArrayList<Integer> joinNo;
	
    private TextView tvOtherUserTitle;
	
    /**
     * Shows the joined-user count followed by the people suffix, and is updated whenever joinNo is
     * replaced.
     */
    private TextView joinTv;
    
	@Override
	protected int getLayoutId() {
		return R.layout.configdatesyn;
	}
	
	@Override
	protected void setCustomTitleView() {
		// Android accepts requestWindowFeature only before the content view is set. initViews
		// later supplies the title layout through setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	@Override
	protected void initViews() {
		// Hides the status bar for this screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.configtitlebar);
		
		
		// バックボタン
		this.btBack = (Button) findViewById(R.id.btn_config_back);
		// titileView
		this.tvTitle = (TextView) findViewById(R.id.tv_config_title);
		// 上次同步时间(公有用户)标签
		this.tvKomutenUserDate = (TextView) findViewById(R.id.tv_configdatesyn_ku);
		// 上次同步时间(个人用户)标签
		this.tvScheduleDate = (TextView) findViewById(R.id.tv_configdatesyn_sche);
		
		sv_itemshow = (ElasticScrollView) findClickableById(R.id.sv_itemshow);
		this.setViewLayout(sv_itemshow , sv_itemshow.getLayoutParams());
		
		//日
		this.dayBtn = (Button) findClickableById(R.id.btn_configdatesyn_day);
		this.setViewLayout(dayBtn , dayBtn.getLayoutParams());
		//周
		this.weekBtn = (Button) findClickableById(R.id.btn_configdatesyn_week);
		this.setViewLayout(weekBtn , weekBtn.getLayoutParams());
		//月
		this.monthBtn = (Button) findClickableById(R.id.btn_configdatesyn_month);
		this.setViewLayout(monthBtn , monthBtn.getLayoutParams());
		//概览
		this.overviewBtn = (Button) findClickableById(R.id.btn_configdatesyn_overview);
		this.setViewLayout(overviewBtn , overviewBtn.getLayoutParams());
		//todo
		this.todoBtn = (Button) findClickableById(R.id.btn_configdatesyn_todo);
		this.setViewLayout(todoBtn , todoBtn.getLayoutParams());
		//设置
		this.configBtn = (Button) findClickableById(R.id.btn_configdatesyn_config);
		this.setViewLayout(configBtn , configBtn.getLayoutParams());
		
		
		//Join
		findClickableById(R.id.joinLL);
		
		//tvOtherUserTitle
		tvOtherUserTitle = (TextView)findClickableById(R.id.tvOtherUserTitle);
		
		joinTv=(TextView)findViewById(R.id.joinTv);
		
		
		//标题
		this.tvTitle.setText(getResources().getString(R.string.Config_Synchronous));
		//设置
		this.configBtn.setBackgroundResource(R.drawable.btn_config_ot);
		
		
		spSyncMaster = (Spinner) findViewById(R.id.SyncTimelistMaster);
		spSyncMyself = (Spinner) findViewById(R.id.SyncTimelistMyselfSch);
		spSyncOther = (Spinner) findViewById(R.id.SyncTimelistOtherSch);
		
		ivMasterSync = (ImageView)findClickableById(R.id.masterSync);
		ivMyselfScheduleSync = (ImageView)findClickableById(R.id.myselfScheduleSync);
		ivMyselfScheduleSyncPast = (ImageView)findClickableById(R.id.myselfScheduleSyncPast);
		ivOtherScheduleSync = (ImageView)findClickableById(R.id.otherScheduleSync);
		ivOtherScheduleSyncPast = (ImageView)findClickableById(R.id.otherScheduleSyncPast);
		ivOtherScheduleReset = (ImageView)findClickableById(R.id.otherScheduleReset);
		
		// All three spinners start hidden. setDropDown and the checkbox listeners show a spinner
		// once its category is enabled.
		spSyncMaster.setVisibility(View.INVISIBLE);
		spSyncMyself.setVisibility(View.INVISIBLE);
		spSyncOther.setVisibility(View.INVISIBLE);
		
		chbMaster=(CheckBox)findViewById(R.id.chbMaster);
		chbMyself=(CheckBox)findViewById(R.id.chbMyselfSch);
		chbOther=(CheckBox)findViewById(R.id.chbOtherSch);
		
	}
	
	@Override
	protected void initValues() {
		 // This path must be set before setDropDown runs below, because setDropDown reads the
		 // client config from it.
		 CLIENT_LOCAL_URI = new StringBuilder(getFilesDir().getPath()).append("/Client_Config.xml").toString(); 
		Session session=MainApplication.getSession();
		String dbName=session.getString("dbName");
		SyncHistoryDao dao=new SyncHistoryDao(dbName);
		int loginKoumutenUserNo=session.getInt("loginKoumutenUserNo");
		// Each history row found for the logged-in user adds one user number. For example, three
		// rows make joinTv show "3" followed by the people suffix.
		ArrayList<SyncHistory> others =dao.findOtherSchedule(loginKoumutenUserNo);
		joinNo =new ArrayList<Integer>();
		for(SyncHistory syncHistory : others){
			joinNo.add(syncHistory.getKoumutenUserNo());
		}
		joinTv.setText(String.valueOf(joinNo.size())+getResources().getString(R.string.Config_Date_People));
		setTitle();
		setDropDown();
	}

	@Override
	protected void setListener() {
		// Every check change saves all three categories at once, not only the one that was
		// toggled.
		chbMaster.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					spSyncMaster.setVisibility(View.VISIBLE);
				}else{
					spSyncMaster.setVisibility(View.INVISIBLE);
				}
				doSaveConfig();
			}
		});
		chbMyself.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					spSyncMyself.setVisibility(View.VISIBLE);
				}else{
					spSyncMyself.setVisibility(View.INVISIBLE);
				}
				doSaveConfig();
			}
		});
		chbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					spSyncOther.setVisibility(View.VISIBLE);
				}else{
					spSyncOther.setVisibility(View.INVISIBLE);
				}
				doSaveConfig();
			}
		});
		btBack.setOnClickListener(this);
	}
	
	
	
	/**
	 * @Title: setDropDown
	 * @Description: スピナーのデータを設定します。
	 */
	private void setDropDown() {
		
		// Master interval values, matched by position with the AddConfig_Ktime labels. Six values
		// need at least six labels, or the loop below throws ArrayIndexOutOfBoundsException.
		spSyncMasterList.add(43200000);
		spSyncMasterList.add(86400000);
		spSyncMasterList.add(129600000);
		spSyncMasterList.add(172800000);
		spSyncMasterList.add(216000000);
		spSyncMasterList.add(259200000);
		
		// Seven own-schedule values matched with AddConfig_Stime labels. The other-schedule list
		// below repeats the same values and uses the same label array.
		spSyncMyselfList.add(300000);
		spSyncMyselfList.add(600000);
		spSyncMyselfList.add(1200000);
		spSyncMyselfList.add(1800000);
		spSyncMyselfList.add(2400000);
		spSyncMyselfList.add(3000000);
		spSyncMyselfList.add(3600000);
		
		spSyncOtherList.add(300000);
		spSyncOtherList.add(600000);
		spSyncOtherList.add(1200000);
		spSyncOtherList.add(1800000);
		spSyncOtherList.add(2400000);
		spSyncOtherList.add(3000000);
		spSyncOtherList.add(3600000);

		Resources res = getResources();
		final SpinnerOption[] optionsMst = new SpinnerOption[spSyncMasterList
				.size()];

		final SpinnerOption[] optionMyselfSch = new SpinnerOption[spSyncMyselfList
				.size()];

		final SpinnerOption[] optionOtherSch = new SpinnerOption[spSyncOtherList
				.size()];

		// マスター同期時間設定
		String[] arr1 = res.getStringArray(R.array.AddConfig_Ktime);
		// スケジュール同期時間設定
		String[] arr2 = res.getStringArray(R.array.AddConfig_Stime);
		// 他のスケジュール同期時間設定
		String[] arr3 = res.getStringArray(R.array.AddConfig_Stime);

		int i = 0;
		/*
		 * マスター同期ドロップダウン
		 */
		for (i = 0; i < spSyncMasterList.size(); i++) {
			int value = spSyncMasterList.get(i);
			// Each option keeps its numeric value together with its label. doSaveConfig and the
			// restore loops below read the value back.
			SpinnerOption op = new SpinnerOption(value, arr1[i]);
			optionsMst[i] = op;
		}
		/*
		 * 自分スケジュール同期ドロップダウン
		 */
		for (i = 0; i < spSyncMyselfList.size(); i++) {
			int value = spSyncMyselfList.get(i);
			SpinnerOption op = new SpinnerOption(value, arr2[i]);
			optionMyselfSch[i] = op;
		}
		/* 
		 * 他のスケジュール同期ドロップダウン
		 */
		for (i = 0; i < spSyncOtherList.size(); i++) {
			int value = spSyncOtherList.get(i);
			SpinnerOption op = new SpinnerOption(value, arr3[i]);
			optionOtherSch[i] = op;
		}
		
		ArrayAdapter<SpinnerOption> adp0 =null;
		adp0=new ArrayAdapter<SpinnerOption>(this, R.layout.spinner_item,
					optionsMst);
		adp0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSyncMaster.setAdapter(adp0);
		spSyncMaster
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Picking any interval saves at once. onNothingSelected is empty, so
							// losing the selection saves nothing.
							doSaveConfig();
							}
			
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
			
						}
		});
				
		
		ArrayAdapter<SpinnerOption> adp1 =null;
		adp1=new ArrayAdapter<SpinnerOption>(this, R.layout.spinner_item,
					optionMyselfSch);
		adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSyncMyself.setAdapter(adp1);
		spSyncMyself
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							doSaveConfig();
							}
			
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
			
						}
		});
		ArrayAdapter<SpinnerOption> adp2 =null;
		adp2=new ArrayAdapter<SpinnerOption>(this, R.layout.spinner_item,
					optionOtherSch);
		adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSyncOther.setAdapter(adp2);
		spSyncOther
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						doSaveConfig();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
		});
		
		
		//クライアント設定の読み込み
				clientList = ConfigXmlUtility
				.readClientConfigList(CLIENT_LOCAL_URI);
				
				// 0 matches no option value, so a disabled category leaves its spinner at the
				// adapter's default first position.
				int mstTm =0;
				int myselfSchTm =0;
				int otherSchTm=0;
				if(clientList != null){
					for (ClientConfig cc : clientList) {
						String active = cc.getIsActive();
						
						 
						 if (!"1".equals(active)) {
							 boolean masterChk = cc.getMasterChk();
					         boolean myselfSchChk = cc.getMyselfSchChk();
					         boolean otherSchChk= cc.getOtherSchChk();
					         if (masterChk) {
					        		 chbMaster.setChecked(true);
					        	 spSyncMaster.setVisibility(View.VISIBLE);
					        	 // Later qualifying entries overwrite times taken from earlier
					        	 // ones, so the last matching entry decides the selection.
					        	 mstTm=cc.getMasterTime();
					         }
					         if (myselfSchChk) {
								 chbMyself.setChecked(true);
								 myselfSchTm=cc.getMyselfSchTime();
								 spSyncMyself.setVisibility(View.VISIBLE);
							 }
					         if (otherSchChk) {
					        	 chbOther.setChecked(true);
					        	 otherSchTm=cc.getOtherSchTime();
					 			spSyncOther.setVisibility(View.VISIBLE);
					         }
						 }
					}
					 
					// Finds the option whose value, written as a decimal string, equals the stored
					// time. For example, a stored 86400000 selects index 1. If nothing matches,
					// the current selection is kept.
					for(i=0;i<optionsMst.length;i++){
						if(optionsMst[i].getValue().toString().equals(Integer.toString(mstTm))){
							spSyncMaster.setSelection(i);
							break;
						}
					}
					
					for(i=0;i<optionMyselfSch.length;i++){
						if(optionMyselfSch[i].getValue().toString().equals(Integer.toString(myselfSchTm))){
							spSyncMyself.setSelection(i);
							break;
						}
					}
					
					for(i=0;i<optionOtherSch.length;i++){
						if(optionOtherSch[i].getValue().toString().equals(Integer.toString(otherSchTm))){
							spSyncOther.setSelection(i);
							break;
						}
					}
				}
		}
		
	
	/**
	 * 	设置时间栏同步标题
	 */
	private void setTitle() {
		// Each label reads its recorded local sync time from SQLiteSyncTask. For "schedule", true
		// feeds the own-schedule label and false feeds the other-users label.
		Date masterHistory = SQLiteSyncTask.getLocalSyncTimes("master",true);
		Date myselfHistory = SQLiteSyncTask.getLocalSyncTimes("schedule",true);
		Date otherHistory = SQLiteSyncTask.getLocalSyncTimes("schedule",false);

		// マスター部分タイトル
		String masterTime = DateUtility.dateToStringYMDHMS(masterHistory);
		// The formatted time is appended to the shared last-sync prefix string.
		tvKomutenUserDate.setText(getResources().getString(
				R.string.Config_Date_LastSync)
				+ masterTime);
		// 自分スケジュール部分タイトル
		String myselfTime = DateUtility.dateToStringYMDHMS(myselfHistory);
		tvScheduleDate.setText(getResources().getString(
				R.string.Config_Date_LastSync)
				+ myselfTime);
		// 他のスケジュール部分タイトル
		String otherTime = DateUtility.dateToStringYMDHMS(otherHistory);
		tvOtherUserTitle.setText(getResources().getString(
				R.string.Config_Date_LastSync)
				+ otherTime);
	}

	@Override
	public void onSingleClick(View v) {
		// Taps are dispatched by view id. Sync actions disable their trigger and pass it to a
		// dialog, so whichever dialog closes can enable it again. Tab actions start another
		// activity with a slide animation and finish this one.
		switch (v.getId()) {
		case R.id.masterSync:
			ivMasterSync.setEnabled(false);
			showConfirmDialog(ivMasterSync,SYNC_MASTER);
			break;
		case R.id.myselfScheduleSync://个人用户最近同步
			ivMyselfScheduleSync.setEnabled(false);
			showConfirmDialog(ivMyselfScheduleSync,SYNC_MYSELF);
			break;
		case R.id.myselfScheduleSyncPast:
			ivMyselfScheduleSyncPast.setEnabled(false);
			// Past-range syncs ask for a start date first. The confirm dialog opens from the date
			// dialog's radio choice, with the same view and target.
			showFromDateSelectDialog(ivMyselfScheduleSyncPast,SYNC_MYSELF_PAST);
			break;
		case R.id.joinLL:
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			Intent intent =new Intent();
			intent.setClass(this, JoinSettingActivity.class);
			Bundle bundle = new Bundle();
			// The current user numbers go out under "userNo", the same key onActivityResult reads
			// the edited list from.
			bundle.putIntegerArrayList("userNo", joinNo);
			intent.putExtra("editFlag","1");
			intent.putExtra("synFlag","1");
			intent.putExtras(bundle);
			startActivityForResult(intent, JOINCODE);
			break;
		case R.id.otherScheduleSync:
			// Syncing other users needs at least one joined user. With none, only a toast appears
			// and the trigger stays enabled.
			if(joinNo.size()>0){
				ivOtherScheduleSync.setEnabled(false);
				showConfirmDialog(ivOtherScheduleSync,SYNC_OTHER);
				break;
			}
			Toast.makeText(getApplicationContext(),  getString(R.string.Config_Date_NoUser), Toast.LENGTH_LONG).show();
			break;
		case R.id.otherScheduleSyncPast:
			if(joinNo.size()>0){
				ivOtherScheduleSyncPast.setEnabled(false);
				showFromDateSelectDialog(ivOtherScheduleSyncPast,SYNC_OTHER_PAST);
				break;
			}
			Toast.makeText(getApplicationContext(),  getString(R.string.Config_Date_NoUser), Toast.LENGTH_LONG).show();
			break;
		case R.id.otherScheduleReset:
			// Reset does not depend on joined users and skips the date dialog.
			ivOtherScheduleReset.setEnabled(false);
			showConfirmDialog(ivOtherScheduleReset,RESET);
			break;
		case R.id.btn_configdatesyn_day:
			Intent dayIntent = new Intent();
			dayIntent.setClass(this, DayTimeActivity.class);
			this.startActivity(dayIntent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			// Before finishing, the destination tab's background replaces the settings tab's.
			this.configBtn.setBackgroundResource(R.drawable.btn_config_d);
			this.dayBtn.setBackgroundResource(R.drawable.btn_day_ot);
			finish();
			break;
		case R.id.btn_configdatesyn_week:
			Intent weekIntent = new Intent();
			weekIntent.setClass(this, WeekActivity.class);
			this.startActivity(weekIntent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			this.configBtn.setBackgroundResource(R.drawable.btn_config_d);
			this.weekBtn.setBackgroundResource(R.drawable.btn_week_ot);
			finish();
			break;
		case R.id.btn_configdatesyn_month:
			Intent monthIntent = new Intent();
			monthIntent.setClass(this, MonthActivity.class);
			this.startActivity(monthIntent
					);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			this.configBtn.setBackgroundResource(R.drawable.btn_config_d);
			this.monthBtn.setBackgroundResource(R.drawable.btn_month_ot);
			finish();
			break;
		case R.id.btn_configdatesyn_overview:
			Intent overViewIntent = new Intent();
			overViewIntent.setClass(this, SearchActivity.class);
			this.startActivity(overViewIntent
					);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			this.configBtn.setBackgroundResource(R.drawable.btn_config_d);
			this.overviewBtn
					.setBackgroundResource(R.drawable.btn_overview_ot);
			finish();
			break;
		case R.id.btn_configdatesyn_todo:
			Intent toDoIntent = new Intent();
			toDoIntent.setClass(this, ToDoActivity.class);
			this.startActivity(toDoIntent
					);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			this.configBtn.setBackgroundResource(R.drawable.btn_config_d);
			this.todoBtn.setBackgroundResource(R.drawable.btn_todo_ot);
			finish();
			break;
		case R.id.btn_configdatesyn_config:
			Intent configIntent = new Intent();
			configIntent.setClass(this, ConfigActivity.class);
			this.startActivity(configIntent
					);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			finish();
			break;
		case R.id.btn_config_back:
			// 戻るボタン
			Intent configIntent1 = new Intent();
			// Back goes to ConfigActivity, the same destination as the settings tab.
			configIntent1.setClass(this, ConfigActivity.class);
			this.startActivity(configIntent1);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			finish();
			break;
		}
	}
	
	/**
	 * Opens the start-date dialog for a past-range target. Cancelling it, for example with the
	 * device back key, enables the trigger view again.
	 */
	public void showFromDateSelectDialog(View view,final int target) {
		fromDateSelectDialog sdDialog = new fromDateSelectDialog(ConfigDataSynActivity.this, R.style.textDialog, view , target);
		sdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				view.setEnabled(true);
			}
		});
		sdDialog.show();
	}
	
    /**
     * A three-choice start-date dialog. It keeps the trigger view and target so that a choice can
     * lead straight to the confirm dialog.
     */
    public class fromDateSelectDialog extends Dialog {
    	
    	private View view;
    	
    	private int target = 0;
    	
        public fromDateSelectDialog(Context _context) {
            super(_context);
        }

        public fromDateSelectDialog(Context _context, int _theme) {
            super(_context, _theme);
        }
        
        /**
         * Only this constructor sets the view and target that the dialog's buttons use.
         */
        public fromDateSelectDialog(Context _context, int _theme, View _view , int _target) {
            super(_context, _theme);
            view = _view;
            target = _target;
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {

        	final String text1 = getResources().getString(R.string.Config_Date_befor7Days);
        	final String text2 = getResources().getString(R.string.Config_Date_befor15Days);
        	final String text3 = getResources().getString(R.string.Config_Date_befor1Month);
            
            super.onCreate(savedInstanceState);
            setContentView(R.layout.rgdialogview);
            
            // Labels are stored in the order 7 days, 15 days, one month. Indexes 0 to 2 go to the
            // this, before and all text views further down.
            ArrayList<String> titleList = new ArrayList<String>();
    		if (titleList != null)
    		{
    			titleList.clear();

    			titleList.add(text1);
    			titleList.add(text2);
    			titleList.add(text3);
    		}
    		
    		
            Button diss = (Button) findViewById(R.id.btn_back_dialog);
        	
        	final RadioGroup rg = (RadioGroup) findViewById(R.id.rg_dialog_rg);
        	final RadioButton r1 = (RadioButton) findViewById(R.id.rb_dialog_this);
        	final RadioButton r2 = (RadioButton) findViewById(R.id.rb_dialog_before);
        	final RadioButton r3 = (RadioButton) findViewById(R.id.rb_dialog_all);
        	setRdBtn(r1);
        	setRdBtn(r2);
        	setRdBtn(r3);
        	
        	TextView tvAll = (TextView)findViewById(R.id.tv_dialog_all);
        	TextView tvBefore = (TextView)findViewById(R.id.tv_dialog_before);
        	TextView tvThis = (TextView)findViewById(R.id.tv_dialog_this);
        	TextView tvTitle = (TextView)findViewById(R.id.titleText);
        	
        	// A choice stores the start date in the session, closes this dialog and then opens the
        	// confirm dialog. The date is therefore in the session before the confirm dialog can
        	// start any sync.
        	rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
		    		// 选中BOX时触发相应事件
					switch (checkedId) { 
						// rb_dialog_this matches the 7-day label, rb_dialog_before the 15-day
						// label and rb_dialog_all the one-month label.
						case R.id.rb_dialog_this: 
							ConfigDataSynActivity.this.putSyncfromDateTimeToSession(BEFORE_7_DAYS);
							dismiss();
							break; 
						case R.id.rb_dialog_before: 
							ConfigDataSynActivity.this.putSyncfromDateTimeToSession(BEFORE_15_DAYS);
							dismiss();
							break; 
						case R.id.rb_dialog_all: 
							ConfigDataSynActivity.this.putSyncfromDateTimeToSession(BEFORE_1_MONTH);
							dismiss();
							break; 
						default: 
							break; 
					}
					ConfigDataSynActivity.this.showConfirmDialog(view,target);
				}
        	});
        	// dismiss() does not call the cancel listener, so this button enables the trigger view
        	// itself.
        	diss.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
						dismiss();
						view.setEnabled(true);
				}
			});	
        	tvAll.setText(titleList.get(2));
        	tvBefore.setText(titleList.get(1));
        	tvThis.setText(titleList.get(0));
        	tvTitle.setText(getString(R.string.Config_Date_SyncFromDate)); 
        }
    }
	
    /**
     * Asks for confirmation before any sync or reset. Because the dialog is not cancelable, only
     * OK or Cancel can close it, and both enable the trigger view again. OK sends SYNC_MASTER to
     * doMasterSync, the four schedule targets to doScheduleSync and RESET to doScheduleReset; any
     * other target does nothing.
     */
    public void showConfirmDialog(final View view,final int target) {

    	String logMsg = null;
    	// Only the reset target gets the clear message.
    	if(RESET == target){
    		logMsg = getString(R.string.Common_ClearMessage);	
    	}else{
    		logMsg = getString(R.string.Common_DoSync);		
    	}
    	
    	Dialog dialog = new AlertDialog.Builder(ConfigDataSynActivity.this)
		.setTitle(logMsg)
		.setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.setEnabled(true);
				if(target == SYNC_MASTER){
					doMasterSync();
				}else if(SYNC_MYSELF == target) {				
					doScheduleSync(target);		
				}else if(SYNC_MYSELF_PAST == target) {						
					doScheduleSync(target);	
				}else if(SYNC_OTHER == target) {					
					doScheduleSync(target);
				}else if(SYNC_OTHER_PAST == target) {			
					doScheduleSync(target);
				}else if(RESET == target) {									
					doScheduleReset();
				}
			}
		})
		.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.setEnabled(true);
				dialog.dismiss();
			}
		})
		.setCancelable(false)
		.create();

    	dialog.show();
    }
	
    /**
     * マスター同期処理実行
     */
    private void doMasterSync() {
        // execute needs an argument array. DoMasterSyncTask ignores the empty string it receives.
        DoMasterSyncTask task = new DoMasterSyncTask();
        task.execute("");
    }
    /**
     * スケジュール同期処理実行
     */
    private void doScheduleSync(int target) {
        DoScheduelSyncTask task = new DoScheduelSyncTask();
        // The target is sent as its decimal string, for example SYNC_OTHER_PAST as "21", and
        // doInBackground parses it back.
        task.execute(String.valueOf(target));
    }
    /**
     * リセット同期処理実行
     */
    private void doScheduleReset() {
    	
    	// Local schedules are cleared here on the calling thread. Only after that does the task
    	// pull masters and schedules again.
    	Session session = MainApplication.getSession();
		String dbName = session.getString("dbName");
        ScheduleDao scheduleDao = new ScheduleDao(dbName);
        scheduleDao.clearSchedule();   	
    	
    	DoMasterAndScheduleSyncTask task = new DoMasterAndScheduleSyncTask();
        task.execute("");
    }
	/**
	 * 
	 * @Title: doSaveConfig
	 * @Description: 同期設定を保存
	 */
	private void doSaveConfig() {
		// Copies the checkbox states and spinner values into the first config entry whose active
		// flag is "0", and mirrors them into the session. It then rewrites sync history from
		// joinNo, restarts BackgroundService and writes the XML. A time is stored only while its
		// checkbox is on, so turning a category off keeps its previous time in the entry and in
		// the session.
		Calendar c = Calendar.getInstance();
		Date date = c.getTime();
		String localSysTime = DateUtility.DATE_FORMAT_YMDHMS
				.format(date);
		
		Session session = MainApplication.getSession();
		
		Boolean masterChk = chbMaster.isChecked();
		// Every spinner must already have its adapter from setDropDown, because each selected item
		// is cast to SpinnerOption and its value parsed as an int.
		int masterT = Integer.parseInt(((SpinnerOption) spSyncMaster.getSelectedItem()).value.toString());
		Boolean myselfSchChk = chbMyself.isChecked();
		int myselfScheduleT = Integer.parseInt(((SpinnerOption) spSyncMyself.getSelectedItem()).value.toString());
		Boolean otherSchChk = chbOther.isChecked();
		int otherScheduleT = Integer.parseInt(((SpinnerOption) spSyncOther.getSelectedItem()).value.toString());
		
		if (clientList != null) for (ClientConfig cc : clientList) {
			// The break below limits the update to the first entry with flag "0". Other entries
			// are written back unchanged.
			if ("0".equals(cc.getIsActive())) {
				
				cc.setMasterChk(masterChk);
				session.put("masterChk", masterChk.booleanValue());
				if(masterChk){
					cc.setMasterTime(masterT);
					session.put("masterTime", masterT);
				}
				cc.setMyselfSchChk(myselfSchChk);
				session.put("myselfSchChk", myselfSchChk.booleanValue());
				if(myselfSchChk){
					cc.setMyselfSchTime(myselfScheduleT);
					session.put("myselfSchTime", myselfScheduleT);
				}
				cc.setOtherSchChk(otherSchChk);
				session.put("otherSchChk", otherSchChk.booleanValue());
				if(otherSchChk){
					cc.setOtherSchTime(otherScheduleT);
					session.put("otherSchTime", otherScheduleT);
				}
				
				cc.setModifyDatetime(localSysTime);
				
				break;
			}
		}
		// Runs on every save, so each checkbox or spinner change also rebuilds the other-users
		// sync history from joinNo.
		saveSyncHistory(joinNo);
		
		// The service is stopped and registered again after the entry and the session are updated.
		// The XML file is written after that.
		BackgroundService.stop(this);
		BackgroundService.register(this);
		if (clientList != null) ConfigXmlUtility.writeClientConfigList(clientList, CLIENT_LOCAL_URI);
		
	}
	
	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks whether to exit. OK stops BackgroundService, calls restartPackage for this
		// package and finishes. Returning true consumes Back, and every other key returns false
		// without reaching the superclass handler.
		boolean flag = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Dialog dialog = new AlertDialog.Builder(ConfigDataSynActivity.this)
				.setTitle(getString(R.string.Common_Exit))
				.setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				    	 BackgroundService.stop(ConfigDataSynActivity.this);
						 ActivityManager am = (ActivityManager) ConfigDataSynActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
						 am.restartPackage(ConfigDataSynActivity.this.getPackageName());
						 ConfigDataSynActivity.this.finish();
					}
				})
				.setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {	
						
					}
				})
				.create();

	    	dialog.show();
	    	
			flag = true;
		}
		else
		{
			flag = false;
		}
		
		return flag;
	}
	
	/**
	 * 设置参加 用户
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, for any requestCode, and the edited list replaces joinNo.
		// doSaveConfig then writes it into sync history, and after that
		// DoJoinUsersScheduleSyncTask pulls future schedules for other users.
		if(resultCode==RESULT_OK){
			joinNo=data.getExtras().getIntegerArrayList("userNo");
			joinTv.setText(String.valueOf(joinNo.size())+getResources().getString(R.string.Config_Date_People));
			super.onActivityResult(requestCode, resultCode, data);
			
			//追加・編集・削除場合はUPDATE
			doSaveConfig();
			DoJoinUsersScheduleSyncTask task = new DoJoinUsersScheduleSyncTask();
	        task.execute("");

		}
	}
	/**
	 * 保存同期记录
	 * @param newIdList
	 */
   	private void saveSyncHistory(ArrayList<Integer> newIdList){
   		// A null list returns before anything changes. Otherwise every existing row for the
   		// logged-in user is flagged deleted, and each number in newIdList is either revived, when
   		// findByKey returns a row, or saved as a new row with flag 0. For example, with joined
   		// users 5 and 8 changed to 8 and 9, rows 5 and 8 get flag 1, row 8 goes back to 0 if
   		// findByKey returns it, and 9 is saved as new. An empty list leaves every row flagged
   		// deleted.
   		if(newIdList == null){
   			return;
   		}
   			Session session = MainApplication.getSession();
   			String dbName = session.getString("dbName");
   		 	SyncHistoryDao dao =new SyncHistoryDao(dbName);
   			int loginKoumutenUserNo=session.getInt("loginKoumutenUserNo");
   			ArrayList<SyncHistory> pastSyncHistoryList =dao.findOtherSchedule(loginKoumutenUserNo);
   		if(pastSyncHistoryList != null){
   			for(SyncHistory history : pastSyncHistoryList){
   				history.setDeleteFlg(1);
   			}
   		}
   			if(pastSyncHistoryList.size()>0){
   				dao.update(pastSyncHistoryList);
   			}
   			ArrayList<SyncHistory> newSyncHistoryList =new ArrayList<SyncHistory>();
   			for(Integer koumutenUserNo : newIdList){
   				SyncHistory history=new SyncHistory();
   				history.setLoginKoumutenUserNo(loginKoumutenUserNo);
   				history.setKoumutenUserNo(koumutenUserNo);
   				history.setSyncName("schedule");
   				history.setDeleteFlg(0);
   				history.setRemoteMinSyncDatetime("");
   				history.setRemoteMaxSyncDatetime("");
   				history.setLocalSyncDatetime("");
   				newSyncHistoryList.add(history);	
   			}
   			ArrayList<SyncHistory> saveList = new ArrayList<SyncHistory>();
			ArrayList<SyncHistory> updateList = new ArrayList<SyncHistory>();
			for (SyncHistory history : newSyncHistoryList) {
				// The row found by findByKey is the one updated, not the new object, so its stored
				// sync times are kept.
				SyncHistory syncHistory = dao.findByKey(history);
				if (syncHistory == null) {
					saveList.add(history);
				} else {
					syncHistory.setDeleteFlg(0);
					updateList.add(syncHistory);
				}
			}
			if (saveList.size() > 0) {
				dao.save(saveList);
			}
			if (updateList.size() > 0) {
				dao.update(updateList);
			}
   		 
   		 }
   	 
    /**
     * Uses the same drawable as the radio button image and as its left compound drawable, with
     * padding taken from a dimension resource.
     */
    private void setRdBtn(RadioButton radioButton) {
        radioButton.setButtonDrawable(R.drawable.rb_btn_click);
        radioButton.setCompoundDrawables(
            getResources().getDrawable(R.drawable.rb_btn_click),
            null,
            null,
            null);
        radioButton.setCompoundDrawablePadding(
            getResources().getDimensionPixelSize(
            R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
    }
    
    /**
     * Stores a start date as a year-month-day string under "syncFromDateTime". The day options
     * subtract with Calendar.DATE. The month option uses Calendar.MONTH, which clamps the day, so
     * from March 31 the result is the last day of February rather than 30 days back. An unknown
     * flag stores today's date.
     */
    private void putSyncfromDateTimeToSession(int beforeFlag) {
    	Session session = MainApplication.getSession();
    	Date date = new Date();
  	  	Calendar canlandar = Calendar.getInstance();
  	  	canlandar.setTime(date);
	  	if (beforeFlag == BEFORE_7_DAYS) {
	  		canlandar.add(Calendar.DATE, BEFORE_7_DAYS);
	  	} else if (beforeFlag == BEFORE_15_DAYS) {
	  		canlandar.add(Calendar.DATE, BEFORE_15_DAYS);
	  	} else if (beforeFlag == BEFORE_1_MONTH) {
	  		canlandar.add(Calendar.MONTH, -1);
	  	}
    	session.put("syncFromDateTime", DateUtility.calendarToStringYMD(canlandar));
    }
    
    /**
     * マスターとスケジュール同期タスク
     *
     */
    class DoMasterAndScheduleSyncTask extends AsyncTask<String, Void, Object> {
    	@Override
    	protected void onPreExecute() {
    		showProgressDialog(R.string.Common_LoadingMessageSchedule);
    		super.onPreExecute();
    	}

    	@Override
    	protected Object doInBackground(String... params) {

    		// Runs a manual sync of masters and schedules in future mode. This follows the clear
    		// done in doScheduleReset.
    		SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MASTERS_SCHEDULE, SQLiteSyncTask.MODE_FUTURE);
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Object result) {
    		// When the sync ends, the app moves to DayTimeActivity and this screen finishes. The
    		// progress dialog is dismissed and the labels refreshed after that call.
    		Intent intent = new Intent(ConfigDataSynActivity.this, DayTimeActivity.class);
            
            startActivity(intent);
            finish();
    		dismissProgressDialog();
    		setTitle();
    	}
    }
    
    /**
     * マスター同期タスク
     *
     */
    class DoMasterSyncTask extends AsyncTask<String, Void, Object> {
    	@Override
    	protected void onPreExecute() {
    		showProgressDialog(R.string.Common_LoadingMessageMaster);
    		super.onPreExecute();
    	}

    	@Override
    	protected Object doInBackground(String... params) {
            // With no connection no sync runs, but onPostExecute still closes the progress dialog
            // and refreshes the labels.
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            
            if (isInternetPresent) {
            	SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MASTERS, SQLiteSyncTask.MODE_NONE);
            }   		
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Object result) {
    		dismissProgressDialog();
    		setTitle();
    	}
    }

    
    
    /**
     * スケジュール同期タスク
     *
     */
    class DoScheduelSyncTask extends AsyncTask<String, Void, Object> {
    	@Override
    	protected void onPreExecute() {
    		showProgressDialog(getString(R.string.Common_LoadingMessageSchedule));
    		super.onPreExecute();
    	}

    	@Override
    	protected Object doInBackground(String... params) {
        	
    		// Parses the decimal string that doScheduleSync passed in.
    		int target = Integer.parseInt(params[0]);
    		
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            
            if (isInternetPresent) {
        		// SYNC_MYSELF and SYNC_OTHER use MODE_MODIFIED, with TASK_SCHEDULE and TASK_OTHER.
        		// The two past targets use MODE_PAST, with TASK_MYSELF and TASK_OTHER. Any other
        		// target runs nothing.
        		if(SYNC_MYSELF == target) {
        			SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_SCHEDULE, SQLiteSyncTask.MODE_MODIFIED); 
        		}else if(SYNC_MYSELF_PAST == target) {
        			SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MYSELF, SQLiteSyncTask.MODE_PAST);       			
        		}else if(SYNC_OTHER == target) {
	                SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_OTHER, SQLiteSyncTask.MODE_MODIFIED);       			
	                
        		}else if(SYNC_OTHER_PAST == target) {
	                SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_OTHER, SQLiteSyncTask.MODE_PAST);       			
	                
        		}
                
            }
    		
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Object result) {
    		dismissProgressDialog();
    		setTitle();
    	}
    }
    
    /**
     * Runs after the joined-user list changes. When connected it pulls future schedules for other
     * users; it then restarts BackgroundService and writes the client config XML before closing
     * the progress dialog and refreshing the labels.
     */
    class DoJoinUsersScheduleSyncTask extends AsyncTask<String, Void, Object> {
    	@Override
    	protected void onPreExecute() {
    		showProgressDialog(R.string.Common_LoadingMessageScheduleLarge);
    		super.onPreExecute();
    	}

    	@Override
    	protected Object doInBackground(String... params) {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            
            if (isInternetPresent) {
            	SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_OTHER, SQLiteSyncTask.MODE_FUTURE); 
            }   		
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Object result) {
    		
    		
            // As in doSaveConfig, the service is stopped and registered again, here after the sync
            // has finished.
            BackgroundService.stop(ConfigDataSynActivity.this);
    		BackgroundService.register(ConfigDataSynActivity.this);
    		if (clientList != null) ConfigXmlUtility.writeClientConfigList(clientList, CLIENT_LOCAL_URI);
    		
    		
    		dismissProgressDialog();
    		setTitle();
    	}
    }
    
}
