/*
 * Runs a connection-settings screen where the user either works offline or signs in to a host
 * chosen from a local host list. initViews and setListener switch which panels and buttons are
 * visible based on the radio choice and on whether the session already holds a hostUrl. Each
 * action button goes through the confirmation dialog in showDialogOpt before doOffLine, doLogon or
 * doLogout runs. Those methods and the three chained tasks share the clientConfig, hostConfig and
 * clientConfigList fields, fill the same session keys and rewrite Client_Config.xml. A login runs
 * in order DoAuthTask, then DoSyncTask, then MasterServiceTask, and ends on DayTimeActivity.
 */
package jp.co.pribevel.chronom.act;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.android.utility.HttpUtility;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.adapter.AdapterFactory;
import jp.co.pribevel.chronom.database.entity.ClientConfig;
import jp.co.pribevel.chronom.database.entity.HostConfig;
import jp.co.pribevel.chronom.database.entity.KomutenUser;
import jp.co.pribevel.chronom.json.LoginInfoJ;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.service.ConnectionDetector;
import jp.co.pribevel.chronom.service.SQLiteSyncTask;
import jp.co.pribevel.chronom.utility.ConfigXmlUtility;
import jp.co.pribevel.chronom.utility.DateUtility;
import jp.co.pribevel.chronom.widget.SpinnerOption;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 接続設定画面
 */
public class ConfigConnectActivity extends AbstractActivity {
	/** 接続設定 確定ボタン **/
	private Button BTN_CONFIRM;
	/** 接続設定 クリアボタン **/
	private Button BTN_REMOVE;
	/** 接続設定 認証ボタン **/
	private Button BTN_CERT;
	/** 接続設定 新規設定画面レイアウト **/
	private LinearLayout TLAY_LOGIN;
	/** 接続設定 情報レイアウト **/
	private TableLayout TLAY_LOGIN_OK;
	/** 接続設定 radioGroup **/
	private RadioGroup RDO_GROUP;
	/** 接続設定 rb_0 **/
	private RadioButton RDO_0;
	/** 接続設定 rb_1 **/
	private RadioButton RDO_1;
	/** 接続設定 タイトル **/
	private TextView TV_TITLE;
	/** 接続設定 ホストURL **/
	private EditText EDT_HOST_NM;
	/** 接続設定 HTTPサーバーID **/
	private EditText EDT_HTTPS_ID;
	/** 接続設定 ユーザーID **/
	private EditText EDT_USER_ID;
	/** 接続設定 ユーザーPW **/
	private EditText EDT_USER_PWD;
	/** 接続設定 ホストURL **/
	private TextView TV_HOST_NM;
	/** 接続設定 ユーザーID **/
	private TextView TV_USER_ID;
	/** 接続設定 戻るボタン **/
	private Button BTN_BACK;
    /**ローカルXMLファイルパス **/
    private String HOST_LOCAL_URI;
    /**
     * Path of Client_Config.xml in the app files directory, set in initValues; doOffLine, doLogon
     * and doLogout read it, and doOffLine, doLogout and DoAuthTask write it.
     */
    private String CLIENT_LOCAL_URI;
	/**ホスト構成リスト**/
	private ArrayList<HostConfig> hostList;
    /**ホスト構成**/
    private HostConfig hostConfig;
    /**クライアント構成リスト**/
    private ArrayList<ClientConfig> clientConfigList;
    /**クライアント構成**/
    private ClientConfig clientConfig;
    /**
     * Written on the DoAuthTask worker thread; it ends true only when the response is non-null,
     * has status 1 and has at least one record.
     */
    private boolean isLoginOK = false;
	
	@Override
    protected int getLayoutId() { 
        return R.layout.configconnect; 
	} 
	
	 /**
	  * Android accepts requestWindowFeature only before the content view is set, and the custom
	  * title must be requested here so that setFeatureInt in initViews can install the title
	  * layout.
	  */
	 @Override
      protected void setCustomTitleView() {
		//タイトルバー表示
	     requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    } 
	 
