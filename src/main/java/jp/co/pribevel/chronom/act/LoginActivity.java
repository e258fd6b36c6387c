/*
 * The activity signs a user in, either against a chosen host with a user id, password and https
 * id, or in a disconnected mode, and then opens DayTimeActivity. initValues loads the host list
 * and the saved client entries from XML files in the app's files directory; if an entry is marked
 * active, it logs in automatically through startUserCalendar. An online login runs DoAuthTask,
 * which asks the server and falls back to the local database when doAuth yields null. DoAuthTask
 * fills the shared Session and hands off to DoSyncTask, which may sync and then registers or stops
 * BackgroundService before the calendar screen starts. The fields clientConfig, hostConfig,
 * clientConfigList, isDoAsync, isLoginOK and clickFlg carry state between these steps, so
 * clientConfig and hostConfig must be set before any DoAuthTask runs.
 */
package jp.co.pribevel.chronom.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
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
import jp.co.pribevel.chronom.database.dao.KomutenDao;
import jp.co.pribevel.chronom.database.dao.KomutenUserDao;
import jp.co.pribevel.chronom.database.entity.ClientConfig;
import jp.co.pribevel.chronom.database.entity.HostConfig;
import jp.co.pribevel.chronom.database.entity.Komuten;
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
 * ログイン
 *
 */
public class LoginActivity extends AbstractActivity {

  /**
   * Script path appended to the selected host URL in doAuth.
   */
  public static final String URL_LOGIN_AUTH_CHECK = "login_auth_check.php";

  /**
   * Login form inputs; the submitAuth handler reads them trimmed, except the password, which is
   * used exactly as typed.
   */
  private EditText userId;
  private EditText password;
  private EditText httpsId;
  private EditText hostNm;

  /**
   * Switches between disconnected mode, which shows btnRemove, and connected mode, which shows the
   * login form and submitbtn.
   */
  private RadioGroup radioGroup;
  private RadioButton radioDisconnect;
  private RadioButton radioConnect;

  private LinearLayout llLogin;
  private LinearLayout llLoginh;
  private TableLayout tlLogin;
  private Button submitbtn;
  private Button btnRemove;

  /**
   * When true, DoSyncTask runs the manual master and own-schedule sync. A button login sets it
   * true, auto-login sets it false, and the master sync dialog can change it.
   */
  private boolean isDoAsync = false;
  /**
   * Set in DoAuthTask.doInBackground and true only when the server accepted the credentials. The
   * local-database fallback leaves it false, so DoSyncTask then stops BackgroundService instead of
   * registering it.
   */
  private boolean isLoginOK = false;

  /**
   * File paths under getFilesDir, set in initValues; they must be set before any config file is
   * read or written.
   */
  private String HOST_LOCAL_URI;
  private String CLIENT_LOCAL_URI;

  /**
   * Filled by getHostConfig and possibly replaced later on the UI thread when the remote host list
   * arrives.
   */
  private ArrayList<HostConfig> hostList;
  private ArrayList<ClientConfig> clientConfigList;

  /**
   * Guards against a double tap starting two DoAuthTasks. It is cleared when the button starts
   * one, and set back to true on login failure or when the master sync dialog is shown.
   */
  private boolean clickFlg;
  /**
   * The client entry being logged in, shared by the click handler, startUserCalendar, doAuth and
   * both tasks.
   */
  private ClientConfig clientConfig;
  /**
   * Host whose hostCd equals clientConfig's; doAuth takes the request URL from it.
   */
  private HostConfig hostConfig;

  public LoginActivity() {
    clickFlg = true;
    clientConfig = null;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.login;
  }

  @Override
  protected void setCustomTitleView() {
    // 何もしない
    return;
  }

