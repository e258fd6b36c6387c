/*
 * Runs a schedule search screen: the user ticks any of three categories, types a keyword and
 * presses search, and the search form in llMain is then swapped for a result view. Shared state
 * ties the methods together: the check box snapshot taken on each click, the isOverViewResultPage
 * flag, the user name and the temp result list. A search runs through ProgressTask, which shows
 * progress dialog 1, queries ScheduleDao off the UI thread and then adds a SearchView to llMain.
 * Three paths put the form back the same way: the back arrow, the overview tab and an empty
 * result. The Back key either asks to exit or returns from results to the form.
 */
package jp.co.pribevel.chronom.act;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.widget.SearchView;

/**
 * 検索画面
 */
public class SearchActivity extends AbstractActivity {

    /**
     * Tappable top area that opens the user selection screen with request code 2004; it is shown
     * only when the session holds a non-empty hostCd.
     */
    private RelativeLayout spLander;

    private ImageView ivBack;

    /**
     * Shows the selected user's name on the form page and the result caption on the result page;
     * it is also a click target.
     */
    private TextView tvJoinName;

    private LinearLayout llMain;

    private CheckBox cbBanner;

    private CheckBox cbToDo;

    private CheckBox cbYotei;

    private EditText etSearchkeyword;

    private Button btnSearch;

    /**
     * The search form itself; it is removed from llMain while results are shown and added back
     * whenever the form is restored.
     */
    private LinearLayout llSearch;

    private View day;

    private View week;

    private View month;

    private View overView;

    private View todo;

    private View config;

    /**
     * Last known user name, taken from the session in initValues or from request 2004; it is
     * written back into tvJoinName whenever the form is restored.
     */
    private String name;

    /**
     * True only while results are shown; onResume and onKeyDown read it to choose between
     * rerunning the search or leaving the form as it is.
     */
    private boolean isOverViewResultPage = false;

    /**
     * These three flags are copied from the check boxes at the start of every click, so
     * ProgressTask and SearchView use the states from the last click, including when onResume
     * reruns a search.
     */
    private boolean isYoteiChecked;

    private boolean isTodoChecked;

    private boolean isBannerChecked;


    @Override
    protected int getLayoutId() {
        return R.layout.search;
    }

    @Override
    protected void setCustomTitleView() {
        // requestWindowFeature has to run before content is set on the window; the custom title
        // layout itself is installed later in initViews through setFeatureInt.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    protected void initViews() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.searchtitlebar);

        btnSearch = (Button) findViewById(R.id.btn_overview_search1);
        etSearchkeyword = (EditText) findViewById(R.id.et_overview_keyword);
        llMain = (LinearLayout) findViewById(R.id.ll_overview_main);
        llSearch  = (LinearLayout) findViewById(R.id.ll_overview_search);
        cbYotei = (CheckBox) findViewById(R.id.cb_overview_arrangement);
        cbToDo = (CheckBox) findViewById(R.id.cb_overview_todo);
        cbBanner = (CheckBox) findViewById(R.id.cb_overview_banner);

        spLander = (RelativeLayout) findViewById(R.id.rl_search_top);
        tvJoinName = (TextView) findViewById(R.id.loginUserName);
        ivBack = (ImageView) findViewById(R.id.btn_overview_back);

        // Each bottom tab is looked up and passed to setViewLayout together with its own current
        // layout params.
        day = findClickableById(R.id.btn_overview_day);
        setViewLayout(day, day.getLayoutParams());
        week = findClickableById(R.id.btn_overview_week);
        setViewLayout(week, week.getLayoutParams());
        month = findClickableById(R.id.btn_overview_month);
        setViewLayout(month, month.getLayoutParams());
        overView = findClickableById(R.id.btn_overview_overview);
        setViewLayout(overView, overView.getLayoutParams());
        todo = findClickableById(R.id.btn_overview_todo);
        setViewLayout(todo, todo.getLayoutParams());
        config = findClickableById(R.id.btn_overview_config);
        setViewLayout(config, config.getLayoutParams());
    }

    @Override
    protected void initValues() {

        Session session = MainApplication.getSession();
        String hostCd = session.getString("hostCd");
        // A non-empty hostCd enables user switching and shows the session's user name; otherwise
        // the top area is made INVISIBLE, which keeps its space, and the name label GONE.
        if(hostCd != null && !"".equals(hostCd)){

            name = session.getString("koumutenUserNm");
            tvJoinName.setText(name);

        } else {
            spLander.setVisibility(View.INVISIBLE);
            tvJoinName.setVisibility(View.GONE);
        }

        // All three categories start ticked, so a first search with no changes covers every kind
        // of entry.
        cbYotei.setChecked(true);
        cbToDo.setChecked(true);
        cbBanner.setChecked(true);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // When returning to a result page, the old result view is cleared and the query runs again
        // with the saved flags and the current keyword text, so results reflect edits made in
        // other screens.
        if (isOverViewResultPage) {

            llMain.removeAllViews();
            new ProgressTask().execute();
        }
    }

