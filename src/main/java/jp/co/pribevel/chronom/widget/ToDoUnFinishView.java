package jp.co.pribevel.chronom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.act.ToDoActivity;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;

/**
 *  ToDo一覧で、表示している時間の未完了をリスト化するためのクラスです。
 */


public class ToDoUnFinishView extends View{

    private ListView eventListView;
    private EventListAdapter eventListAdapter;
    private List<Schedule> scheduleList;
    private final Context mContext;
    private final LinearLayout linearLayout;
    /**
     * One flag per fetched schedule, indexed by list position, all false after loading; filler
     * positions never read or write it.
     */
    private boolean[] hasChecked;
    private final int todoOverFlg;
    private final int koumutenUserNo;
    private final ToDoActivity activity;
    /**
     * The constructor replaces this initial list with the caller's list, so every tick and untick
     * changes the caller's list.
     */
    private List<Integer> undoneItemOnCheck = new ArrayList<Integer>();


    /**
     * コンストラクタ
     * @param context       コンテキスト
     * @param koumuUserNo   ユーザ番号
     * @param todoOverFlg   フラグ
     * @param lin           リニアレイアウト
     * @param undoneItemOnCheck  未完了項目のチェックリスト
     */
    public ToDoUnFinishView(Context context, int koumuUserNo, int todoOverFlg, LinearLayout lin, List<Integer> undoneItemOnCheck) {
        super(context);
        mContext = context;
        activity = (ToDoActivity) context;
        linearLayout = lin;
        this.undoneItemOnCheck = undoneItemOnCheck;
        this.todoOverFlg = todoOverFlg;
        koumutenUserNo = koumuUserNo;
        generateEventListView();
    }


    /**
     * イベントリストビューをロードします。
     *
     */
    private void generateEventListView() {
        eventListView = new ListView(mContext);
        scheduleList = new ArrayList<Schedule>();
        
        ScheduleDao scheduleDao = new ScheduleDao(MainApplication.getSession().getString("dbName"));
        scheduleList = scheduleDao.findTodoOfFinished(koumutenUserNo, todoOverFlg);

        // Sized after the query so that every real row position has a slot.
        hasChecked = new boolean[scheduleList.size()];
        eventListAdapter = new EventListAdapter();
        eventListView.setAdapter(eventListAdapter);
        eventListView.setDivider(null);
        eventListView.setSelector(android.R.color.transparent); // 選択された項目を透明に
        eventListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Clears the host layout so only this list is shown in it.
        linearLayout.removeAllViews();
        linearLayout.addView(eventListView);
        // A transparent cache hint keeps the list from painting a solid color behind rows while
        // scrolling.
        eventListView.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * イベントリストアダプター
     *
     */
    class EventListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The pixel size of a dimension resource is used as a minimum row count; if it yields
            // 10, then 4 schedules give 10 rows (6 blank) and 12 schedules give 12 rows.
            int temp = mContext.getResources().getDimensionPixelSize(R.dimen.TODOVIEW_ITEM_COUNT);
            if(scheduleList.size() >= temp) {
                temp = scheduleList.size();
            }
            return temp;
        }

        @Override
        public Schedule getItem(int position) {
            // Positions past the fetched schedules are filler rows and return null, which getView
            // uses to draw a blank row.
            if(position < scheduleList.size()) {
                return scheduleList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A final copy of the position, so the check listener updates the slot and schedule of
            // the position it was bound for.
            final int selectID = position;
            final ViewHolder viewHolder;
            // A row is inflated and its child views looked up only once; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.todolist, null);
                viewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_todo_eventcheck);
                viewHolder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
                // Applied only when the row is first inflated, not each time a recycled row is
                // bound.
                activity.setViewLayout(viewHolder.bg, viewHolder.bg.getLayoutParams());
                viewHolder.tvEventStar = (TextView) convertView.findViewById(R.id.tv_todo_star);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_todo_eventcontent);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_todo_time);
                viewHolder.ivEndButton = (ImageView) convertView.findViewById(R.id.iv_todo_eventcheckdetail);
                
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // Only recycled rows get this background reset; a newly inflated row keeps the
                // background from its layout.
                convertView.setBackgroundResource(R.drawable.clickbg );   // 背景色はデフォルトに戻す
            }

            if(getItem(position) != null) {

                // These views are shown again here because a recycled row may last have been a
                // filler row with them hidden.
                viewHolder.cbCheck.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                viewHolder.tvEventStar.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.ivEndButton.setVisibility(View.VISIBLE);
                // A recycled row shows this position's tick; its listener is detached meanwhile and
                // then bound to this position.
                viewHolder.cbCheck.setOnCheckedChangeListener(null);
                viewHolder.cbCheck.setChecked(hasChecked[position]);
                viewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Both the position flag and the caller's list are kept in step; unticking
                        // removes the schedule number by value (Integer.valueOf), not by index.
                        hasChecked[selectID] = isChecked;
                        if (isChecked) {
                            undoneItemOnCheck.add(getItem(selectID).getScheduleNo());
                        } else {
                            undoneItemOnCheck.remove(Integer.valueOf(getItem(selectID).getScheduleNo()));
                        }
                    }
                });

                int priority = getItem(position).getPriority();
                // Priorities other than 1, 2 or 3 leave the star text as it was.
                switch (priority) {
                case 1:
                    viewHolder.tvEventStar.setText(getResources().getString(R.string.Common_OneStar));
                    break;
                case 2:
                    viewHolder.tvEventStar.setText(getResources().getString(R.string.Common_TwoStar));
                    break;
                case 3:
                    viewHolder.tvEventStar.setText(getResources().getString(R.string.Common_ThreeStar));
                    break;
                }
                String todoStr = getItem(position).getTodoTime();
                // Keeps only the first 10 characters, so "yyyy-MM-dd HH:mm" shows as "yyyy-MM-dd";
                // a null or shorter value shows "0000-00-00".
                todoStr = (todoStr != null && todoStr.length() >= 10)?todoStr.substring(0, 10):"0000-00-00";
                viewHolder.tvTime.setText(todoStr);
                viewHolder.tvContent.setText(getItem(position).getTitle());
                // Set again on every bind so the listener always opens the schedule for the
                // current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ItemShowActivity.class); 
                        intent.putExtra("schedule_no", getItem(position).getScheduleNo()); 
                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }
                });
            } else {
                viewHolder.cbCheck.setVisibility(View.INVISIBLE);
                viewHolder.tvTime.setVisibility(View.INVISIBLE);
                viewHolder.tvEventStar.setVisibility(View.INVISIBLE);
                viewHolder.tvContent.setVisibility(View.INVISIBLE);
                viewHolder.ivEndButton.setVisibility(View.INVISIBLE);
                // Filler rows hide every child view, get the plain item background and lose the
                // click action a recycled real row may have had.
                viewHolder.bg.setBackgroundResource(R.drawable.item_bg);
                convertView.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * 画面項目ビューホルダー
         * 
         */
        class ViewHolder {
            /**
             * Child views of one row, looked up once and kept in the row's tag.
             */
            CheckBox cbCheck;
            TextView  tvContent;
            TextView  tvTime;
            TextView  tvEventStar;
            ImageView ivEndButton;
            RelativeLayout bg;
        }

    }
}