	@Override
	protected void initViews() {

        // タイトルを出す
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This works only because FEATURE_CUSTOM_TITLE was requested earlier in
        // setCustomTitleView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.configtitlebar);
      /** 接続設定 Btn確定 */
      BTN_CONFIRM = (Button) findViewById(R.id.btn_config_confirm);
      /** 接続設定 Btnクリア */
      BTN_REMOVE = (Button) findViewById(R.id.btn_config_remove);
      /** 接続設定 BtnCER */
      BTN_CERT = (Button) findViewById(R.id.btn_config_certification);
      /** 接続設定 レイアウト */
      TLAY_LOGIN = (LinearLayout) findViewById(R.id.tl_configconnect_login);
      /** 接続設定 レイアウト_OK */
      TLAY_LOGIN_OK = (TableLayout) findViewById(R.id.tl_configconnect_loginSuccess);
      /** 接続設定 RadioGroup */
	  RDO_GROUP = (RadioGroup) findViewById(R.id.rg_config_radioGroup1);
	    /** 接続設定 rb_0 */
	  RDO_0 = (RadioButton) findViewById(R.id.rb_config_radio0);
	   /** 接続設定 rb_1 */
	  RDO_1 = (RadioButton) findViewById(R.id.rb_config_radio1);
	  
	  // Both radio buttons get the same drawable and padding from setRdBtn so they look alike.
	  setRdBtn(RDO_1);
	  setRdBtn(RDO_0);
	  
	    /** 接続設定 戻るBtn */
	  BTN_BACK = (Button) findViewById(R.id.btn_config_back);
      /** 接続設定 タイトル */
      TV_TITLE = (TextView) findViewById(R.id.tv_config_title);
      TV_TITLE.setText(getResources().getString(R.string.Config_ConnectSetting1));
	  /** 接続設定 ホストNm */
	  EDT_HOST_NM = (EditText) findViewById(R.id.host);
	  /** 接続設定 ユーザID */
	  EDT_USER_ID = (EditText) findViewById(R.id.username);
	  /** 接続設定 ユーザPwd */
	  EDT_USER_PWD = (EditText) findViewById(R.id.userpassword);
	  /** 接続設定 httpsID */
	  EDT_HTTPS_ID = (EditText) findViewById(R.id.httpsId);
	  // 接続設定 ホストNm 
	  EDT_HOST_NM.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
	  /** 接続設定 httpsID */
	  EDT_HTTPS_ID.setInputType(InputType.TYPE_CLASS_TEXT);
	  // 接続設定 ユーザID 
	  EDT_USER_ID.setInputType(InputType.TYPE_CLASS_TEXT);
	  /** 接続設定 ホストNm */
	  TV_HOST_NM = (TextView) findViewById(R.id.lbl_config_hostNm);
	  /** 接続設定 ユーザID */
	  TV_USER_ID = (TextView) findViewById(R.id.lbl_config_userId);
	  
	  // 選択状態によって、表示非表示処理を行う。
	  String hostUrl = MainApplication.getSession().getString("hostUrl");
	    //初回起動（hostUrl無し）
		if(hostUrl == null || "".equals(hostUrl)) {
		    // With no stored hostUrl, treated as a first launch, the offline choice is preselected
		    // and only the confirm button stays visible, disabled and drawn with the disabled
		    // background; the login form, certify button, info panel and clear button are hidden.
		    RDO_0.setChecked(true);
			// 接続設定 Btn確定
		    BTN_CONFIRM.setEnabled(false);
			BTN_CONFIRM.setVisibility(View.VISIBLE);
			BTN_CONFIRM.setBackgroundResource(R.drawable.cofim_disabled);
		    TLAY_LOGIN.setVisibility(View.GONE);
		    BTN_CERT.setVisibility(View.GONE);
		    TLAY_LOGIN_OK.setVisibility(View.GONE); 
		    BTN_REMOVE.setVisibility(View.GONE); 
		    
		}else {
		//（送信状態選択）
		    RDO_1.setChecked(true);
		    // With a stored hostUrl, the offline choice is disabled and the info panel and clear
		    // button are shown. The user can then only disconnect or switch to the login form.
		    RDO_0.setEnabled(false);
		    BTN_CONFIRM.setVisibility(View.GONE);
			TLAY_LOGIN.setVisibility(View.GONE);
		    BTN_CERT.setVisibility(View.GONE);
			TLAY_LOGIN_OK.setVisibility(View.VISIBLE); 
		    BTN_REMOVE.setVisibility(View.VISIBLE); 
		}
    } 
	
	
	// 初期化処理 
	@Override
	protected void initValues() {

	//ローカルxmlファイルを読込	
    HOST_LOCAL_URI = getFilesDir().getPath() + "/Host_Config.xml";
    // Both config files live in the app's private files directory; the same two paths are reused
    // by every read and write below.
    CLIENT_LOCAL_URI = getFilesDir().getPath() + "/Client_Config.xml";	
		

	// Any failure while reading the host list is only printed. The screen still opens, but the
	// info labels keep their layout text.
	try {
			

     	// ホスト設定情報リスト　取得 
         hostList = ConfigXmlUtility.readHostConfigList(HOST_LOCAL_URI, true);
			
		// A null host list skips the label filling; hostList is kept as returned for doLogon's
		// host lookup.
		if(hostList != null){
	
			//ミドルセッションにより、接続部分の表示内容変化チェック 
			 Session session = MainApplication.getSession();
			 // hostCd and selectedUserNo come from the session written by doOffLine or DoAuthTask.
			 // The host entry whose code matches fills the info panel: for example, session hostCd
			 // "A1" and an entry ("A1", "Main") show "Main" as host name next to the stored user
			 // id.
			 String hostCd = session.getString("hostCd");
	         String userID = session.getString("selectedUserNo");
	      
			// One SpinnerOption per host, pairing code and name, in hostList order.
			SpinnerOption[] hostOptions = new SpinnerOption[hostList.size()];
			for (int i = 0; i < hostList.size(); i++) {
			HostConfig hc = hostList.get(i);				
			String strHostCd = hc.getHostCd(); 
			String strHostNm = hc.getHostNm(); 
			// A null session hostCd never matches, so the labels stay unchanged; if several
			// entries share the code, the last one's name wins.
			if(strHostCd.equals(hostCd)) {
				TV_USER_ID.setText(userID);
				TV_HOST_NM.setText(strHostNm);
			}
			
	        SpinnerOption itemOption = new SpinnerOption(strHostCd,strHostNm);
            hostOptions[i] = itemOption;
		  }
	    }			
		
		} catch (Exception e) {
		e.printStackTrace();
		} 
    } 

