package jp.co.pribevel.chronom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.act.ToDoActivity;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;

/**
 *  ToDo一覧を表示するためのクラスです。
 *
 */
public class ToDoView extends View{
    private TextView tvItemTimes,tvItemsTitle;

    private TextView tvHeadImg, tvStyleText, tvTodoTime;
    private Button btnEnd;
    private LinearLayout items;
    private LinearLayout.LayoutParams rowLayout;
    /**
     * Flag of the previous schedule row; starting at 3 means the first row whose flag is 1 or 0
     * gets a header.
     */
    private int temps = 3;

    private final Context mContext;
    private final LinearLayout lin;
    private List<Schedule> scheduleUndoneList;
    private List<Schedule> scheduleList;
    private final ToDoActivity activity;
    private final int koumutenUserNo;


    /**
     * コンストラクタ
     * @param context       コンテキスト
     * @param koumuUserNo   ユーザ番号
     * @param lin           リニアレイアウト
     */
    public ToDoView(Context context, int koumuUserNo, LinearLayout lin) {
        super(context);
        activity = (ToDoActivity) context;
        mContext = context;
        this.lin = lin;
        koumutenUserNo = koumuUserNo;
        // The list is built and added to lin as soon as the view is constructed.
        setTV();
    }


    /**
     * ToDo一覧を表示します。
     */
    public void setTV() {
        // One LayoutParams instance, 54 px high, is shared by every row's outer layout.
        rowLayout= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 54);
        LinearLayout globalLinearLayout = new LinearLayout(mContext);
        LinearLayout itemLinearLayout = new LinearLayout(mContext);
        ScrollView scrollview = new ScrollView(mContext);

        globalLinearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tvNoContent = new TextView(mContext);
        tvNoContent.setText(mContext.getString(R.string.Common_NoResult));
        tvNoContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        tvNoContent.setPadding(180, 20, 0, 0);
        
        ScheduleDao scheduleDao = new ScheduleDao(MainApplication.getSession().getString("dbName"));
        scheduleList = scheduleDao.findByTodoFlag(koumutenUserNo,1);
        scheduleUndoneList = scheduleDao.findTodoOfFinished(koumutenUserNo,0);
        
        // With 4 schedules: 0 undone gives 11-4=7 blank rows, 5 undone gives 10-4=6, and 10 or
        // more undone gives 7. Lists of 0 or of 11 and more schedules get no blank rows.
        int fillerRowCount = 0;
        if (scheduleList != null && scheduleList.size() > 0 && scheduleList.size() < 11) {
            fillerRowCount = 11 - scheduleList.size();
            if (scheduleUndoneList != null && scheduleUndoneList.size() > 0 && scheduleUndoneList.size() < 10) {
                fillerRowCount = 10 - scheduleList.size();
            } else if (scheduleUndoneList != null && scheduleUndoneList.size() == 10) {
                fillerRowCount = 11 - scheduleList.size();
            }
        }
        for (int i = 0; scheduleList != null && i < fillerRowCount; i++) {
            // The null entries are appended to the list the DAO returned and become blank rows in
            // adddata.
            scheduleList.add(null);
        }
        for (int i = 0; scheduleList != null && i < scheduleList.size(); i++ ) {
            globalLinearLayout.addView(adddata(scheduleList.get(i)));
        }
        scrollview.addView(globalLinearLayout );
        itemLinearLayout.addView(scrollview);

