/*
 * Shows the settings screen. A table of rows opens the connection, sync and version screens,
 * exports the event database to external storage or imports it back, and picks a week style in a
 * radio dialog. A bottom tab bar switches to the day, week, month, search and to-do screens. The
 * AbstractActivity hooks build the views, fill values and register listeners, and every registered
 * tap ends up in onSingleClick. The app-wide Session (keys hostCd, weekStyle, dbName,
 * startSyncDate) and the two directory paths set in initValues are shared by the screen, the
 * dialog and both background tasks. Week style and start sync date changes are written to
 * Client_Config.xml through ConfigXmlUtility and then copied into the session.
 */
package jp.co.pribevel.chronom.act;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.android.database.SQLEngine;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.entity.ClientConfig;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.utility.ConfigXmlUtility;
import jp.co.pribevel.chronom.utility.DateUtility;

/**
 * Every clickable row and tab button registers this activity as its listener, so all taps arrive
 * in onSingleClick and are told apart by view id.
 */
public class ConfigActivity extends AbstractActivity {
    /** テーブル行： ＤＤＴ設定 */
    private TableRow trDdt;

    /** テーブル行： 接続設定 */
    private TableRow trConnectSetting;

    /** テーブル行： 接続 */
    private TableRow trConnect;

    /** テーブル行： バックアップ */
    private TableRow trConnectBackUp;

    /** テーブル行： 引き継ぎ */
    private TableRow trNow;

    /** テーブル行： 現在のバージョン */
    private TableRow trVersion;

    /** テキスト： ＤＤＴ設定 */
    private TextView tvDdt;

    /** 設定XMLファイルのパス */
    private String CLIENT_LOCAL_URI;

    /** ボタン：日時選択 */
    private Button dayBtn;

    /** ボタン：週間選択 */
    private Button weekBtn;

    /** ボタン：月間選択 */
    private Button monthBtn;

    /** ボタン：ＯＶＥＲ　ＶＩＥＷ */
    private Button overviewBtn;

    /** ボタン：ＴＯ ＤＯ */
    private Button todoBtn;

    /** ボタン：設定 */
    private Button configBtn;

    /** text: 選択されているタイトル */
    private TextView tvTitle;

    /** ボタン： 戻る */
    private Button btBack;

    /** テキスト　：　タイトルのＴＩＴＬＥ */
    private TextView configTitleSet;

    /**
     * Fixed name of the backup copy. Export replaces this one file and import reads it, so only
     * one backup is kept at a time.
     */
    private static final String DB_BAK_FILE_NAME = "EVENT_DATA";
    /**
     * Directory of the app's private databases, ending in a slash. It is joined directly with the
     * file name from SQLEngine.getDatabaseFileName.
     */
    private String dbFilePathInAPK;
    /**
     * Backup directory on external storage, built as storage root, app name, then backup, with a
     * trailing slash so DB_BAK_FILE_NAME can be appended directly.
     */
    private String dbFileBakPathInSDCard;

    @Override
    protected int getLayoutId() {
        return R.layout.config;
    }

    @Override
    protected void setCustomTitleView() {
        // Window features have to be requested before the content view is set. The custom title
        // layout itself is filled in later by setFeatureInt in initViews.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    protected void initViews() {
        // Full screen hides the status bar. setFeatureInt then places configtitlebar in the custom
        // title area requested in setCustomTitleView, so that request must already have been made.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.configtitlebar);

        trDdt = (TableRow) findViewById(R.id.tr_config_ddt);
        tvDdt = (TextView) findViewById(R.id.tv_config_ddt);

        trConnectSetting = (TableRow) findViewById(R.id.tr_config_connectSetting);
        trConnect = (TableRow) findViewById(R.id.tr_config_connect);
        trConnectBackUp = (TableRow) findViewById(R.id.tr_config_backup);
        trNow = (TableRow) findViewById(R.id.tr_config_now);
        trVersion = (TableRow) findViewById(R.id.tr_config_version);
        btBack = (Button) findViewById(R.id.btn_config_back);
        tvTitle = (TextView) findViewById(R.id.tv_config_title);
        configTitleSet = (TextView) findViewById(R.id.configTitleSet);
        dayBtn = (Button) findViewById(R.id.btn_config_day);
        // Each of the six tab buttons goes through the base class's setViewLayout with its own
        // current layout params.
        setViewLayout(dayBtn,dayBtn.getLayoutParams());
        weekBtn = (Button) findViewById(R.id.btn_config_week);
        setViewLayout(weekBtn,weekBtn.getLayoutParams());
        monthBtn = (Button) findViewById(R.id.btn_config_month);
        setViewLayout(monthBtn,monthBtn.getLayoutParams());
        overviewBtn = (Button) findViewById(R.id.btn_config_overview);
        setViewLayout(overviewBtn,overviewBtn.getLayoutParams());
        todoBtn = (Button) findViewById(R.id.btn_config_todo);
        setViewLayout(todoBtn,todoBtn.getLayoutParams());
        configBtn = (Button) findViewById(R.id.btn_config_config);
        setViewLayout(configBtn,configBtn.getLayoutParams());

        // The settings screen shows no back button and marks its own tab with the btn_config_ot
        // background. The other tabs keep the backgrounds from the layout.
        btBack.setVisibility(View.GONE);
        tvTitle.setText(getResources().getString(R.string.Config_ConfigTitle));
        configBtn.setBackgroundResource(R.drawable.btn_config_ot);
    }