  @Override
  protected void initViews() {
    userId = (EditText) findViewById(R.id.username);
    password = (EditText) findViewById(R.id.userpassword);
    submitbtn = (Button) findClickableById(R.id.submitAuth);
    btnRemove = (Button) findClickableById(R.id.submitConfirm);
    httpsId =  (EditText) findViewById(R.id.httpsId);
    hostNm =  (EditText) findViewById(R.id.host);
    radioGroup = (RadioGroup) findViewById(R.id.rg_login_radioGroup1);
    radioDisconnect = (RadioButton) findViewById(R.id.rb_login_radio0);
    setRdBtn(radioDisconnect);

    radioConnect = (RadioButton) findViewById(R.id.rb_login_radio1);
    setRdBtn(radioConnect);

    llLogin = (LinearLayout) findViewById(R.id.ll_login_login);
    llLoginh = (LinearLayout) findViewById(R.id.loginll);
    tlLogin = (TableLayout) findViewById(R.id.tl_login_loginSuccess);
    // The host field accepts either a host name or a URL, since the submit handler matches both.
    hostNm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    httpsId.setInputType(InputType.TYPE_CLASS_TEXT);
    userId.setInputType(InputType.TYPE_CLASS_TEXT);
    // Only the mode radios and btnRemove start visible; the radio listener or initValues reveals
    // the login form.
    llLogin.setVisibility(View.GONE);
    tlLogin.setVisibility(View.GONE);
    submitbtn.setVisibility(View.GONE);
  }

  @Override
  protected void initValues()
  {
    // Both config files live in the app-private files directory.
    HOST_LOCAL_URI = getFilesDir().getPath() + "/Host_Config.xml";
    CLIENT_LOCAL_URI = getFilesDir().getPath() + "/Client_Config.xml";
    
    // ホスト設定取得
    getHostConfig();

    setAdapter4HostNameSpinner();

    boolean isActiveOnlineUserExist = false;
    boolean isActiveOfflineUserExist = false;
    // A null list means no saved entries, so the method returns without auto-login.
    clientConfigList = ConfigXmlUtility.readClientConfigList(CLIENT_LOCAL_URI);
    if (clientConfigList != null) {
      //有効なユーザーがいれば、自動的にそのユーザーでログイン処理
      for (ClientConfig cc : clientConfigList) {
        // Only the first entry whose isActive is "0" is taken. An empty hostCd marks it as a
        // disconnected entry, any other value as an online one.
        if(!"0".equals(cc.getIsActive())){
          continue;
        }
        if("".equals(cc.getHostCd())){
          isActiveOfflineUserExist = true;
        }else{
          isActiveOnlineUserExist = true;
        }
        clientConfig = cc;
        break;
      }

      // For an online entry, fill the form with the stored host URL, ids and password, hide
      // llLoginh, and log in automatically.
      if (isActiveOnlineUserExist) {
        llLoginh.setVisibility(View.INVISIBLE);
        radioConnect.setChecked(true);
        llLogin.setVisibility(View.VISIBLE);
        tlLogin.setVisibility(View.GONE);
        submitbtn.setVisibility(View.VISIBLE);
        btnRemove.setVisibility(View.GONE);
        // Looks up the host URL by hostCd; if no host matches, the host field stays blank.
        for(int i = 0; i < hostList.size(); i++){
          String strHostCd = hostList.get(i).getHostCd();
          if(clientConfig.getHostCd().equals(strHostCd)){
            hostNm.setText(hostList.get(i).getHostUrl());
            break;
          }
        }
        httpsId.setText(clientConfig.getHttpsId());
        userId.setText(clientConfig.getUserId());
        password.setText(clientConfig.getUserPwd());
        //自動ログイン
        startUserCalendar();
      } else {
        if (isActiveOfflineUserExist) {
          //自動ログイン
          startUserCalendar();
        }
      }
    } else {
      return;
    }
  }

