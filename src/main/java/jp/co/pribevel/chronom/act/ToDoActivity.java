package jp.co.pribevel.chronom.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.pribevel.android.AbstractActivity;
import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.service.BackgroundService;
import jp.co.pribevel.chronom.service.SQLiteSyncTask;
import jp.co.pribevel.chronom.widget.ToDoFinishView;
import jp.co.pribevel.chronom.widget.ToDoUnFinishView;

public class ToDoActivity extends AbstractActivity
{
    private Button          done, unDone, todoAddBtn;
    private TextView        todoHaiGou;
    private RelativeLayout  titleBtnBg;
    /*'ボトムのボタン*/
    private ImageView       btnDay, btnWeek, btnMonth, btnOverView, btnTodo, btnConfig;
    private LinearLayout    mainLin;

    private final List<Integer> checkedItemList = new ArrayList<Integer>();
    /**
     * 0 while the unfinished list is showing, 1 for the finished list; the done/unDone listeners
     * set it and onResume reads it, matching the third argument given to each view.
     */
    private int flag = 0;	//退避用変数（完了未完了区分）

    @Override
    protected int getLayoutId()
    {
        return R.layout.todo;
    }

    @Override
    protected void initViews()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The custom title layout relies on FEATURE_CUSTOM_TITLE having been requested in
        // setCustomTitleView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.todotitlebar);

        done        = (Button) findViewById(R.id.todo_done_btn);
        setViewLayout(done, done.getLayoutParams());
        unDone      = (Button) findViewById(R.id.todo_undone_btn);
        setViewLayout(unDone, unDone.getLayoutParams());
        todoAddBtn  = (Button) findViewById(R.id.todoadd_btn);
        todoHaiGou  = (TextView) findViewById(R.id.todohaigou);
        titleBtnBg  = (RelativeLayout) findViewById(R.id.titleBtnBg);
        setViewLayout(titleBtnBg, titleBtnBg.getLayoutParams());

        btnDay      = (ImageView) findViewById(R.id.btn_todo_day);
        setViewLayout(btnDay, btnDay.getLayoutParams());
        btnWeek     = (ImageView) findViewById(R.id.btn_todo_week);
        setViewLayout(btnWeek, btnWeek.getLayoutParams());
        btnMonth    = (ImageView) findViewById(R.id.btn_todo_month);
        setViewLayout(btnMonth, btnMonth.getLayoutParams());
        btnOverView = (ImageView) findViewById(R.id.btn_todo_overview);
        setViewLayout(btnOverView, btnOverView.getLayoutParams());
        btnTodo     = (ImageView) findViewById(R.id.btn_todo_todo);
        setViewLayout(btnTodo, btnTodo.getLayoutParams());
        btnConfig   = (ImageView) findViewById(R.id.btn_todo_config);
        setViewLayout(btnConfig, btnConfig.getLayoutParams());