    @Override
    protected void initValues() {
        Session session = MainApplication.getSession();

        // A non-empty hostCd puts the screen in connected mode, where only the sync row is shown.
        // A null or empty hostCd shows the backup and import rows instead. The connection-setting,
        // DDT and version rows are not changed here.
        String hostCd =session.getString("hostCd");
        if(hostCd != null && !"".equals(hostCd)){
            configTitleSet.setText(getResources().getString(R.string.Config_ConnectSetting));
            trConnectBackUp.setVisibility(View.GONE);
            trNow.setVisibility(View.GONE);
            trConnect.setVisibility(View.VISIBLE);
        }else{
            configTitleSet.setText(getResources().getString(R.string.Config_DisconnectSetting));
            trConnectBackUp.setVisibility(View.VISIBLE);
            trNow.setVisibility(View.VISIBLE);
            trConnect.setVisibility(View.GONE);
        }
        // Builds the label as WeekSetting text, then " : ", then the raw weekStyle value, then the
        // WeekSettingEnd text. For example, weekStyle "5" gives WeekSetting : 5 WeekSettingEnd. A
        // null session value would print as the text null through string concatenation.
        String string = getResources().getString(R.string.Config_WeekSetting);
        string += " : " + session.getString("weekStyle");
        string += getResources().getString(R.string.Config_WeekSettingEnd);
        tvDdt.setText(string);

        // This is where Android's SQLite helpers keep app databases, and import writes straight
        // into it. Both paths are rebuilt on every initValues call, and the tasks read them later
        // from their worker thread.
        dbFilePathInAPK = getApplicationInfo().dataDir +  "/databases/";
        dbFileBakPathInSDCard = Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name) + "/backup/";
    }

    @Override
    protected void setListener() {
        // A view left out of this list would never reach onSingleClick.
        trConnectSetting.setOnClickListener(this);
        trConnect.setOnClickListener(this);
        trConnectBackUp.setOnClickListener(this);
        trNow.setOnClickListener(this);
        trVersion.setOnClickListener(this);
        trDdt.setOnClickListener(this);
        dayBtn.setOnClickListener(this);
        weekBtn.setOnClickListener(this);
        monthBtn.setOnClickListener(this);
        overviewBtn.setOnClickListener(this);
        todoBtn.setOnClickListener(this);
        configBtn.setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        // One Intent is shared by all cases, and only the navigation cases set its target class.
        Intent intent = new Intent();
        switch(v.getId()){
            // Each navigation case starts its target, plays the slide-left animation and finishes
            // this activity. Settings is therefore removed from the back stack instead of staying
            // under the new screen.
            case R.id.tr_config_connectSetting:
                intent.setClass(this, ConfigConnectActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            case R.id.tr_config_connect:
                intent.setClass(this, ConfigDataSynActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            case R.id.tr_config_backup:
                // Backup and import copy files on an AsyncTask so the UI thread stays free. A new
                // task object is created each time because an AsyncTask instance can be executed
                // only once.
                new ExportDatabaseTask().execute();
                break;
            case R.id.tr_config_now:
                new ImportDatabaseTask().execute();
                break;
            case R.id.tr_config_ddt:
                // Opens the week-style picker. A choice in it writes the XML, updates the session
                // and sets tvDdt directly.
                CustomDialog mCustomDialog = new CustomDialog(ConfigActivity.this,
                        R.style.textDialog);
                mCustomDialog.show();
                break;
            case R.id.tr_config_version:
                intent.setClass(this, VersionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
            // 日ボタン押下
            case R.id.btn_config_day:
                intent.setClass(this, DayTimeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Swaps the tab backgrounds, clearing the config tab and marking the target tab,
                // before this screen finishes. The other tab cases below follow the same pattern.
                configBtn.setBackgroundResource(R.drawable.btn_config_d);
                dayBtn.setBackgroundResource(R.drawable.btn_day_ot);
                finish();
                break;
            // 週間ボタン押下
            case R.id.btn_config_week:
                intent.setClass(this, WeekActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                configBtn.setBackgroundResource(R.drawable.btn_config_d);
                weekBtn.setBackgroundResource(R.drawable.btn_week_ot);
                finish();
                break;
            // 月間ボタン押下
            case R.id.btn_config_month:
                intent.setClass(this, MonthActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                configBtn.setBackgroundResource(R.drawable.btn_config_d);
                monthBtn.setBackgroundResource(R.drawable.btn_month_ot);
                finish();
                break;
            // OverView押下
            case R.id.btn_config_overview:
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                configBtn.setBackgroundResource(R.drawable.btn_config_d);
                overviewBtn.setBackgroundResource(R.drawable.btn_overview_ot);
                finish();
                break;
            // ToDo押下
            case R.id.btn_config_todo:
                intent.setClass(this, ToDoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                configBtn.setBackgroundResource(R.drawable.btn_config_d);
                todoBtn.setBackgroundResource(R.drawable.btn_todo_ot);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-running initValues on every resume keeps the row visibility and the week label in
        // step with the session, for example when hostCd or weekStyle changed while this screen
        // was paused.
        initValues();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the back key is consumed. Returning false for any other key reports it as not
        // handled.
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AlertDialog dialog;
            // Back asks for confirmation. OK stops BackgroundService, asks
            // ActivityManager.restartPackage for this package and finishes. Cancel has an empty
            // handler, so the dialog just closes.
            dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.Common_Exit))
                .setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackgroundService.stop(ConfigActivity.this);
                        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                        am.restartPackage(getPackageName());
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
            dialog.show();
            result = true;
        }
        return result;
    }

    /**
     * Restores the database from the backup file. It copies the backup into a .tmp file next to
     * the live database, deletes the live file, then renames the temp file into its place. Each
     * exit returns the user message that onPostExecute shows as a toast.
     */
    private class ImportDatabaseTask extends AsyncTask<Void, Void, String> {
        /**
         * Built with the activity as its context when the task is constructed. It is shown in
         * onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private final ProgressDialog dialog = new ProgressDialog(ConfigActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Config_Import_Doing));
            dialog.show();
        }

        @Override
        protected String doInBackground(final Void... args) {
            // The checks run in order: storage mounted, backup present, backup readable. The first
            // one that fails decides the returned message.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return getString(R.string.Config_Import_NoSDCard);
            }

            // dbBackupFilePath and dbBackupFile below point to the same file. The first is used
            // for the checks and the second for the copy.
            final File dbBackupFilePath = new File(dbFileBakPathInSDCard + DB_BAK_FILE_NAME);
            if (!dbBackupFilePath.exists()) {
                return getString(R.string.Config_Import_NoFound);
            }
            if (!dbBackupFilePath.canRead()) {
                return getString(R.string.Config_Import_UnRead);
            }
            // The session's dbName is mapped by SQLEngine to the actual file name, so the target
            // is the database named in the session.
            final Session session = MainApplication.getSession();
            final String dbName = session.getString("dbName");
            final String dbFileName = SQLEngine.getDatabaseFileName(dbName);
            final File dbFile = new File(dbFilePathInAPK + dbFileName);
            final File dbBackupFile = new File(dbFileBakPathInSDCard + DB_BAK_FILE_NAME);
            final File dbTempFile = new File(dbFilePathInAPK + dbFileName + ".tmp");
            // Copying into a temp file first leaves the live database untouched if the copy fails.
            // On IOException the partial temp file is deleted.
            try {
                dbTempFile.createNewFile();
                copyFile(dbBackupFile, dbTempFile);
            } catch (IOException e) {
                dbTempFile.delete();
                return getString(R.string.Config_Import_Failed);
            }
            // The live file is deleted only after a complete temp copy exists. A false result from
            // renameTo is reported as a failed import.
            if (dbFile.exists()) {
                dbFile.delete();
            }
            if (!dbTempFile.renameTo(dbFile)) {
                return getString(R.string.Config_Import_Failed);
            }
            return getString(R.string.Config_Import_Success);
        }

        @Override
        protected void onPostExecute(final String msg) {
            // Dismisses the dialog only if it is still showing, then toasts whichever message
            // doInBackground returned, success or failure.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            Toast.makeText(ConfigActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the week style on the first config record whose isActive equals "0", stamps its modify
     * time, writes the whole list back and puts the value into the session. If the XML gives no
     * list, an empty list is written. If no record matches, the list is written as read. In both
     * cases the session is not updated, because clientConfig stays null.
     */
    private void setConfigWeekStyle(String weekSytel) {
        // Set here because setXmlData reads this field rather than taking the path as an argument.
        CLIENT_LOCAL_URI = this.getFilesDir().getPath() + "/Client_Config.xml";
        ClientConfig clientConfig = null;
        Session session = MainApplication.getSession();
        ArrayList<ClientConfig> localClientConfigList = null;
        localClientConfigList = ConfigXmlUtility.readClientConfigList(this.CLIENT_LOCAL_URI);
        Date date = Calendar.getInstance().getTime();
        // The local time formatted with DATE_FORMAT_YMDHMS. It is applied only to the matched
        // record.
        String localSysTime = DateUtility.DATE_FORMAT_YMDHMS.format(date);

        // 設定リストが存在する場合
        if (localClientConfigList != null) {
            // The return inside the loop stops at the first match, so if several records have
            // isActive "0", only the first one changes.
            for (ClientConfig cc : localClientConfigList) {
                final String targetConfig = "0";
                // 0のレコードを検索する
                if (targetConfig.equals(cc.getIsActive())) {
                    cc.setWeekStyle(weekSytel);
                    cc.setModifyDatetime(localSysTime);

                    clientConfig = cc;
                    setXmlData(localClientConfigList, session, clientConfig);
                    return;
                }
            }
        } else {
            localClientConfigList = new ArrayList<ClientConfig>();
        }

        // Reached when the file had no list or no record matched, with clientConfig still null.
        setXmlData(localClientConfigList, session, clientConfig);
    }
    /**************
     * XMLの書き付け
     **************/
    private void setXmlData(ArrayList<ClientConfig> localClientConfigList,
            Session session, ClientConfig clientConfig) {
        // Writes the full list, not just the changed record, so every other record is saved as it
        // was read.
        ConfigXmlUtility.writeClientConfigList(localClientConfigList,
                CLIENT_LOCAL_URI);

        // 対象の設定がある場合のみ、結果を反映する。
        if (clientConfig != null) {
            // initValues and CustomDialog read the style from the session, so without this put the
            // screen keeps showing the previous style.
            session.put("weekStyle", clientConfig.getWeekStyle());
        }
    }
    /**************
     * XMLの書き付け(startSync)
     **************/
    public void setConfigStartSyncDate(String startSyncDate) {
        // Follows the same flow as setConfigWeekStyle, but updates the start sync date and stores
        // it under the session key startSyncDate. The path is set first because the four-argument
        // setXmlData reads the field.
        CLIENT_LOCAL_URI = this.getFilesDir().getPath() + "/Client_Config.xml";
        ClientConfig clientConfig = null;
        Session session = MainApplication.getSession();
        ArrayList<ClientConfig> localClientConfigList = null;
        localClientConfigList = ConfigXmlUtility.readClientConfigList(this.CLIENT_LOCAL_URI);
        Date date = Calendar.getInstance().getTime();
        String localSysTime = DateUtility.DATE_FORMAT_YMDHMS.format(date);

        // 設定リストが存在する場合
        if (localClientConfigList != null) {
            for (ClientConfig cc : localClientConfigList) {
                final String targetConfig = "0";
                // 0のレコードを検索する
                if (targetConfig.equals(cc.getIsActive())) {
                    cc.setStartSyncDate(startSyncDate);
                    cc.setModifyDatetime(localSysTime);

                    clientConfig = cc;
                    setXmlData(localClientConfigList, session, clientConfig,startSyncDate);
                    return;
                }
            }
        } else {
            localClientConfigList = new ArrayList<ClientConfig>();
        }

        // With no matching record, the list is written back as read, or empty, and the session
        // keeps its previous startSyncDate.
        setXmlData(localClientConfigList, session, clientConfig,startSyncDate);
    }

    /**************
     * XMLの書き付け
     **************/
    private void setXmlData(ArrayList<ClientConfig> localClientConfigList,
            Session session, ClientConfig clientConfig, String startSyncDate) {
        // Writes the list the same way as the three-argument overload. Only the session key that
        // follows is different.
        ConfigXmlUtility.writeClientConfigList(localClientConfigList,
                CLIENT_LOCAL_URI);

        // 対象の設定がある場合のみ、結果を反映する。
        if (clientConfig != null) {
            session.put("startSyncDate", clientConfig.getStartSyncDate());
        }
    }

    /**
     * Backs up the database named in the session to the single backup file on external storage,
     * replacing any earlier backup. Its messages go to onPostExecute in the same way as the import
     * task's.
     */
    private class ExportDatabaseTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(ConfigActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage(getString(R.string.Config_Export_Doing));
            dialog.show();
        }

        @Override
        protected String doInBackground(final Void... args) {
            // Checks that storage is mounted and that the live database exists and is readable
            // before touching the backup directory.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return getString(R.string.Config_Export_NoSDCard);
            }
            final Session session = MainApplication.getSession();
            final String dbName = session.getString("dbName");
            final String dbFileName = SQLEngine.getDatabaseFileName(dbName);
            final File dbFile = new File(dbFilePathInAPK + dbFileName);
            if (!dbFile.exists()) {
                return getString(R.string.Config_Export_NoFound);
            }
            if (!dbFile.canRead()) {
                return getString(R.string.Config_Export_UnRead);
            }
            // mkdirs creates the whole app-name/backup chain in one call. If that path exists as a
            // plain file, mkdirs returns false and export stops with the failed message.
            final File dbBackupDir = new File(dbFileBakPathInSDCard);
            if (!dbBackupDir.exists() || !dbBackupDir.isDirectory()) {
                final boolean isCreated = dbBackupDir.mkdirs();
                if (!isCreated) {
                    return getString(R.string.Config_Export_Failed);
                }
            }

            final File dbBackupFile = new File(dbFileBakPathInSDCard + DB_BAK_FILE_NAME);
            // Any earlier backup is removed first, so the copy always writes into a fresh file.
            if (dbBackupFile.exists()) {
                dbBackupFile.delete();
            }

            // An IOException from either creating the file or copying it returns the failed
            // message.
            try {
                dbBackupFile.createNewFile();
                copyFile(dbFile, dbBackupFile);
                return getString(R.string.Config_Export_Success);
            } catch (IOException e) {
                return getString(R.string.Config_Export_Failed);
            }
        }

        @Override
        protected void onPostExecute(final String msg) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            Toast.makeText(ConfigActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies src to dst through NIO channels with one transferTo call over the source's full size.
     * FileOutputStream creates dst or truncates it. Closing sits in nested finally blocks, so the
     * output channel is still closed if closing the input throws.
     */
    public static void copyFile(File src,File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // If opening dst throws, inChannel is already set and is closed by the finally block.
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }catch(Throwable t){throw t;}
        finally {
            try {
                if(inChannel!=null){
                    inChannel.close();
                }
            } finally {
                if(outChannel!=null){
                    outChannel.close();
                }
            }
        }
    }

    /** 最終更新日時の昇順で比較する */
    static class CompratorByLastModified implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            // Orders files oldest first by lastModified. The long difference is mapped to 1, 0 or
            // -1 instead of being cast to int. For example, 5000 ms against 2000 ms gives diff
            // 3000, which returns 1.
            long diff = f1.lastModified() - f2.lastModified();
            return diff > 0 ? 1 : diff == 0 ? 0 : -1;
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }

    /**
     * Week-style picker opened from the DDT row. It presets a radio button from the session's
     * weekStyle. Any selection saves the new style through setConfigWeekStyle, updates tvDdt and
     * closes the dialog.
     */
    public class CustomDialog extends Dialog {

        public CustomDialog(Context context) {
            super(context);
        }

        public CustomDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The three labels are final so the change listener below can use them in its text.
            Session session = MainApplication.getSession();
            final String mikka = getResources().getString(R.string.Config_Mikka);
            final String ituka = getResources().getString(R.string.Config_Ituka);
            final String nanoka = getResources().getString(R.string.Config_Nanoka);

            super.onCreate(savedInstanceState);
            setContentView(R.layout.rgdialogview);

            // titleList holds the labels at indexes 0, 1 and 2, matching the buttons tied to "3",
            // "5" and "7". The three text views at the end read them by those indexes.
            ArrayList<String> titleList = new ArrayList<String>();
            if (titleList != null) {
                titleList.clear();
                titleList.add(mikka);
                titleList.add(ituka);
                titleList.add(nanoka);
            }
            // 画面部品
            Button diss = (Button) findViewById(R.id.btn_back_dialog);
            RadioGroup rg = (RadioGroup) findViewById(R.id.rg_dialog_rg);
            RadioButton r3 = (RadioButton) findViewById(R.id.rb_dialog_this);
            RadioButton r5 = (RadioButton) findViewById(R.id.rb_dialog_before);
            RadioButton r7 = (RadioButton) findViewById(R.id.rb_dialog_all);
            // Each radio button gets the rb_btn_click drawable and the padding from setRdBtn
            // before any of them is checked.
            setRdBtn(r3);
            setRdBtn(r5);
            setRdBtn(r7);
            // 初期化処理
            final String weekStyle = session.getString("weekStyle");
            if("3".equals(weekStyle)) {
                r3.setChecked(true);
            } else if("5".equals(weekStyle)) {
                r5.setChecked(true);
            } else if("7".equals(weekStyle)) {
                r7.setChecked(true);
            }

            TextView tvAll = (TextView) findViewById(R.id.tv_dialog_all);
            TextView tvBefore = (TextView) findViewById(R.id.tv_dialog_before);
            TextView tvThis = (TextView) findViewById(R.id.tv_dialog_this);
            TextView tvTitle = (TextView) findViewById(R.id.titleText);
            // Any choice saves at once. For example, picking rb_dialog_before stores "5", sets
            // tvDdt to the WeekSetting text + " : " + ituka, and dismisses the dialog. This label
            // has no WeekSettingEnd suffix, unlike the one built in initValues.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    String string = getResources().getString(R.string.Config_WeekSetting);
                    string += " : ";
                    switch (checkedId) {
                            case R.id.rb_dialog_this:
                                string += mikka;
                                setConfigWeekStyle("3");
                                CustomDialog.this.dismiss();
                                break;

                            case R.id.rb_dialog_before:
                                string += ituka;
                                setConfigWeekStyle("5");
                                CustomDialog.this.dismiss();
                                break;

                            case R.id.rb_dialog_all:
                                string += nanoka;
                                setConfigWeekStyle("7");
                                CustomDialog.this.dismiss();
                                break;

                            default:
                                break;
                    }
                    tvDdt.setText(string);
                }
            });

            // Closes the dialog without saving anything.
            diss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.this.dismiss();
                }
            }); //Ｂｕｔｔｏｎのクリック事件
            tvAll.setText(titleList.get(2));
            tvBefore.setText(titleList.get(1));
            tvThis.setText(titleList.get(0));
            tvTitle.setText(getString(R.string.Config_WeekSetting));
        }

        @Override
        protected void onStop() {
        }
    }
    /**
     * Sets rb_btn_click as both the button drawable and the left compound drawable, then applies
     * RADIOBUTTON_COMPOUNDDRAWABLEPADDING in pixels as the gap between them.
     */
    private void setRdBtn(RadioButton rdBtn) {
        rdBtn.setButtonDrawable(R.drawable.rb_btn_click);
        rdBtn.setCompoundDrawables(
                this.getResources().getDrawable(R.drawable.rb_btn_click), null,
                null, null);
        rdBtn.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(
                R.dimen.RADIOBUTTON_COMPOUNDDRAWABLEPADDING));
    }
}