    @Override
    protected void setListener() {

        btnSearch.setOnClickListener(this);
        tvJoinName.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        spLander.setOnClickListener(this);
        overView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 2004 matches the request started from the rl_search_top click; the new name is applied
        // only when the result is RESULT_OK.
        switch(requestCode) {

            // ユーザ選択画面のリターン場合
            case 2004:

                if(resultCode == RESULT_OK) {

                    String mes = data.getStringExtra("KomutenUserName");
                    name = mes;
                    tvJoinName.setText(mes);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSingleClick(View v) {

        isYoteiChecked = cbYotei.isChecked();
        isTodoChecked = cbToDo.isChecked();
        isBannerChecked = cbBanner.isChecked();

        Intent intent = new Intent();

        switch(v.getId()) {

            // Opens AddEventActivity with a slide-left animation and, unlike the tab cases, leaves
            // this screen open.
            case R.id.btn_monthview_addevent:

                intent.setClass(this, AddEventActivity.class);

                startActivity(intent);

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            // Each tab case follows the same order: start the target screen, slide left, swap the
            // tab backgrounds, then finish so this screen leaves the back stack; the casts require
            // these views to be Buttons.
            case R.id.btn_overview_day:

                intent.setClass(this, DayTimeActivity.class);

                startActivity(intent);

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                ((Button)overView).setBackgroundResource(R.drawable.btn_overview_d);
                ((Button)day).setBackgroundResource(R.drawable.btn_day_ot);

                finish();
                break;

            case R.id.btn_overview_week:

                intent.setClass(this, WeekActivity.class);

                startActivity(intent);

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                ((Button)overView).setBackgroundResource(R.drawable.btn_overview_d);
                ((Button)week).setBackgroundResource(R.drawable.btn_week_ot);

                finish();
                break;

            case R.id.btn_overview_month:

                intent.setClass(this, MonthActivity.class);

                startActivity(intent);

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                ((Button)overView).setBackgroundResource(R.drawable.btn_overview_d);
                ((Button)month).setBackgroundResource(R.drawable.btn_month_ot);

                finish();
                break;

            case R.id.btn_overview_overview:

                // Returns to the form the same way as the back arrow: the arrow is hidden,
                // llSearch is re-added, the flag is cleared, the user switch visibility follows
                // hostCd and the saved name is shown again.
                ivBack.setVisibility(View.GONE);

                if (llMain != null) {
                    llMain.removeAllViews();
                    llMain.addView(llSearch);
                    isOverViewResultPage = false;

                    Session session = MainApplication.getSession();
                    String hostCd = session.getString("hostCd");
                    if(hostCd != null && !"".equals(hostCd)){

                        spLander.setVisibility(View.VISIBLE);

                    } else {
                        spLander.setVisibility(View.INVISIBLE);
                    }
                    tvJoinName.setText(name);
                }

                break;

            case R.id.btn_overview_todo:

                intent.setClass(this, ToDoActivity.class);

                startActivity(intent);

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                ((Button)overView).setBackgroundResource(R.drawable.btn_overview_d);
                ((Button)todo).setBackgroundResource(R.drawable.btn_todo_ot);

                finish();
                break;

            case R.id.btn_overview_config:

                intent.setClass(this, ConfigActivity.class);

                startActivity(intent);

                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                ((Button)overView).setBackgroundResource(R.drawable.btn_overview_d);
                ((Button)config).setBackgroundResource(R.drawable.btn_config_ot);

                finish();
                break;

            case R.id.btn_overview_search1:


                // At least one category must be ticked; for example, with all three unticked only
                // a toast appears and the form stays.
                if (isYoteiChecked || isTodoChecked || isBannerChecked) {

                    if (llMain != null) {
                        llMain.removeAllViews();
                        new ProgressTask().execute();
                    }
                    // The search starts first, then the title shows the result caption and the
                    // user switch is hidden while results are on screen.
                    ivBack.setVisibility(View.VISIBLE);

                    isOverViewResultPage = true;
                    spLander.setVisibility(View.INVISIBLE);
                    tvJoinName.setText(R.string.OverView_Result);

                } else {
                    Toast.makeText(this, getString(R.string.OverView_Select), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_overview_back:

                ivBack.setVisibility(View.GONE);

                if (llMain != null) {
                    llMain.removeAllViews();
                    llMain.addView(llSearch);
                    isOverViewResultPage = false;

                    Session session = MainApplication.getSession();
                    String hostCd = session.getString("hostCd");
                    if(hostCd != null && !"".equals(hostCd)){

                        spLander.setVisibility(View.VISIBLE);

                    } else {
                        spLander.setVisibility(View.INVISIBLE);
                    }
                    tvJoinName.setText(name);
                }

                break;

            case R.id.rl_search_top:

                Session session = MainApplication.getSession();

                // Opens the user selection dialog with the current selectedUserIndex from the
                // session; its answer returns through onActivityResult under 2004.
                Intent intentAddType = new Intent(this, AddEventDetaiDialogActivity.class);
                intentAddType.putExtra("LayoutFlg", "dayTimeActivity");
                intentAddType.putExtra("itemPosition", session.getInt("selectedUserIndex"));

                startActivityForResult(intentAddType, 2004);
                break;

        }
    }

    /**
     * Filled by doInBackground and read by onPostExecute; AsyncTask runs these steps in that
     * order, so the list is set before it is read.
     */
    ArrayList<HashMap<String, Schedule>> temp;
    private class ProgressTask extends AsyncTask<Void,Void,Integer> {

        @Override
        protected void onPreExecute() {

            // showDialog(1) builds the progress dialog through onCreateDialog; onPostExecute
            // closes it with dismissDialog(1).
            showDialog(1);
        }

        @Override
        protected Integer doInBackground(Void... datas) {

            Session session = MainApplication.getSession();
            // The user number and the database name come from the session; the keyword is trimmed
            // before the query, and the last argument is passed as null.
            int koumutenUserNo = session.getInt("koumutenUserNo");
            String dbName = session.getString("dbName");
            ScheduleDao scheduleDao = new ScheduleDao(dbName);
            temp = scheduleDao.findScheduleByKeyword(koumutenUserNo,
                    (etSearchkeyword.getText()).toString().trim(),
                    isYoteiChecked, isTodoChecked, isBannerChecked, null);

            // Always returns 1, so the single case in onPostExecute always runs.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {

            switch(result) {
                case 1:
                            // When nothing matched, the form is restored and the flag cleared, so
                            // a later onResume does not rerun the search; execution still
                            // continues to the addView below.
                            if (temp.size() == 0) {
                                ivBack.setVisibility(View.GONE);

                                if (llMain != null) {
                                    llMain.removeAllViews();
                                    llMain.addView(llSearch);
                                    isOverViewResultPage = false;

                                    Session session = MainApplication.getSession();
                                    String hostCd = session.getString("hostCd");
                                    if(hostCd != null && !"".equals(hostCd)){

                                        spLander.setVisibility(View.VISIBLE);

                                    } else {
                                        spLander.setVisibility(View.INVISIBLE);
                                    }
                                    tvJoinName.setText(name);
                                }
                            }

                            // SearchView receives the untrimmed keyword text, the flag snapshot
                            // and llMain as its parent container.
                            llMain.addView(new SearchView
                                    (temp, SearchActivity.this, etSearchkeyword.getText().toString(), isYoteiChecked, isTodoChecked, isBannerChecked, llMain));

                            dismissDialog(1);

                break;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        ProgressDialog dialog = null;

        // Only id 1 builds a dialog: an indeterminate ProgressDialog with an empty title. Any
        // other id returns null.
        switch (id) {

            case 1:

                dialog = ProgressDialog.show(this, "", getString(R.string.SearchActivity_loading), true);

                break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the form page, Back opens an exit confirmation and consumes the key. OK stops
        // BackgroundService, calls restartPackage on this app's package and finishes. Cancel only
        // closes the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!isOverViewResultPage)) {
            AlertDialog dialog = new AlertDialog.Builder(SearchActivity.this)
            .setTitle(getString(R.string.Common_Exit))
            .setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BackgroundService.stop(SearchActivity.this);
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                    finish();
                }
            }).setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).create();
            dialog.show();

            return true;

        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && isOverViewResultPage) {

            // On the result page, back restores the search form, the name label and the user switch
            // area as the back button does, and the key is not consumed here.
            onSingleClick(ivBack);
            // The restore above hid the arrow with GONE; INVISIBLE makes it keep its space in the
            // title bar.
            ivBack.setVisibility(View.INVISIBLE);
            return false;
        }

        // Every other key returns false without calling super.onKeyDown.
        return false;
    }
}