     /**
      * リスナー設定 
      */
	@Override
    protected void setListener() {
		 // The activity itself listens for all four buttons; their ids are the cases handled in
		 // onSingleClick.
		 BTN_CONFIRM.setOnClickListener(this); 
		 BTN_REMOVE.setOnClickListener(this); 
		 BTN_CERT.setOnClickListener(this); 
		 BTN_BACK.setOnClickListener(this);
		 // ラジオボタンのチェック状態が変化した時のリスナ
		 RDO_GROUP.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 // Both null and an empty hostUrl count as "no connection" in the checks below.
				 String isValid = null;
				 if(MainApplication.getSession().getString("hostUrl") != null) {
					 isValid = MainApplication.getSession().getString("hostUrl");
				}
				// Offline choice: everything except the confirm button is hidden. The button is
				// enabled only when a hostUrl is stored; otherwise it is disabled and gets the
				// disabled background, which enabling later does not reset.
				if (checkedId == RDO_0.getId()) {
				    // ｢接続設定：ON｣が選択されたとき
					TLAY_LOGIN.setVisibility(View.GONE);
					TLAY_LOGIN_OK.setVisibility(View.GONE);
					BTN_REMOVE.setVisibility(View.GONE); 
					BTN_CERT.setVisibility(View.GONE);
					BTN_CONFIRM.setVisibility(View.VISIBLE);
					if(isValid != null && !"".equals(isValid)) {
						BTN_CONFIRM.setEnabled(true);
					}else {
						BTN_CONFIRM.setEnabled(false);
						BTN_CONFIRM.setBackgroundResource(R.drawable.cofim_disabled);
					}
				} else if (checkedId == RDO_1.getId()) {
				    // ｢接続設定：OFF｣が選択されたとき
				    TLAY_LOGIN.setVisibility(View.VISIBLE);
					// Login choice: the input form and certify button appear, and the info panel,
					// confirm and clear buttons are hidden.
					BTN_CERT.setVisibility(View.VISIBLE);
					TLAY_LOGIN_OK.setVisibility(View.GONE);
				    BTN_CONFIRM.setVisibility(View.GONE);
				    BTN_REMOVE.setVisibility(View.GONE); 
				}
			}
	    });
    } 
	
	 
	@Override
    public void onSingleClick(View v) {
        // Any exception from a click is printed and swallowed, so the screen stays open.
        try{
        Intent dayIntent = new Intent();
        switch (v.getId()) { 
	        // Each action button disables itself before its dialog opens, so a second tap cannot
	        // queue another dialog. The dialog re-enables it on OK or Cancel. The type string must
	        // match one of the literals tested in showDialogOpt.
	        case R.id.btn_config_confirm: 
	        	// オフライン処理・共有説明ダイアログを出すする
	        	BTN_CONFIRM.setEnabled(false);
	        	showDialogOpt(ConfigConnectActivity.this,"",BTN_CONFIRM,"doOffline");  
	       	break; 
	        case R.id.btn_config_remove:
	        	// 接続解除処理・共有説明ダイアログを出すする
	        	BTN_REMOVE.setEnabled(false);
	        	showDialogOpt(ConfigConnectActivity.this,"",BTN_REMOVE,"doLogout");
	        	break;
	        case R.id.btn_config_certification:
	        	// 接続認証処理・共有説明ダイアログを出すする
	        	BTN_CERT.setEnabled(false);
	        	showDialogOpt(ConfigConnectActivity.this,"",BTN_CERT,"doLogon");  
	        	break;
	        // overridePendingTransition has to follow startActivity to apply the slide animation.
	        // finish removes this screen so Back does not return to it.
	        case R.id.btn_config_back:
	        	// 戻る
			    dayIntent.setClass(this, ConfigActivity.class);
				startActivity(dayIntent);
				overridePendingTransition(R.anim.push_left_in, 
						R.anim.push_left_out);
				finish();
	         	break;
        }
    	} catch (Exception e) {
		e.printStackTrace();
		} 
    } 
	

