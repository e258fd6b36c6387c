/*
 * Shows the day screen: a full-screen page with a custom title bar, a header holding the user's
 * display name, a centre area filled with a freshly built DayTimeView, and a row of tab buttons
 * that lead to the other screens. Each resume reads the host code and user name from the shared
 * Session, then rebuilds the centre area. Tapping the header opens the user selection dialog for a
 * result under code 2000, and that result updates the name and rebuilds the view again. The Back
 * key asks for confirmation, then stops the background service and ends the app's process.
 */
package jp.co.pribevel.chronom.act;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.widget.DayTimeView;

/**
 * 日次画面
 *
 */
public class DayTimeActivity extends AbstractActivity {

    // ImageView
    private ImageView day;
    private ImageView week;
    private ImageView month;
    private ImageView overView;
    private ImageView todo;
    private ImageView config;

    // TextView
    private TextView tvUserName;

    // LinearLayout
    private LinearLayout spUserPortrait;    // 上部
    private LinearLayout llCenterpart;    // 中部


    @Override
    protected int getLayoutId() {
        // Layout whose views initViews and setListener look up by id.
        return R.layout.daytime;
    }


    @Override
    protected void setCustomTitleView() {
        // Android only accepts window features before content is set, so this request has to come
        // before the layout is attached; initViews then fills the title with its layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }


    @Override
    protected void initViews() {

        // Hides the status bar so the screen uses the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only works because FEATURE_CUSTOM_TITLE was requested in setCustomTitleView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.daytimetitlebar);

        spUserPortrait = (LinearLayout)findViewById(R.id.ll_day_top);
        tvUserName = (TextView)findViewById(R.id.tv_day_username);

        llCenterpart = (LinearLayout)findViewById(R.id.ll_day_centerpart);

        // クリックイベントをつける
        findClickableById(R.id.btn_day_gotoday);
        // The returned views for these two buttons are not kept, since onSingleClick tells them
        // apart only by id.
        findClickableById(R.id.btn_day_addevent);

        day = (ImageView) findClickableById(R.id.btn_day_day);
        // Each tab button is kept in a field so that onSingleClick can swap its image when leaving
        // this screen.
        setViewLayout(day, day.getLayoutParams());

        week = (ImageView) findClickableById(R.id.btn_day_week);
        setViewLayout(week, week.getLayoutParams());

        month = (ImageView) findClickableById(R.id.btn_day_month);
        setViewLayout(month, month.getLayoutParams());

        overView = (ImageView) findClickableById(R.id.btn_day_overview);
        setViewLayout(overView, overView.getLayoutParams());

        todo = (ImageView) findClickableById(R.id.btn_day_todo);
        setViewLayout(todo, todo.getLayoutParams());

        config = (ImageView) findClickableById(R.id.btn_day_config);
        setViewLayout(config, config.getLayoutParams());
    }


    @Override
    protected void initValues() {
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Sessionより、ログインユーザーとして、表示名を取得する
        final Session session = MainApplication.getSession();
        // A null or empty host code means no user is shown: the name and the whole header are
        // hidden, and the header then can no longer be tapped to open the selector.
        final String hostCd = session.getString("hostCd");
        if (hostCd == null || "".equals(hostCd)) {
            tvUserName.setVisibility(View.GONE);
            spUserPortrait.setVisibility(View.GONE);
        } else {
            // 表示名を設定する。
            final String komutenName = session.getString("koumutenUserNm");
            // The name comes from the Session on every resume, so it reflects whatever was last
            // stored there.
            tvUserName.setText(komutenName);
        }

        // 「日次」の情報表示
        refreshView();
    }


    @Override
    public void onSingleClick(final View v) {
        // One Intent is shared by all the cases; only the case that runs sets its target class.
        final Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.btn_day_gotoday:
            // 日次画面から日付一覧画面への遷移
            intent.setClass(DayTimeActivity.this, DayListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // Finishing means Back from the list screen does not come back here.
            finish();

            break;
        case R.id.btn_day_addevent:
            // 予定追加画面へ遷移
            // 遷移先のクラスを指定
            intent.setClass(DayTimeActivity.this, AddEventActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // No finish here, so closing the add-event screen returns to this day screen.
            break;
        case R.id.ll_day_top:
            // ユーザー選択ダイアログを表示する
            final Session session = MainApplication.getSession();
            // The header listener is attached in setListener; this case opens the selector in its
            // day-screen mode and passes the stored selectedUserIndex so it can start on the
            // current user.
            Intent SelectKomutenIntent = new Intent(DayTimeActivity.this, AddEventDetaiDialogActivity.class);
            SelectKomutenIntent.putExtra("LayoutFlg", "dayTimeActivity");
            int i = session.getInt("selectedUserIndex");
            SelectKomutenIntent.putExtra("itemPosition", i);
            // Request code 2000 must match the case in onActivityResult that handles the chosen
            // user.
            startActivityForResult(SelectKomutenIntent, 2000);
            break;

            // 日次画面→週次画面へ遷移
            case R.id.btn_day_week:
                // 遷移先のクラスを指定
                intent.setClass(DayTimeActivity.this, WeekActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                // Each tab case starts its screen with the same slide-in animation, switches this
                // tab's image off and the target tab's image on, then finishes so screens are
                // swapped rather than stacked.
                day.setImageResource(R.drawable.btn_day_d);
                week.setImageResource(R.drawable.btn_week_ot);
                finish();
                break;
                // 日次画面→月間画面へ遷移
                case R.id.btn_day_month:
                    // 遷移先のクラスを指定
                    intent.setClass(DayTimeActivity.this, MonthActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    day.setImageResource(R.drawable.btn_day_d);
                    month.setImageResource(R.drawable.btn_month_ot);
                    finish();
                    break;
                    // 日次画面→検索画面へ遷移
                    case R.id.btn_day_overview:
                        // 遷移先のクラスを指定
                        intent.setClass(DayTimeActivity.this, SearchActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        day.setImageResource(R.drawable.btn_day_d);
                        overView.setImageResource(R.drawable.btn_overview_ot);
                        finish();
                        break;
                        // 日次画面→To-Do一覧へ遷移
                        case R.id.btn_day_todo:
                            // 遷移先のクラスを指定
                            intent.setClass(DayTimeActivity.this, ToDoActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            day.setImageResource(R.drawable.btn_day_d);
                            todo.setImageResource(R.drawable.btn_todo_ot);
                            finish();
                            break;
                            // 日次画面→設定画面へ遷移
                            case R.id.btn_day_config:
                                // 遷移先のクラスを指定
                                intent.setClass(DayTimeActivity.this, ConfigActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                day.setImageResource(R.drawable.btn_day_d);
                                // Unlike the other tabs, the config tab changes its background
                                // rather than its image source.
                                config.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_config_ot));
                                finish();
                                break;
        }
    }


    /**
     * ユーザー選択ダイアログから戻ってくる
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	String mes;
        switch (requestCode) {
            case 2000:
                if (resultCode == RESULT_OK) {
                    // Only a RESULT_OK reply replaces the shown name, using the extra
                    // KomutenUserName.
                    mes = data.getStringExtra("KomutenUserName");
                    tvUserName.setText(mes);
                }
                // 「日次」の情報表示
                refreshView();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back return false and are treated as unhandled.
        boolean returnValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                new AlertDialog.Builder(this)
                .setTitle(getString(R.string.Common_Exit))
                .setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The service is stopped before the process is ended.
                    	BackgroundService.stop(DayTimeActivity.this);

                        // restartPackage により自アプリのプロセスを終了する
                        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                        // restartPackage on this app's own package name ends its process; finish
                        // then closes this screen.
                        am.restartPackage(DayTimeActivity.this.getPackageName());
                        DayTimeActivity.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
            // Returning true consumes Back, so the screen stays open until the user confirms in
            // the dialog.
            returnValue = true;
        }
        return returnValue;
    }


    /**
     * 日次の情報表示
     */
    private void refreshView() {
        // Clearing first stops repeated refreshes from stacking several day views in the centre
        // area.
        llCenterpart.removeAllViews();

        // 「日次」の画面情報構築
        DayTimeView dayView = new DayTimeView(this, llCenterpart);
        llCenterpart.addView(dayView.getView());
    }


    @Override
    protected void setListener() {
        // 上部クリックでユーザー選択ダイアログを表示
        spUserPortrait.setOnClickListener(this);
    }
}