  @Override
  protected void setListener() {

    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Disconnected mode hides every login input and offers only btnRemove; connected mode does
        // the reverse.
        if(checkedId == radioDisconnect.getId()) {

          llLogin.setVisibility(View.GONE);
          tlLogin.setVisibility(View.GONE);
          submitbtn.setVisibility(View.GONE);
          btnRemove.setVisibility(View.VISIBLE);

        } else if(checkedId == radioConnect.getId()) {

          llLogin.setVisibility(View.VISIBLE);
          tlLogin.setVisibility(View.GONE);
          submitbtn.setVisibility(View.VISIBLE);
          btnRemove.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public void onSingleClick(View v) {
    // One timestamp serves as the create and modify time for every entry touched by this click.
    String localSysTime = DateUtility.getCurrentDateStringYMDHMS();

    // Re-read on each click so it reflects what was last written; a missing file gives an empty
    // list.
    clientConfigList = ConfigXmlUtility.readClientConfigList(CLIENT_LOCAL_URI);
    if (clientConfigList == null) {
      clientConfigList = new ArrayList<ClientConfig>();
    }
    switch (v.getId()){

      case R.id.submitAuth:
        String strUserId = userId.getText().toString().trim();
        String strPassword = password.getText().toString();
        String strHttpsid = httpsId.getText().toString().trim();
        String strHostNm = hostNm.getText().toString().trim();
        String strHostCd = "";
        // The first host whose name or URL equals the typed text gives strHostCd. Unknown text
        // leaves it "", which triggers the host URL error toast below.
        for (int i = 0; i < hostList.size(); i++) {
          HostConfig host = hostList.get(i);
          String nm = host.getHostNm();
          if (strHostNm.equals(nm) || strHostNm.equals(host.getHostUrl())) {
            strHostCd = host.getHostCd();
            break;
          }
        }
        // The checks run in order, so only the first failing field is reported.
        if("".equals(strHostNm)){
          Toast.makeText(getApplicationContext(), getString(R.string.Login_HostUrlCheck), Toast.LENGTH_LONG).show();
        } else if(strUserId.length()==0){
          Toast.makeText(getApplicationContext(), getString(R.string.Login_UserIdCheck), Toast.LENGTH_LONG).show();
        } else if (strPassword.length()==0){
          Toast.makeText(getApplicationContext(), getString(R.string.Login_PasswordCheck), Toast.LENGTH_LONG).show();
        } else if(strHttpsid.length()==0){
          Toast.makeText(getApplicationContext(), getString(R.string.Login_HttpIdCheck), Toast.LENGTH_LONG).show();
        } else if ("".equals(strHostCd)) {
          //ホストＣＤ無しーＡｌｅｒｔ「ホストＵＲＬが存在しません。」をポップする
          Toast.makeText(getApplicationContext(), getString(R.string.Login_HostUrlError), Toast.LENGTH_LONG).show();
        } else {
          boolean isExist = false;
          // An entry matches when hostCd, httpsId and userId are all equal. A match gets isActive
          // "0", the new modify time and the typed password, and every other entry gets "1".
          for (ClientConfig cc : clientConfigList) {
            String hostCd = cc.getHostCd();
            String httpsId = cc.getHttpsId();
            String userId = cc.getUserId();
            boolean isUserExist = (strHostCd.equals(hostCd) && strHttpsid.equals(httpsId)) ? true : false;
            isUserExist = isUserExist && (strUserId.equals(userId)) ? true : false;
            if (isUserExist) {
              cc.setIsActive("0");
              cc.setModifyDatetime(localSysTime);
              clientConfig = cc;
              clientConfig.setUserPwd(strPassword);
              isExist = true;
            } else {
              cc.setIsActive("1");
            }
          }
          if (isExist == false) {
            // New entry defaults. clientDb joins hostCd and httpsId: hostCd "A1" with httpsId
            // "abc" gives "A1abc". clientId is the list size plus one, so with two saved entries
            // it becomes "3". The list is written to file only after a successful server login in
            // DoAuthTask.
            clientConfig = new ClientConfig();
            clientConfig.setUserId(strUserId);
            clientConfig.setUserPwd(strPassword);
            clientConfig.setHostCd(strHostCd);
            clientConfig.setHttpsId(strHttpsid);
            clientConfig.setIsActive("0");
            clientConfig.setClientDb(strHostCd + strHttpsid );
            clientConfig.setClientId(Integer.toString(clientConfigList.size() + 1));
            clientConfig.setMasterChk(true);
            clientConfig.setMasterTime(29520000);
            clientConfig.setMyselfSchChk(true);
            clientConfig.setMyselfSchTime(300000);
            clientConfig.setOtherSchChk(false);
            clientConfig.setOtherSchTime(300000);
            clientConfig.setCreateDatetime(localSysTime);
            clientConfig.setModifyDatetime(localSysTime);

            //週の表示スタイル
            clientConfig.setWeekStyle("5");
            //同期開始日
            Date currentDate = DateUtility.getCurrentDate();
            // Sync starts three months before today.
            Date startSyncDate = DateUtility.addMonths(currentDate, -3);
            clientConfig.setStartSyncDate(DateUtility.dateToStringYMD(startSyncDate));

            clientConfigList.add(clientConfig);
          }else{
            clientConfig.setUserPwd(strPassword);
          }
          //ホスト情報
          for(HostConfig hc : hostList){
            if(clientConfig.getHostCd().equals(hc.getHostCd())){
              hostConfig = hc;
              break;
            }
          }
          //認証タスク起動（二重押し防止）
          if(clickFlg){
            clickFlg = false;
            isDoAsync = true;
            new DoAuthTask().execute("");
          }
        }
        break;
      // Disconnected login: every entry with a blank trimmed hostCd becomes active "0" and the
      // rest "1". If none exists, a default entry with clientDb "default" is added. The list is
      // saved at once, unlike the online path.
      case R.id.submitConfirm:
        boolean isExist = false;
        for (ClientConfig cc : this.clientConfigList) {
          if ("".equals(cc.getHostCd().trim())) {
            cc.setIsActive("0");
            cc.setModifyDatetime(localSysTime);
            isExist = true;
            this.clientConfig = cc;
          } else {
            cc.setIsActive("1");
          }
        }
        if (isExist == false) {
          clientConfig = new ClientConfig();
          clientConfig.setUserId("");
          clientConfig.setUserPwd("");
          clientConfig.setHostCd("");
          clientConfig.setHttpsId("");
          clientConfig.setIsActive("0");
          clientConfig.setClientDb("default");
          clientConfig.setClientId(Integer.toString(clientConfigList.size() + 1));
          clientConfig.setMyselfSchChk(false);
          clientConfig.setMyselfSchTime(300000);
          clientConfig.setOtherSchChk(false);
          clientConfig.setOtherSchTime(300000);
          clientConfig.setCreateDatetime(localSysTime);
          clientConfig.setModifyDatetime(localSysTime);

          //週の表示スタイル
          clientConfig.setWeekStyle("5");
          //同期開始日
          clientConfig.setStartSyncDate("");

          clientConfigList.add(clientConfig);
        }
        ConfigXmlUtility.writeClientConfigList(this.clientConfigList,
            CLIENT_LOCAL_URI);

        // With no server there is no komuten data, so the session gets -1 and empty placeholders
        // before DayTimeActivity starts.
        int koumutenNo = -1;
        String koumutenNm = "";
        int koumutenUserNo = -1;
        String koumutenUserNm = "";
        String hostUrl = "";
        Session session = MainApplication.getSession();
        session.put("koumutenNo",            koumutenNo);
        session.put("loginKoumutenNo",       koumutenNo);
        session.put("koumutenNm",            koumutenNm);
        session.put("koumutenUserNo",        koumutenUserNo);
        session.put("loginKoumutenUserNo",   koumutenUserNo);
        session.put("koumutenUserNm",        koumutenUserNm);
        session.put("hostUrl",               hostUrl);
        session.put("selectedUserNo",        clientConfig.getUserId());
        session.put("dbName",                clientConfig.getClientDb());
        session.put("hostCd",                clientConfig.getHostCd());
        session.put("masterTime",            clientConfig.getMasterTime());
        session.put("masterChk",             clientConfig.getMasterChk());
        session.put("myselfSchTime",         clientConfig.getMyselfSchTime());
        session.put("myselfSchChk",          clientConfig.getMyselfSchChk());
        session.put("otherSchTime",          clientConfig.getOtherSchTime());
        session.put("otherSchChk",           clientConfig.getOtherSchChk());
        session.put("weekStyle",             clientConfig.getWeekStyle());
        session.put("startSyncDate",         clientConfig.getStartSyncDate());

        Intent intent = new Intent(this, DayTimeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
        break;
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Closes any progress dialog left by the tasks before the window goes away.
    dismissProgressDialog();
    super.onDestroy();
  }

  private void setAdapter4HostNameSpinner() {

    // One SpinnerOption per host, pairing hostCd with hostNm.
    SpinnerOption[] hostOptions = new SpinnerOption[hostList.size()];
    for (int i = 0; i < hostList.size(); i++) {
      hostOptions[i] = new SpinnerOption(hostList.get(i).getHostCd(),
        hostList.get(i).getHostNm());
    }
  }

  private void getHostConfig() {
    // Offline, only the local file is read. Online, a background thread fetches the remote list
    // while the local file is read synchronously, so hostList is usable right away.
    ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (conManager == null || conManager.getActiveNetworkInfo()==null || !conManager.getActiveNetworkInfo().isAvailable()) {
      //ネットワーク非接続
      hostList = ConfigXmlUtility.readHostConfigList(HOST_LOCAL_URI, true);
    } else {
      //ネットワーク接続（ホスト一覧は別スレッドで取得し、取得できれば画面のスレッドで保存）
      final String hostUrl = getString(R.string.Common_HostURL);
      new Thread() {
        public void run() {
          // A non-empty remote list replaces hostList on the UI thread, where the click handlers
          // also read it, and is saved to the local file.
          final ArrayList<HostConfig> remoteList = ConfigXmlUtility.readHostConfigList(hostUrl, false);
          if (remoteList != null && remoteList.size() > 0) {
            runOnUiThread(new Runnable() {
              public void run() {
                hostList = remoteList;
                ConfigXmlUtility.writeHostConfigList(hostList, HOST_LOCAL_URI);
              }
            });
          }
        }
      }.start();
      hostList = ConfigXmlUtility.readHostConfigList(HOST_LOCAL_URI, true);
    }
    // If the local file is missing or empty, it is seeded from the bundled asset and read again.
    if (hostList == null || hostList.size() == 0) {
      String xml = getOriginalHostConfig();
      ConfigXmlUtility.WriteText(HOST_LOCAL_URI, xml);
      hostList = ConfigXmlUtility.readHostConfigList(HOST_LOCAL_URI, true);
    }
  }

  /**
   * ログイン認証チェック後，カレンダー画面へ遷移.
   */
  private void startUserCalendar() {
    // Rescans clientConfigList for the first entry with isActive "0", as initValues does, and
    // routes to the online or offline login.
    boolean isActiveOnlineUserExist = false;
    boolean isActiveOfflineUserExist = false;
    if (clientConfigList != null) {
      for (ClientConfig cc : clientConfigList) {
        if(!"0".equals(cc.getIsActive())){
          continue;
        }
        if("".equals(cc.getHostCd())){
          isActiveOfflineUserExist = true;
        }else{
          isActiveOnlineUserExist = true;
        }
        clientConfig = cc;
        break;
      }
      if (isActiveOnlineUserExist) {
        //ホスト情報
        for(HostConfig hc : hostList){
          if(clientConfig.getHostCd().equals(hc.getHostCd())){
            hostConfig = hc;
            break;
          }
        }
        //オンライン
        llLoginh.setVisibility(View.INVISIBLE);
        // Auto-login leaves isDoAsync false, so DoSyncTask skips the manual sync unless the master
        // sync dialog turns it on.
        isDoAsync = false;
        new DoAuthTask().execute("");
      } else if (isActiveOfflineUserExist) {
        //オフライン
        int koumutenNo = -1;
        String koumutenNm = "";
        int koumutenUserNo = -1;
        String koumutenUserNm = "";
        String hostUrl = "";
        Session session = MainApplication.getSession();
        session.put("koumutenNo",            koumutenNo);
        session.put("loginKoumutenNo",       koumutenNo);
        session.put("koumutenNm",            koumutenNm);
        session.put("koumutenUserNo",        koumutenUserNo);
        session.put("loginKoumutenUserNo",   koumutenUserNo);
        session.put("koumutenUserNm",        koumutenUserNm);
        session.put("hostUrl",               hostUrl);
        session.put("selectedUserNo",        clientConfig.getUserId());
        session.put("dbName",                clientConfig.getClientDb());
        session.put("hostCd",                clientConfig.getHostCd());
        session.put("masterTime",            clientConfig.getMasterTime());
        session.put("masterChk",             clientConfig.getMasterChk());
        session.put("myselfSchTime",         clientConfig.getMyselfSchTime());
        session.put("myselfSchChk",          clientConfig.getMyselfSchChk());
        session.put("otherSchTime",          clientConfig.getOtherSchTime());
        session.put("otherSchChk",           clientConfig.getOtherSchChk());
        session.put("weekStyle",             clientConfig.getWeekStyle());
        session.put("startSyncDate",         clientConfig.getStartSyncDate());


        AdapterFactory.init();
        llLoginh.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(this, DayTimeActivity.class);
        showProgressDialog();
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
      }
    } else {
      return;
    }
  }

  /**
   * ログイン認証チェック.
   *
   * @return 認証結果（通信・解析失敗時はnull）
   */
  private LoginInfoJ doAuth() {

    // Runs on DoAuthTask's background thread.
    String hostUrl = hostConfig.getHostUrl();
    // Collapses a double slash before the script name. A host URL ending in a slash, such as "x/",
    // gives "x//login_auth_check.php", which becomes "x/login_auth_check.php".
    URI uri = URI.create((hostUrl + "/" + URL_LOGIN_AUTH_CHECK).replaceAll("//login_auth_check.php", "/login_auth_check.php"));
    LoginInfoJ loginInfo = null;
    try {
      // Five form fields carry the user id, host URL, host code, https id and password.
      ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
      paramList.add(new BasicNameValuePair("koumuten_user_id", clientConfig.getUserId()));
      paramList.add(new BasicNameValuePair("host_url", hostConfig.getHostUrl()));
      paramList.add(new BasicNameValuePair("host_cd", this.clientConfig.getHostCd()));
      paramList.add(new BasicNameValuePair("koumuten_id", this.clientConfig.getHttpsId()));
      paramList.add(new BasicNameValuePair("koumuten_user_pw", clientConfig.getUserPwd()));
      String strjson = HttpUtility.getResponse(uri, paramList);
      // Parse or I/O failures are logged and leave loginInfo null, which DoAuthTask treats as no
      // server reply.
      loginInfo = new ObjectMapper().readValue(strjson, LoginInfoJ.class);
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
   * ログインユーザー認証とログイン画面初期表示
   */
  class DoAuthTask extends AsyncTask<String, Void, Object> {

    @Override
    protected void onPreExecute() {
      // The auth message stays up until onPostExecute dismisses it.
      showProgressDialog(R.string.Common_LoadingMessageAuth);
      super.onPreExecute();
    }

    @Override
    protected Object doInBackground(String... params) {
      String koumutenNm = "";
      LoginInfoJ loginInfo = doAuth();
      String dbName = clientConfig.getClientDb();
      // Starts true and is cleared by each failure branch below.
      isLoginOK = true;
      int koumutenNo;
      int koumutenUserNo;
      String koumutenUserNm;
      // サーバーへの問い合わせ成功時
      if (loginInfo != null) {
        ArrayList<LoginInfoJ.Record> record = null;
        // Success needs status 1 and a non-empty record list; anything else returns "-1".
        if (loginInfo.getStatus() != 1) {
          // 認証エラー
          isLoginOK = false;
        } else {
          // 認証OK
          record = loginInfo.getRecord();
          if (record == null) {
            // 認証エラー
            isLoginOK = false;
          } else if (record.size() == 0) {
            // 認証エラー
            isLoginOK = false;
          }
        }
        if (isLoginOK == false) {
          return "-1";
        }

        // Only the first record is used, and its number fields must be numeric strings for
        // Integer.valueOf.
        LoginInfoJ.Record itemRecord = record.get(0);
        koumutenNo = Integer.valueOf(itemRecord.getKoumuten_no());
        koumutenNm = itemRecord.getKomuten_name();
        koumutenUserNo = Integer.valueOf(itemRecord.getKoumuten_user_no());
        koumutenUserNm = itemRecord.getKomuten_user_name();
        // Saves the entry list now that the login is confirmed, keeping the active flags, any new
        // entry and the password.
        ConfigXmlUtility.writeClientConfigList(clientConfigList,CLIENT_LOCAL_URI);
      }
      // サーバーへの問い合わせ失敗時（サーバーが無応答）
      else {
        // No server reply: the stored id and password are checked against the local database named
        // by clientDb, and no match returns "-1". The komuten name stays "" if its row is missing.
        isLoginOK = false;
        String userID = clientConfig.getUserId();
        String userPwd = clientConfig.getUserPwd();
        KomutenUserDao komutenUserDao = new KomutenUserDao(dbName);
        KomutenUser komutenUser = komutenUserDao.findByIdAndPw(userID, userPwd);
        if (komutenUser == null) {
          return "-1";
        }
        koumutenNo = komutenUser.getKoumutenNo();
        KomutenDao komutenDao = new KomutenDao(dbName);
        Komuten komuten = komutenDao.findByKoumuten(koumutenNo);
        if (komuten != null) {
          koumutenNm = komuten.getName();
        }
        koumutenUserNo = komutenUser.getKoumutenUserNo();
        koumutenUserNm = komutenUser.getName();
      }
      // Both the server and the local path end here with the same session keys.
      String hostUrl = hostConfig.getHostUrl();
      Session session = MainApplication.getSession();
      session.put("koumutenNo",            koumutenNo);
      session.put("loginKoumutenNo",       koumutenNo);
      session.put("koumutenNm",            koumutenNm);
      session.put("koumutenUserNo",        koumutenUserNo);
      session.put("loginKoumutenUserNo",   koumutenUserNo);
      session.put("koumutenUserNm",        koumutenUserNm);
      session.put("hostUrl",               hostUrl);
      session.put("selectedUserNo",        clientConfig.getUserId());
      session.put("dbName",                dbName);
      session.put("hostCd",                clientConfig.getHostCd());
      session.put("masterTime",            clientConfig.getMasterTime());
      session.put("masterChk",             clientConfig.getMasterChk());
      session.put("myselfSchTime",         clientConfig.getMyselfSchTime());
      session.put("myselfSchChk",          clientConfig.getMyselfSchChk());
      session.put("otherSchTime",          clientConfig.getOtherSchTime());
      session.put("otherSchChk",           clientConfig.getOtherSchChk());
      session.put("weekStyle",             clientConfig.getWeekStyle());
      session.put("startSyncDate",         clientConfig.getStartSyncDate());

      // Success returns Integer 0 and failure the String "-1"; onPostExecute compares them through
      // toString.
      return 0;
    }

    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      dismissProgressDialog();
      // On failure, the form is shown again and clickFlg is reset so the user can retry.
      if ("-1".equals(result.toString())) {
        Toast.makeText(LoginActivity.this, getString(R.string.Login_failed),Toast.LENGTH_LONG).show();
        llLoginh.setVisibility(View.VISIBLE);
        clickFlg = true;
      } else {
        // A button login goes straight to sync; auto-login checks when masters were last synced.
        if (isDoAsync) {
          new DoSyncTask().execute("");
        } else {
          Session session = MainApplication.getSession();
          boolean isActive = session.getBoolean("masterChk");
          if (isActive) {
            // マスター同期
            String dbNm = session.getString("dbName");
            KomutenUserDao komutenUserDao = new KomutenUserDao(dbNm);
            String lastSyncTime = komutenUserDao.findLastSyncTime();
            Date now = new Date();
            long lastDateTime = now.getTime();
            // If there is no last sync time, lastDateTime stays now.
            if (lastSyncTime != null && !"".equals(lastSyncTime)) {
              Calendar calender = DateUtility
                  .stringToCalendarYMDHMS(lastSyncTime);
              lastDateTime = calender.getTimeInMillis();
            }
            long masterTime = session.getInt("masterTime");

            // Last sync at T ms with masterTime 300000 gives T + 300000. While that is still in
            // the future, sync runs without asking; once it has passed, the user chooses.
            long hopeTime = lastDateTime + masterTime;
            if (hopeTime > now.getTime()) {
              new DoSyncTask().execute("");
            } else {
              Dialog dialog = new AlertDialog.Builder(LoginActivity.this)
                  .setTitle(
                      LoginActivity.this.getString(R.string.Common_DoMasterSync))
                  .setPositiveButton(
                      LoginActivity.this.getString(R.string.Common_Ok),
                      new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                            int which) {

                          // OK turns on the manual sync; Cancel only runs the service step.
                          isDoAsync = true;
                          new DoSyncTask().execute("");
                        }
                      })
                  .setNegativeButton(
                      LoginActivity.this.getString(R.string.Common_Cancel),
                      new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                            int which) {

                          isDoAsync = false;
                          new DoSyncTask().execute("");
                        }
                      })
                  .create();
              dialog.show();
              clickFlg = true;
            }
          } else {
            new DoSyncTask().execute("");
          }
        }
      }
    }
  }

  /**
   * データの同期
   */
  class DoSyncTask extends AsyncTask<String, Void, Object> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The longer message is shown only when a confirmed login will also run the manual sync.
      if (isLoginOK) {
        if (isDoAsync) {
          showProgressDialog(R.string.Common_LoadingMessageBoth);
        } else {
          showProgressDialog(R.string.Common_LoadingMessage);
        }
      } else {
        showProgressDialog(R.string.Common_LoadingMessage);
      }
    }