        // A null list gets no no-result text and adds the empty scroll container instead.
        if(scheduleList != null && scheduleList.size() == 0) {
            // lin is not cleared here, so these views are added after whatever it already holds.
            lin.addView(tvNoContent );
        } else {
            lin.addView(itemLinearLayout );
        }
    }



    /**
     * スケジュールテキストビュー設定します。
     *
     * @param schedule      スケジュール項目
     * @return LinearLayout スケジュール一覧の画面項目
     */
    public LinearLayout adddata(Schedule schedule) {
        LinearLayout itemsbig = new LinearLayout(mContext) ;
        itemsbig.setOrientation(LinearLayout.VERTICAL);
        LinearLayout add = new LinearLayout(mContext);
        add.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 50));
        add.setBackgroundResource(R.drawable.item_bg180);

        itemsbig.setLayoutParams(rowLayout);
        int todoFlag ;

        // A null entry is a blank row: only a background strip, with no text and no click action.
        if (schedule == null) {
            activity.setViewLayout(itemsbig, itemsbig.getLayoutParams());
            itemsbig.addView(add);
        } else {
            // The flag is stored as text; a null or non-numeric value makes parseInt throw
            // NumberFormatException.
            todoFlag = Integer.parseInt(schedule.getTodoOverFlg());

            items  = new LinearLayout(mContext) ;
            items.setOrientation(LinearLayout.HORIZONTAL);
            items.setBackgroundResource(R.drawable.clickbg );
            items.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 50));

            // A header is added only when the flag differs from the previous row's, so consecutive
            // schedules with the same flag share one header.
            if(todoFlag != temps) {
                temps = todoFlag;
                // Flag 1 gets the TvTodo1 header and flag 0 the TvTodo2 header; any other flag
                // updates temps but adds no header.
                if (temps  ==  1 ){
                    tvItemTimes = new TextView(mContext);
                    tvItemTimes.setText(mContext.getString(R.string.ItemShow_TvTodo1));
                    tvItemTimes.setPadding(0, 2, 0, 0);
                    tvItemTimes.setBackgroundResource(R.drawable.item_top);
                    tvItemTimes.setGravity(Gravity.CENTER_HORIZONTAL);
                    tvItemTimes.setTextColor(Color.BLACK);
                    tvItemTimes.setTextSize(16);
                    tvItemTimes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemsbig.addView(tvItemTimes);
                }

                if (temps  ==  0 ){
                    tvItemTimes = new TextView(mContext);
                    tvItemTimes.setText(mContext.getString(R.string.ItemShow_TvTodo2));
                    tvItemTimes.setPadding(0, 2, 0, 0);
                    tvItemTimes.setBackgroundResource(R.drawable.item_top);
                    tvItemTimes.setGravity(Gravity.CENTER_HORIZONTAL);
                    tvItemTimes.setTextColor(Color.BLACK);
                    tvItemTimes.setTextSize(16);
                    tvItemTimes.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemsbig.addView(tvItemTimes);
                }
            }

            tvHeadImg  = new TextView(mContext) ;
            tvHeadImg.setGravity(Gravity.LEFT);
            // Fixed pixel widths (80 for the stars, 210 for the title) set the column layout of
            // the row.
            tvHeadImg.setLayoutParams(new ViewGroup.LayoutParams(80, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvHeadImg.setTextColor(Color.rgb(255, 118, 0));
            tvItemsTitle = new TextView(mContext) ;
            btnEnd  = new Button(mContext) ;
            tvStyleText  = new TextView(mContext) ;
            tvTodoTime  = new TextView(mContext) ;

            String todoStr = schedule.getTodoTime();
            // Keeps the first 10 characters of the time; a null or shorter value shows as an empty
            // text.
            todoStr = (todoStr != null && todoStr.length() >= 10)?todoStr.substring(0, 10):"";
            tvTodoTime.setText(todoStr);
            tvTodoTime.setTextColor(Color.BLACK);
            tvTodoTime.setPadding(0, 10, 0, 0);
            tvTodoTime.setTextSize(16);

            tvItemsTitle.setTextColor(Color.BLACK);
            tvItemsTitle.setLayoutParams(new ViewGroup.LayoutParams(210, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvItemsTitle.setPadding(0, 10, 0, 0);
            tvItemsTitle.setTextSize(16);
            // The title is kept to one line and ends in an ellipsis if it still overflows its 210
            // px width.
            tvItemsTitle.setSingleLine() ;
            tvItemsTitle.setEms(3);
            tvItemsTitle.setEllipsize(TextUtils.TruncateAt.END);

            btnEnd.setBackgroundResource(R.drawable.day_items_btn);
            btnEnd.setPadding(0, 3, 0, 0);

            // Priorities other than 1, 2 or 3 leave the star text empty.
            switch (schedule.getPriority()) {
            case 1:
                tvHeadImg.setText(mContext.getString(R.string.Common_OneStar));
                break;
            case 2:
                tvHeadImg.setText(mContext.getString(R.string.Common_TwoStar));
                break;
            case 3:
                tvHeadImg.setText(mContext.getString(R.string.Common_ThreeStar));
                break;
            }
            tvStyleText.setText("   ");
            tvItemsTitle.setText(alterString(schedule.getTitle()));

            items.addView(tvStyleText) ;
            items.addView(tvHeadImg) ;
            items.addView(tvItemsTitle) ;
            items.addView(tvTodoTime) ;
            items.addView(btnEnd) ;
            itemsbig.addView(items) ;

            // Captured as a final local so both click listeners open the schedule of this row.
            final int scheduleNo = schedule.getScheduleNo();
            items.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ItemShowActivity.class); 
                    intent.putExtra("schedule_no", scheduleNo); 
                    intent.putExtra("justTodo", 1);
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });

            // Same action as tapping the row, so the button and the row open the same screen.
            btnEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ItemShowActivity.class); 
                    intent.putExtra("schedule_no", scheduleNo); 
                    intent.putExtra("justTodo", 1);
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });
            activity.setViewLayout(itemsbig, itemsbig.getLayoutParams());
        }
        return itemsbig;
    }


    /**
     * 文字列を16文字に揃えます。16文字未満なら半角スペースで埋め、16文字以上なら16文字で切って「...」を付けます。
     *
     * @param title    文字列
     * @return title   文字列
     */
    private String alterString(String title) {
        // A null title throws NullPointerException here. "abc" has 13 spaces appended to make 16
        // characters. A 20-character title becomes its first 16 characters plus "...", 19 in all.
        // Lengths count UTF-16 units.
        int originalLength = title.length();
        if(title.length() < 16) {
            for (int i = 0; i < (16 - originalLength); i++ ) {
                title = title + " ";
            }
            title = title.substring(0, 16);
        }else if(title.length() >= 16) {
            title = title.substring(0,16);
            title = title + "...";
        }
        return title;
    }
}
