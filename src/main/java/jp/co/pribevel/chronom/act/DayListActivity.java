/*
 * Main schedule list screen: a custom title bar with the selected user's name, a row of tabs
 * leading to the other screens, and a DayListView in the centre area. Each tab click starts its
 * screen and finishes this one. Tapping the user area opens AddEventDetaiDialogActivity with
 * request code 2001. The centre DayListView is rebuilt both when that dialog returns and on every
 * onResume. Back asks for confirmation before stopping BackgroundService and closing.
 */
package jp.co.pribevel.chronom.act;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.widget.DayListView;

/**
 * 予定を一覧表示するクラス
 */
public class DayListActivity extends AbstractActivity {

    private ImageView btnDay;
    private ImageView btnWeek;
    private ImageView btnMonth;
    private ImageView btnOverView;
    private ImageView btnTodo;
    private ImageView btnConfig;
    private Button btnGoToday;
    private Button btnGoAddEvent;
    private LinearLayout spUserPortrait;
    private TextView tvUserName;
    private LinearLayout llCenterpart;

    @Override
    protected int getLayoutId() {
        return R.layout.daylist;

    }

    @Override
    public void onSingleClick(View v) {
        // One Intent serves the navigation cases; the user-picker case builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {

        case R.id.btn_day_day:
            // 日画面へ遷移
            intent.setClass(DayListActivity.this, DayTimeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
            break;

        case R.id.btn_day_week:
            // 週画面へ遷移
            intent.setClass(DayListActivity.this, WeekActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // The tab images are switched, day tab off and target tab on, before this screen
            // finishes.
            btnDay.setImageResource(R.drawable.btn_day_d);
            btnWeek.setImageResource(R.drawable.btn_week_ot);

            finish();
            break;

        case R.id.btn_day_month:
            // 月画面へ遷移
            intent.setClass(DayListActivity.this, MonthActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            btnDay.setImageResource(R.drawable.btn_day_d);
            btnMonth.setImageResource(R.drawable.btn_month_ot);
            finish();
            break;

        case R.id.btn_day_overview:
            // 俯瞰画面へ遷移
            intent.setClass(DayListActivity.this,SearchActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            btnDay.setImageResource(R.drawable.btn_day_d);
            btnOverView.setImageResource(R.drawable.btn_overview_ot);
            finish();
            break;

        case R.id.btn_day_todo:
            // タスク画面へ遷移
            intent.setClass(DayListActivity.this, ToDoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            btnDay.setImageResource(R.drawable.btn_day_d);
            btnTodo.setImageResource(R.drawable.btn_todo_ot);
            finish();
            break;

        case R.id.btn_day_config:

            // 設定画面へ遷移
            intent.setClass(DayListActivity.this, ConfigActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            btnDay.setImageResource(R.drawable.btn_day_d);
            btnConfig.setImageResource(R.drawable.btn_config_ot);
            finish();
            break;

        case R.id.btn_day_today_today:
            // 今日の日画面へ遷移
            intent.setClass(DayListActivity.this, DayTimeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
            break;

        case R.id.ll_day_top:

            // The session's "selectedUserIndex" goes out as "itemPosition", together with the
            // "dayTimeActivity" LayoutFlg. The result comes back to onActivityResult under request
            // code 2001.
            Session session = MainApplication.getSession();
            Intent intentAddType = new Intent(this,
                    AddEventDetaiDialogActivity.class);
            intentAddType.putExtra("LayoutFlg", "dayTimeActivity");
            intentAddType.putExtra("itemPosition",
                    session.getInt("selectedUserIndex"));
            // 工務店ユーザ選択ダイアログ
            startActivityForResult(intentAddType, 2001);

            break;

        case R.id.btn_day_today_add:
            // 予定登録画面へ遷移
            intent.setClass(DayListActivity.this, AddEventActivity.class);
            // Unlike the tabs, this does not finish, so returning here runs onResume and rebuilds
            // the list.
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;

        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        case 2001: // 工務店ユーザ選択

            // The user name changes only on RESULT_OK, taken from the "KomutenUserName" extra.
            if (resultCode == RESULT_OK) {

                String mes = data.getStringExtra("KomutenUserName");

                tvUserName.setText(mes);
            }

            // The list is rebuilt whether or not a user was picked, so a cancelled dialog also
            // yields a fresh DayListView.
            llCenterpart.removeAllViews();

            DayListView dayListView = new DayListView(this, llCenterpart);

            llCenterpart.addView(dayListView);

            break;

        default:
            break;
        }

        // super still runs for every request code after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setListener() {
        // クリックリスナー設定
        btnGoToday.setOnClickListener(this);
        btnGoAddEvent.setOnClickListener(this);
        btnDay.setOnClickListener(this);
        btnWeek.setOnClickListener(this);
        btnMonth.setOnClickListener(this);
        btnOverView.setOnClickListener(this);
        btnTodo.setOnClickListener(this);
        btnConfig.setOnClickListener(this);
        // The user area gets the listener even when initValues hides it; a view set to GONE
        // receives no clicks.
        spUserPortrait.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    	
        // Fullscreen and the title bar layout are applied here, after setCustomTitleView has
        // requested the custom title feature.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.daylisttitlebar);
        
        btnGoToday = (Button) findViewById(R.id.btn_day_today_today);
        btnGoAddEvent = (Button) findViewById(R.id.btn_day_today_add);
        spUserPortrait = (LinearLayout) findViewById(R.id.ll_day_top);
        tvUserName = (TextView) findViewById(R.id.tv_day_today_username);
        llCenterpart = (LinearLayout) findViewById(R.id.ll_day_today_centerpart);
        btnDay = (ImageView) findViewById(R.id.btn_day_day);
        setViewLayout(btnDay, btnDay.getLayoutParams());
        btnWeek = (ImageView) findViewById(R.id.btn_day_week);
        setViewLayout(btnWeek, btnWeek.getLayoutParams());
        btnMonth = (ImageView) findViewById(R.id.btn_day_month);
        setViewLayout(btnMonth, btnMonth.getLayoutParams());
        btnOverView = (ImageView) findViewById(R.id.btn_day_overview);
        setViewLayout(btnOverView, btnOverView.getLayoutParams());
        btnTodo = (ImageView) findViewById(R.id.btn_day_todo);
        setViewLayout(btnTodo, btnTodo.getLayoutParams());
        btnConfig = (ImageView) findViewById(R.id.btn_day_config);
        setViewLayout(btnConfig, btnConfig.getLayoutParams());
    }

    @Override
    protected void initValues() {
        Session session = MainApplication.getSession();
        String hostCd = session.getString("hostCd");
        // A null or empty hostCd hides both the user name and the tappable user area, so the
        // picker cannot be opened. Otherwise the name stored as "koumutenUserNm" is shown.
        if (hostCd != null && !"".equals(hostCd)) {
            String komutenName = session.getString("koumutenUserNm");
            tvUserName.setText(komutenName);
        } else {
            tvUserName.setVisibility(View.GONE);
            spUserPortrait.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setCustomTitleView() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Old content is removed first, so only one DayListView sits in the centre area. When
        // returning from the picker this runs after onActivityResult, so the list is rebuilt a
        // second time.
        llCenterpart.removeAllViews();
        llCenterpart.addView(new DayListView(this, llCenterpart));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isReturn = false;
        // Back is intercepted: a confirmation dialog is shown and true is returned, so the default
        // back handling does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.Common_Exit))
                    .setPositiveButton(getString(R.string.Common_Ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK stops BackgroundService, asks ActivityManager to restart
                                    // this package, then finishes; Cancel only closes the dialog.
                                    BackgroundService.stop(DayListActivity.this);
                                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                    am.restartPackage(getPackageName());
                                    finish();
                                }
                            })
                    .setNegativeButton(getString(R.string.Common_Cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();
            isReturn = true;
        }
        // Other keys return false, reporting them as not handled here.
        return isReturn;
    }
}