//   オフライン処理
	private void doOffLine() {
		//既存構成ファイルを読込
		clientConfigList = ConfigXmlUtility.readClientConfigList(CLIENT_LOCAL_URI);
	    
	    //既存ファイル内のアクティブステータスを更新
		boolean isExist = false;
	    // One timestamp in DATE_FORMAT_YMDHMS serves as the modify time, and as the create time
	    // for a new entry.
	    Calendar c = Calendar.getInstance();
	    Date date = c.getTime();
	    String localSysTime = DateUtility.DATE_FORMAT_YMDHMS.format(date);
		// A missing or unreadable client file yields an empty list, so the offline entry is then
		// created from scratch.
		if (clientConfigList == null) {
			clientConfigList = new ArrayList<ClientConfig>();
		}
		// Every entry is first marked "1" (inactive), so that at most the offline entry chosen
		// below carries the active mark "0".
		for ( ClientConfig other : clientConfigList) {
			other.setIsActive("1");
		}
		// The offline entry is the first one whose trimmed host code is empty; it is reactivated
		// with a fresh modify time, and the break stops at that first match.
		for ( ClientConfig cc : clientConfigList) {
			String hostCd = cc.getHostCd().trim();
	        if("".equals(hostCd)) {
				cc.setIsActive("0");
				cc.setModifyDatetime(localSysTime);
				this.clientConfig = cc;
				isExist = true;
				break;
	        }
		}		

		//既存に無い場合、新規登録
	  if(!isExist) {
			// New offline entry with empty credentials and host, database "default", sync checks
			// off and 300000 for both schedule times. Its id is the list size plus one, so two
			// existing entries give id "3".
			clientConfig = new ClientConfig();
			this.clientConfig.setUserId("");
			clientConfig.setUserPwd("");
			clientConfig.setHostCd("");
			clientConfig.setHttpsId("");
			clientConfig.setIsActive("0");
			clientConfig.setClientDb("default");
			clientConfig.setClientId(Integer.toString(clientConfigList.size() + 1));
			clientConfig.setMasterChk(false);
			clientConfig.setMasterTime(0);
			clientConfig.setMyselfSchChk(false);
			clientConfig.setMyselfSchTime(5 * 60 * 1000);
			clientConfig.setOtherSchChk(false);
			clientConfig.setOtherSchTime(5 * 60 * 1000);
			clientConfig.setCreateDatetime(localSysTime);
			clientConfig.setModifyDatetime(localSysTime);
			clientConfig.setWeekStyle("5");
			clientConfig.setStartSyncDate("");
			clientConfigList.add(clientConfig);
	  }
		// 構成情報をファイルに保存
		ConfigXmlUtility.writeClientConfigList(clientConfigList, CLIENT_LOCAL_URI);
		//オフライン処理
		// 構成情報をセッションに保存
		int koumutenNo = -1;
		// Offline session values: -1 numbers and empty names. hostUrl is set to "", which
		// initViews treats as a first launch the next time this screen opens.
		String koumutenNm = "";
		int koumutenUserNo = -1;
		String koumutenUserNm = "";
		String hostUrl = "";
		Session session = MainApplication.getSession();
		// 構成情報をセッションに保存
		session.put("koumutenNo", koumutenNo);
		session.put("loginKoumutenNo", koumutenNo);
		session.put("koumutenNm", koumutenNm);
		session.put("koumutenUserNo", koumutenUserNo);
		session.put("loginKoumutenUserNo", koumutenUserNo);
		session.put("koumutenUserNm", koumutenUserNm);
		session.put("hostUrl", hostUrl);
		// The remaining keys are copied from the chosen client entry, the same set DoAuthTask
		// writes, so later screens read identical keys whether offline or signed in.
		session.put("selectedUserNo",clientConfig.getUserId());
		session.put("dbName",clientConfig.getClientDb());
		session.put("hostCd",clientConfig.getHostCd()); 
		session.put("masterTime",clientConfig.getMasterTime()); 
		session.put("masterChk",clientConfig.getMasterChk()); 
		session.put("myselfSchTime",clientConfig.getMyselfSchTime()); 
		session.put("myselfSchChk",clientConfig.getMyselfSchChk()); 
		session.put("otherSchTime",clientConfig.getOtherSchTime());
        session.put("otherSchChk",clientConfig.getOtherSchChk());
        session.put("weekStyle",clientConfig.getWeekStyle());
        session.put("startSyncDate",clientConfig.getStartSyncDate());
		// 画面をDayTimeActivityに切り替え
		Intent intent = new Intent(this, DayTimeActivity.class);
		// The day view opens and this screen finishes, so Back does not return here.
		startActivity(intent);
		this.finish();
	}
	
	// ログオン処理
	private void doLogon() {
		    // 入力値を取得
			String strUserId = EDT_USER_ID.getText().toString().trim();
			// Only the password is left untrimmed, so leading or trailing spaces are sent as
			// typed.
			String strPassword = EDT_USER_PWD.getText().toString();
			String strHostNm = EDT_HOST_NM.getText().toString().trim();
			String strHttpsid = EDT_HTTPS_ID.getText().toString().trim(); 
		    
		    //ホスト名よりホストコードを取る
			String strHostCd  ="";
	        // The host code comes from the first hostList entry whose name equals the trimmed
	        // input exactly; an input of " Main " matches an entry named "Main". With no match the
	        // code stays "".
	        for(int i = 0; i < hostList.size(); i++) {
		   			 HostConfig host = hostList.get(i);
		   			 String nm = host.getHostNm();
		   			 if(strHostNm.equals(nm)) {
		   			 strHostCd = host.getHostCd();
		   			 break;
		   			 }
            }
			
			
	        // The checks run in order and only the first failing one shows a toast; an unknown
	        // host name is reported later, after all fields pass.
	        if("".equals(strHostNm) ) {
	        	Toast.makeText(getApplicationContext(),getString( R.string.Login_HostUrlCheck), Toast.LENGTH_LONG).show();
	        }else if (strUserId.length() == 0) {
				Toast.makeText(getApplicationContext(),getString( R.string.Login_UserIdCheck), Toast.LENGTH_LONG).show();
			}else if (strPassword.length() == 0) {
				Toast.makeText(getApplicationContext(),getString( R.string.Login_PasswordCheck), Toast.LENGTH_LONG).show();
			} else if (strHttpsid.length() == 0){
				Toast.makeText(getApplicationContext(),getString( R.string.Login_HttpIdCheck), Toast.LENGTH_LONG).show();
			} else {
			   //ID、ユーザー、クライアントをチェック(一件目がホスト構成のIDがキーの為、ホストコードのみ確認する）
	           if(!"".equals(strHostCd)) {  
					//構成情報ファイルを読込
					clientConfigList = ConfigXmlUtility.readClientConfigList(CLIENT_LOCAL_URI);
					// A missing client file gives an empty list, so a new entry is always created
					// below.
					if (clientConfigList == null) {
						clientConfigList = new ArrayList<ClientConfig>();
					}
				     //既存構成情報に以下の構成ID、ユーザーID、クライアントIDを検索する
					Calendar c = Calendar.getInstance();
					Date d = c.getTime();
					String localSysTime = DateUtility.DATE_FORMAT_YMDHMS.format(d);
					boolean isExist = false;
					// An entry matches only when host code, https id and user id all equal the
					// input. Each match gets "0", the new password and a fresh modify time, and
					// every other entry gets "1". If several match, clientConfig keeps the last
					// one.
					for ( ClientConfig cc : clientConfigList) {
							String hostCd = cc.getHostCd();
							String httpsId = cc.getHttpsId();
							String userId = cc.getUserId();
							if(strHostCd.equals(hostCd) 
							&& strHttpsid.equals(httpsId)
						    && strUserId.equals(userId)) {
									// 既存構成に該当のデーターがあった場合はアクテイブステータス
									//を有効に切り替え更新日を現在時刻で書き込む
									cc.setIsActive("0");
									cc.setModifyDatetime(localSysTime);
									this.clientConfig = cc;
									//パスワードをクライアント構成に設置
									clientConfig.setUserPwd(strPassword);
									isExist = true;
							}else {
									//アクティブステータス
									cc.setIsActive("1");
							}
					}		
					//既存構成情報に以下の構成ID、ユーザーID、クライアントIDが無い場合
					//新規のクライアント構成を作成する
					if (!isExist){
							// New entry whose database name joins host code and https id, so "H1"
							// and "abc" give "H1abc". Master sync is on, own-schedule sync is on
							// at 300000, the other-schedule sync is off, and the start sync date
							// is three months before the current date as a YMD string.
							clientConfig = new ClientConfig();
							this.clientConfig.setUserId(strUserId);
							clientConfig.setUserPwd(strPassword);
							clientConfig.setHostCd(strHostCd);
							clientConfig.setHttpsId(strHttpsid);
							clientConfig.setIsActive("0");
							clientConfig.setClientDb(strHostCd + strHttpsid);
							clientConfig.setClientId(Integer.toString(clientConfigList.size() + 1));
							clientConfig.setMasterChk(true);
							clientConfig.setMasterTime(29520000);
							clientConfig.setMyselfSchChk(true);
							clientConfig.setMyselfSchTime(5 * 60 * 1000);
							clientConfig.setOtherSchChk(false);
							clientConfig.setOtherSchTime(5 * 60 * 1000);
							clientConfig.setCreateDatetime(localSysTime);
							clientConfig.setModifyDatetime(localSysTime);
							clientConfig.setWeekStyle("5");
							Date currentDate = DateUtility.getCurrentDate();
							Date startSyncDate = DateUtility.addMonths(currentDate, -3);
							clientConfig.setStartSyncDate(DateUtility.dateToStringYMD(startSyncDate));
							clientConfigList.add(clientConfig);
					}
					//ホストコードチェク
				for (HostConfig hc : hostList) {
						// strHostCd was taken from a hostList entry, and clientConfig now carries
						// that code, so this loop finds a host; the first entry with the code is
						// used.
						if (clientConfig.getHostCd().equals ( hc.getHostCd())) {
						    this.hostConfig = hc;
							break;
					   }
					}
					// The list is not saved here; DoAuthTask writes it only after a successful
					// authentication, so a failed login leaves Client_Config.xml as it was. The
					// "1" argument is not read.
					new DoAuthTask().execute("1");
	           }else {
	        	   Toast.makeText(getApplicationContext(),getString( R.string.Login_HostUrlError), Toast.LENGTH_LONG).show();
	           }		
			}
	}

	// ログオフ処理
	private void doLogout() {
	    
		//アクティブステータスを無効に切り替え更新日を現在時刻で書き込む
	    Calendar c = Calendar.getInstance();
	    // The timestamp marks when the active entry was switched off.
	    Date date = c.getTime();
	    String localSysTime = DateUtility.DATE_FORMAT_YMDHMS.format(date);
        
		//構成情報ファイルを読込
		clientConfigList = ConfigXmlUtility.readClientConfigList(CLIENT_LOCAL_URI);
		// Only the first entry marked "0" is switched to "1". With no active entry the file is
		// rewritten with its contents unchanged.
		for ( ClientConfig cc : clientConfigList) {
				String isActive = cc.getIsActive();
				if("0".equals(isActive)) {
					// 既存構成に該当のデーターがあった場合はアクテイブステータス
					//を無効に切り替え更新日を現在時刻で書き込む
					cc.setIsActive("1");
					cc.setModifyDatetime(localSysTime);
					clientConfig=cc;
					break;
				}
		}
		
		//構成情報ファイルを最新の内容で更新する
		ConfigXmlUtility.writeClientConfigList(clientConfigList, CLIENT_LOCAL_URI);
	    
		// ログイン画面に遷移
		startActivity(new Intent(this, LoginActivity.class));
		// finish does not stop this method, so the session clearing and service stop below still
		// run.
		this.finish();

		// セッションをクリア
		Session session = MainApplication.getSession();
        // Clearing the session removes hostUrl, so initViews shows the first-launch layout the
        // next time this screen opens.
        session.removeAll();
        // バックグラウンドサービスを停止
        BackgroundService.stop(this);
	
	}
	
	// データ更新（認証）
	private LoginInfoJ doAuth() {
		// The replace removes a doubled slash when hostUrl ends in "/": ".../app/" becomes
		// ".../app//login_auth_check.php" and then ".../app/login_auth_check.php".
		String hostUrl = this.hostConfig.getHostUrl();    		
		URI uri = URI.create((hostUrl + "/" + "login_auth_check.php").replaceAll("//login_auth_check.php", "/login_auth_check.php"));
        LoginInfoJ loginInfo = null;
		try {
			// Five form fields are sent: user id, host URL, host code, the https id under the name
			// koumuten_id, and the password.
			ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("koumuten_user_id", this.clientConfig.getUserId())); 
			paramList.add(new BasicNameValuePair("host_url", this.hostConfig.getHostUrl())); 
			paramList.add(new BasicNameValuePair("host_cd", this.clientConfig.getHostCd())); 
			paramList.add(new BasicNameValuePair("koumuten_id", this.clientConfig.getHttpsId())); 
			paramList.add(new BasicNameValuePair("koumuten_user_pw", this.clientConfig.getUserPwd())); 

			// Jackson maps the response text into LoginInfoJ.
			String strjson = HttpUtility.getResponse(uri, paramList);
			
			ObjectMapper mapper = new ObjectMapper();
	         loginInfo = mapper.readValue(strjson, LoginInfoJ.class);

		} catch (JsonParseException e) {
			Log.e("", "error", e);
		} catch (JsonMappingException e) {
			Log.e("", "error", e);
		} catch (IOException e) {
			e.printStackTrace();
		}
					
		return loginInfo;

	}

	/**
	 * Activityが起動された際に呼び出されます。
	 */
	@Override
	protected void onResume() {
		// These three lifecycle overrides only call the superclass.
		super.onResume();
	}

	/**
	 * Activityが開始される際に呼び出されます。
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Activityが停止される際に呼び出されます。
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	 /**
	  * The Back key is consumed and opens an exit confirmation. OK stops the background service,
	  * calls restartPackage with this package name and finishes; Cancel does nothing. Other keys
	  * return false without calling super.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean ret_value = false;
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            ret_value = true;
		      // 確認ダイアログ表示
				Dialog dialog = new AlertDialog.Builder(this)

				.setTitle(getString(R.string.Common_Exit))
						
				.setPositiveButton(getString(R.string.Common_Ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
					            // バックグラウンドサービスを停止
					            BackgroundService.stop(ConfigConnectActivity.this);
								ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
								am.restartPackage(getPackageName());
							    finish();
							}
						})

				.setNegativeButton(getString(R.string.Common_Cancel),

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// キャンセル処理
					}

				}).create();
				dialog.show();
	        } 
			return ret_value;
	    }
	
	
	 /** ダイアログ表示 
	     * 処理内容 【オフライン処理】共有説明するを出すする
	     *        【ログイン処理】OPDAの共有グループを共有説明るを出すする
	     *        【ログオフ処理】共有取消しするを出すする
	     * @param context  本アクティビティコンテキストインタンス
	     * @param msg      メッセージ
	     * @param v        Button
	     * @param type 　　種別
	     * @return    なし 
	     */
	    public void showDialogOpt(Context context,String msg,View v,String type)
	    {
		       // The dialog is not cancelable, so Back and outside taps cannot close it and one of
		       // its two buttons must be pressed; both re-enable the button that opened it. The
		       // context and msg arguments are not read.
		       Dialog dialog   
		       = new AlertDialog.Builder(this)
		       .setTitle(getString(R.string.Common_DialogConOp))
		       .setPositiveButton(getString(R.string.Common_Ok),new DialogInterface.OnClickListener() {
		         @Override
		          public void onClick(DialogInterface dialog, int which) 
		           {
		        	 // The button is re-enabled before the action runs, so after a doLogon
		        	 // validation toast the user can try again at once. A type string other than
		        	 // the three literals does nothing.
		        	 v.setEnabled(true);
		        	   if("doOffline".equals(type)){
		        			  doOffLine();
		        	   }else if("doLogon".equals(type)) {
		        			  doLogon();
		        	   }else if("doLogout".equals(type)) {
		        			  doLogout();
		        	   }    	             
		          }
		        })
		        .setNegativeButton(getString(R.string.Common_Cancel),
		           new DialogInterface.OnClickListener() {
		          @Override
		          public void onClick(DialogInterface dialog, int which) 
		           {
		        	v.setEnabled(true);
		            dialog.dismiss(); 
		           }
		        }).setCancelable(false).create();
		        dialog.show();
		}
	    
	    //ラジオボタンの統一処理
		   private void setRdBtn(RadioButton dBtn) {
			   
			   	     
				    // The same drawable is used both as the button image and as the left compound
				    // drawable, and the padding comes from the RADIOBUTTON_COMPOUNDDRAWABLEPADDING
				    // dimension.
				    dBtn.setButtonDrawable(R.drawable.rb_btn_click);  
		            //ステータス欄の  左トップの位置のドロアを設置する（ラジオボタンと同じ大きさの選択ボタン）
				    dBtn.setCompoundDrawables(getResources().getDrawable(R.drawable.rb_btn_click), null, null, null);
		            //左アイコンとのディステンスを設置する（ラジオボタンのdrawablePaddingをdimen.xmlに定義された値に設置する。）
				    dBtn.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
		   }
		   
		// オンライン処理 -> 認証処理
		// オンライン処理 -> 同期処理
		// オンライン処理 -> マスター同期処理

	    
		class DoAuthTask extends AsyncTask<String, Void, Object> {

			/**
			 * Authenticates using the clientConfig, hostConfig and clientConfigList that doLogon
			 * prepared, and returns "0" on success or "-1" on failure.
			 */
			public DoAuthTask() {

			}

			@Override
			protected void onPreExecute() {
				// The progress dialog is shown on the UI thread before the background work starts
				// and is dismissed in onPostExecute.
				showProgressDialog(R.string.Common_LoadingMessageAuth);
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(String... args) {
				
			
				// Runs on the worker thread. A null result, a status other than 1, or a null or
				// empty record list each end as "-1"; for example, status 1 with zero records
				// fails.
				LoginInfoJ loginInfo = doAuth();
				String dbName = clientConfig.getClientDb();
				isLoginOK = true;
				if(loginInfo == null) {
					isLoginOK = false;
				}else {
					if(loginInfo.getStatus() == 1) {
						ArrayList<LoginInfoJ.Record> record = loginInfo.getRecord();
						if(record == null) {
							isLoginOK = false;
						}else {
							if(record.size() == 0) {
								isLoginOK = false;
							}
						}
					}else {
						isLoginOK = false; 
					}
				} 
				   
				String retVal = "0";
				if(!isLoginOK) {
					retVal = "-1";
					return retVal;
					
				}
				

				// 共通sessionに設定
				
				LoginInfoJ.Record itemRecord = loginInfo.getRecord().get(0);
				
				int koumutenNo = Integer.valueOf(itemRecord.getKoumuten_no());
				String koumutenNm = itemRecord.getKomuten_name();
				int koumutenUserNo = Integer.valueOf(itemRecord.getKoumuten_user_no());
				String koumutenUserNm = itemRecord.getKomuten_user_name();
				String hostUrl = hostConfig.getHostUrl();

				// These keys mirror doOffLine but carry server values and the real hostUrl, which
				// makes initViews show the info panel next time.
				Session session = MainApplication.getSession();
				
				session.put("koumutenNo", koumutenNo);
				session.put("loginKoumutenNo", koumutenNo);
				session.put("koumutenNm", koumutenNm);
				session.put("koumutenUserNo", koumutenUserNo);
				session.put("loginKoumutenUserNo", koumutenUserNo);
				session.put("koumutenUserNm", koumutenUserNm);
				session.put("hostUrl", hostUrl);

				session.put("selectedUserNo",clientConfig.getUserId());
				session.put("dbName",dbName);
				session.put("hostCd",clientConfig.getHostCd()); 
				session.put("masterTime",clientConfig.getMasterTime()); 
				session.put("masterChk",clientConfig.getMasterChk()); 
				session.put("myselfSchTime",clientConfig.getMyselfSchTime()); 
				session.put("myselfSchChk",clientConfig.getMyselfSchChk()); 
				session.put("otherSchTime",clientConfig.getOtherSchTime());
		        session.put("otherSchChk",clientConfig.getOtherSchChk());
		        session.put("weekStyle",clientConfig.getWeekStyle());
		        session.put("startSyncDate",clientConfig.getStartSyncDate());
				//整合性対応
				ConfigXmlUtility.writeClientConfigList(clientConfigList, CLIENT_LOCAL_URI);

				// Reaching this return means the client list from doLogon has just been saved; the
				// failure path returned before the session and file were touched.
				return retVal;
			}

			@Override
			protected void onPostExecute(Object result) {

				super.onPostExecute(result);
				dismissProgressDialog();
				// "-1" shows the failure toast and leaves the form in place for another try; any
				// other result starts DoSyncTask.
				if ("-1".equals(result.toString())) {
			    	  Toast.makeText(ConfigConnectActivity.this, getString(R.string.Login_failed), Toast.LENGTH_LONG).show();
				}else {
				new DoSyncTask().execute(result.toString());
				}
			}
		}


		/**
		 * 同期処理
		 *
		 */
		class DoSyncTask extends AsyncTask<String, Void, Object> {

			/**
			 * Second step of the login chain; its result is ignored and it always hands over to
			 * MasterServiceTask.
			 */
			public DoSyncTask() { 

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(R.string.Common_LoadingMessageBoth);
			}

			@Override
			protected Object doInBackground(String... args) {
				
				// With no available active network, both syncs and the service registration are
				// skipped, but onPostExecute still runs the next task.
				ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
				if (conManager == null || conManager.getActiveNetworkInfo() == null
						|| !conManager.getActiveNetworkInfo().isAvailable()) {
					return "0";
				}
				
				ConnectionDetector cd;
		        // Connection detector class
		        cd = new ConnectionDetector(getApplicationContext());
		        // get Internet status
		        Boolean isInternetPresent = cd.isConnectingToInternet();
		        
		        // When the detector reports internet access, master data is synced, then the
		        // user's own schedule in MODE_FUTURE.
		        if(isInternetPresent) {
		        	  // ログインユーザーのマスター情報を同期
				      SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MASTERS, SQLiteSyncTask.MODE_NONE);
					    
				      //OPDA用
					  SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MYSELF, SQLiteSyncTask.MODE_FUTURE);

		        }
		        
				/*** 常駐処理開始 ***/
				BackgroundService.register(ConfigConnectActivity.this);
				// The background service is registered whenever a network is available, even if
				// the internet check above failed.
				String result = "0"; 
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {

				super.onPostExecute(result);

				dismissProgressDialog();
				// This task's progress dialog is dismissed before the next task shows its own.
				new MasterServiceTask().execute();
			}
	    }
		

		/**
		 * マスター・ユーザー情報同期処理
		 *
		 */
		class MasterServiceTask extends AsyncTask<String, Void, Object> {

			/**
			 * Final step: syncs masters again when internet is present, then records the user's
			 * list position and opens the day view.
			 */
			public MasterServiceTask() {

			}

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.Common_LoadingMessageMaster);
				super.onPreExecute();
			}

			@Override
			protected LoginInfoJ doInBackground(String... args) {
				ConnectionDetector cd;
		        // Connection detector class
		        cd = new ConnectionDetector(getApplicationContext());
		        // get Internet status
		        Boolean isInternetPresent = cd.isConnectingToInternet();
		        if(isInternetPresent) {
					   // ログインユーザーのマスター情報を同期
					  SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MASTERS, SQLiteSyncTask.MODE_NONE);
		        }
			
				// The null result is ignored by onPostExecute.
				return null;
			}

			// 同期後、ログインユーザーの選択位置をセッションに保存
			@Override
			protected void onPostExecute(Object result) {

				super.onPostExecute(result);

				// The index is the position of the session's koumutenUserNo in the share user
				// list; for numbers [10, 25, 31] and a session value of 25 it is 1. It stays 0
				// when absent, and the last position wins if numbers repeat.
				Session session = MainApplication.getSession();
				int selectedUserIndex = 0;
				ArrayList<KomutenUser> userList = AdapterFactory.getShareUserList();
				for(int i = 0; i < userList.size(); i++) {
					KomutenUser komutenUser = userList.get(i);
		            int temp = komutenUser.getKoumutenUserNo();
		            int koumutenUserNo = session.getInt("koumutenUserNo");
		            if(temp == koumutenUserNo) {
		            	selectedUserIndex = i;
		            }
				}
				session.put("selectedUserIndex", selectedUserIndex); 

				dismissProgressDialog();

				// The day view opens and this screen finishes, so Back does not return to the
				// settings form.
				Intent intent = new Intent(ConfigConnectActivity.this, DayTimeActivity.class);
				startActivity(intent);
				ConfigConnectActivity.this.finish();
			}

		}
	
		
		
}