    @Override
    protected Object doInBackground(String... params) {
      ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      // Does nothing without an active network. A confirmed login with isDoAsync syncs masters,
      // then the user's own future schedule, and only if ConnectionDetector reports internet; then
      // it registers BackgroundService. The local fallback stops the service instead.
      if ((conManager != null && conManager.getActiveNetworkInfo()!=null && conManager.getActiveNetworkInfo().isAvailable())) {
        if (isLoginOK) {
          if (isDoAsync) {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
              // インターネットに接続可能な場合のみ同期処理を行う
              SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MASTERS, SQLiteSyncTask.MODE_NONE);
              SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_MYSELF, SQLiteSyncTask.MODE_FUTURE);
            }

            BackgroundService.register(LoginActivity.this);
          } else {
            BackgroundService.register(LoginActivity.this);
          }
        } else {
          BackgroundService.stop(LoginActivity.this);
        }
      }
      return "0";
    }
    @Override
    protected void onPostExecute(Object result) {
      // Must run before getShareUserList is read.
      AdapterFactory.init();
      super.onPostExecute(result);
      int i = 0;
      int selectedUserIndex = 0;
      Session session = MainApplication.getSession();
      ArrayList<KomutenUser> userList = AdapterFactory.getShareUserList();
      // Finds the logged-in user's index in the shared list; if several match, the last wins, and
      // if none matches, it stays 0.
      for (i = 0; i < userList.size(); i++) {
        KomutenUser komutenUser = userList.get(i);
        int temp = komutenUser.getKoumutenUserNo();
        int koumutenUserNo = session.getInt("koumutenUserNo");
        if (temp == koumutenUserNo) {
          selectedUserIndex = i;
        }
      }
      session.put("selectedUserIndex", selectedUserIndex);

      // Opens the calendar screen only after selectedUserIndex is stored in the session.
      Intent intent = new Intent(LoginActivity.this, DayTimeActivity.class);
      startActivity(intent);
      finish();

      dismissProgressDialog();
    }
  }

  private String getOriginalHostConfig() {
    // Reads the host list bundled in the app assets; on any failure it logs the error and returns
    // null.
    AssetManager assetManager = getResources().getAssets();
    String uri = "XML/host_config.xml";

    String xml = null;
    try {
      InputStream inputStream = assetManager.open(uri);
      xml = ConfigXmlUtility.readFile(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return xml;
  }
  private void setRdBtn(RadioButton radioButton) {
    // Uses the same drawable as the button image and as the left compound drawable, with padding
    // taken from a dimension resource.
    radioButton.setButtonDrawable(R.drawable.rb_btn_click);
    radioButton.setCompoundDrawables(getResources().getDrawable(R.drawable.rb_btn_click), null, null, null);
    radioButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
  }
}