        // Container whose single child is replaced each time the list is switched or refreshed.
        mainLin     = (LinearLayout) findViewById(R.id.ll_todo_centerpart);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Session session = MainApplication.getSession();
        // The list is rebuilt on every resume, for example after returning from AddEventActivity,
        // so new or changed to-dos appear; flag picks which list to rebuild.
        if(flag == 0)
        {
            todoHaiGou.setVisibility(View.VISIBLE);
            done.setBackgroundResource(R.drawable.btn_done2);
            unDone.setBackgroundResource(R.drawable.btn_none1);
            mainLin.removeAllViews();
            // The rebuilt list shows no ticks, so no earlier tick may stay selected.
            checkedItemList.clear();
            mainLin.addView(new ToDoUnFinishView(ToDoActivity.this, session.getInt("loginKoumutenUserNo"), 0, mainLin, checkedItemList));
        }
        else
        {
            todoHaiGou.setVisibility(View.GONE);
            done.setBackgroundResource(R.drawable.btn_done1);
            unDone.setBackgroundResource(R.drawable.btn_none2);
            mainLin.removeAllViews();
            mainLin.addView(new ToDoFinishView(ToDoActivity.this, session.getInt("loginKoumutenUserNo"), 1, mainLin));
        }
    }

    @Override
    public void onSingleClick(View v)
    {
        Intent intent = new Intent();
        switch(v.getId())
        {
            // Each bottom-bar case starts the target screen, switches the icons and then calls
            // finish(), so Back from the new screen does not come back here.
            case R.id.btn_todo_day:
                intent.setClass(ToDoActivity.this, DayTimeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                btnTodo.setImageResource(R.drawable.btn_todo_d);
                btnDay.setImageResource(R.drawable.btn_day_ot);

                finish();
                break;

            case R.id.btn_todo_week:
                intent.setClass(ToDoActivity.this, WeekActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                btnTodo.setImageResource(R.drawable.btn_todo_d);
                btnWeek.setImageResource(R.drawable.btn_week_ot);

                finish();
                break;

            case R.id.btn_todo_month:
                intent.setClass(ToDoActivity.this, MonthActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                btnTodo.setImageResource(R.drawable.btn_todo_d);
                btnMonth.setImageResource(R.drawable.btn_month_ot);

                finish();
                break;

            case R.id.btn_todo_overview:
                intent.setClass(ToDoActivity.this, SearchActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                btnTodo.setImageResource(R.drawable.btn_todo_d);
                btnOverView.setImageResource(R.drawable.btn_overview_ot);

                finish();
                break;

            case R.id.btn_todo_config:
                intent.setClass(ToDoActivity.this, ConfigActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                btnTodo.setImageResource(R.drawable.btn_todo_d);
                btnConfig.setImageResource(R.drawable.btn_config_ot);

                finish();
                break;

            // With nothing ticked, a toast is shown and the method returns before any progress
            // dialog or sync starts.
            case R.id.todohaigou:
                if(checkedItemList.size() == 0)
                {
                    Toast.makeText(ToDoActivity.this, getString(R.string.Common_SelectUpdateProject), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The empty string argument is not read by doInBackground.
                new DoSyncTask().execute("");
                break;

            // These extras open AddEventActivity in add mode for a to-do; this screen is not
            // finished, so onResume reloads the list on return.
            case R.id.todoadd_btn:
                Bundle b = new Bundle();
                b.putString("typeFlag", "todoType");
                b.putString("addOrEditFlag", "addFlag");
                b.putInt("justTodo", 1);
                intent.putExtras(b);
                intent.setClass(ToDoActivity.this, AddEventActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

            default:
                break;
        }
    }

    @Override
    protected void setListener()
    {
        todoAddBtn.setOnClickListener(this);
        todoHaiGou.setOnClickListener(this);
        // These two tabs use their own listeners instead of onSingleClick; they repeat the two
        // branches of onResume and also set flag, so a later resume shows the same tab.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                flag = 1;
                todoHaiGou.setVisibility(View.GONE);
                done.setBackgroundResource(R.drawable.btn_done1);
                unDone.setBackgroundResource(R.drawable.btn_none2);
                mainLin.removeAllViews();
                mainLin.addView(new ToDoFinishView(ToDoActivity.this, MainApplication.getSession().getInt("loginKoumutenUserNo"), 1, mainLin));
            }
        });
        unDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                flag = 0;
                todoHaiGou.setVisibility(View.VISIBLE);
                done.setBackgroundResource(R.drawable.btn_done2);
                unDone.setBackgroundResource(R.drawable.btn_none1);
                mainLin.removeAllViews();
                // Cleared before the new view is built, so it starts with no ticks instead of
                // keeping selections from before the switch.
                if(checkedItemList.size()>0)
                {
                    checkedItemList.clear();
                }
                Session session = MainApplication.getSession();
                mainLin.addView(new ToDoUnFinishView(ToDoActivity.this, session.getInt("loginKoumutenUserNo"), 0, mainLin, checkedItemList));
            }
        });
        btnDay.setOnClickListener(ToDoActivity.this);
        btnWeek.setOnClickListener(ToDoActivity.this);
        btnMonth.setOnClickListener(ToDoActivity.this);
        btnOverView.setOnClickListener(ToDoActivity.this);
        // onSingleClick has no case for btn_todo_todo, so tapping it reaches default and does
        // nothing.
        btnTodo.setOnClickListener(ToDoActivity.this);
        btnConfig.setOnClickListener(ToDoActivity.this);
    }

    @Override
    protected void initValues()
    {
        // Only the visibility is set here; the list itself is first built in onResume.
        todoHaiGou.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setCustomTitleView()
    {
        // Requested here so that initViews can install the custom title layout.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The Back key is consumed by returning true and shows an exit dialog; other keys return
        // false without calling super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Dialog dialog =  new AlertDialog.Builder(ToDoActivity.this)
            .setTitle(getString(R.string.Common_Exit))
            .setPositiveButton(getString(R.string.Common_Ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //终止后台轮询服务
                    BackgroundService.stop(ToDoActivity.this);
                    // OK stops the background polling service, asks ActivityManager to restart
                    // this package and closes the screen; Cancel only dismisses the dialog.
                    ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                    finish();
                }
            })
            .setNegativeButton(getString(R.string.Common_Cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    //キャンセルボタン押下時の処理
                }
            }).create();
            dialog.show();
            return true;
        }
        return false;
    }

    //同期アサインタスク
    class DoSyncTask extends AsyncTask<String, Void, Object>
    {
        /**
         * Snapshot of the selections, copied on the UI thread in onPreExecute so the background
         * loop works on a list that cannot change under it.
         */
        private List<Integer> items;

        @Override
        protected void onPreExecute()
        {
            items = new ArrayList<Integer>(checkedItemList);
            ToDoActivity.this.showProgressDialog(getString(R.string.Common_Updating));
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... args)
        {
            String dbName = MainApplication.getSession().getString("dbName");
            ScheduleDao scheduleDao = new ScheduleDao(dbName);
            for(int k = 0; k < items.size(); k++)
            {
                int no  = items.get(k);
                String where = "schedule_no = " + no;
                scheduleDao.updateScheduleFlag("todo_over_flg", "1", where, no);
            }
            /*'同期アサイン*/
            SQLiteSyncTask.run(SQLiteSyncTask.SYNC_MANUAL, SQLiteSyncTask.TASK_UPLOAD, SQLiteSyncTask.MODE_NONE);
            // Called only after every row is updated, so the upload sync carries the new finished
            // flags; both run on the background thread.
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            Session session = MainApplication.getSession();
            ToDoActivity.this.dismissProgressDialog();
            // Emptying the shared list here means the view rebuilt below starts with no checks.
            if(checkedItemList.size()>0)
            {
                checkedItemList.clear();
            }
            done.setBackgroundResource(R.drawable.btn_done2);
            unDone.setBackgroundResource(R.drawable.btn_none1);
            mainLin.removeAllViews();
            int loginUserNo = session.getInt("loginKoumutenUserNo");
            mainLin.addView(new ToDoUnFinishView(ToDoActivity.this, loginUserNo, 0, mainLin, checkedItemList));
        }
    }
}
