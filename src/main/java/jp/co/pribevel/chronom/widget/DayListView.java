/*
 * Builds a scrolling day-by-day list of schedules inside a caller-supplied LinearLayout, loading
 * pages from ScheduleDao and extending the list at either end as the user scrolls. The constructor
 * runs the first queries and then calls makeEventListView, which creates the ListView, its loading
 * header and footer, the adapter and the click listener. eventList, topDate, bottomDate and
 * isHaveHeader are shared state: the scroll callbacks move the dates, add pages to the front or
 * back of eventList and notify the adapter. The adapter's getView and the click listener both read
 * eventList by position.
 */
package jp.co.pribevel.chronom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.DayListActivity;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

/**
 * The constructor adds only the ListView to linearLayout, not this View itself; the instance also
 * acts as that list's scroll listener.
 */
public class DayListView extends View implements AbsListView.OnScrollListener {
    // 页数
    private final int PAGECOUNT = 20;
    // 当前上下文环境
    private final Context context;
    /**
     * The same context cast to DayListActivity, so construction throws ClassCastException for any
     * other context; getView uses it to size parts of each newly inflated row.
     */
    private final DayListActivity activity;
    // 声明一个线性布局参数对象
    private final LinearLayout.LayoutParams mLayoutParams;

    /**
     * Two identical fill-parent parameter objects: ffLayoutParams is used for the loading rows'
     * inner layout, and ffLayoutParams2 for the ListView.
     */
    private final LinearLayout.LayoutParams ffLayoutParams;

    private final LinearLayout.LayoutParams ffLayoutParams2;
    // 应用于放置的容器
    private final LinearLayout linearLayout;
    private ListView eventListView;
    private LinearLayout loadingLayout;
    private LinearLayout loadingFooterLayout;
    /**
     * Each makeLoadingRow call overwrites this, so after construction it refers to the footer
     * row's bar.
     */
    private ProgressBar progressBar;
    private final ScheduleDao scheduleDao;
    private EventListAdapter eventListAdapter;
    /**
     * Each element maps a date-string key to a schedule, and the list order is the display order.
     * The adapter, the click listener and both scroll loaders read or extend it by position.
     */
    private final LinkedList<HashMap<String, Schedule>> eventList = new LinkedList<HashMap<String, Schedule>>();
    /**
     * Set by onScroll and read by onScrollStateChanged to decide whether to load at the bottom.
     */
    private boolean isLastRowVisible;
    /**
     * True while the header row is attached; click positions are shifted down by one only while
     * this is true.
     */
    private boolean isHaveHeader;
    // ListView处理器对象
    private final Handler mHandler = new Handler();

    private final int koumutenUserNo;

    /**
     * When this differs from koumutenUserNo, rows whose open flag is "0" get a placeholder title
     * and cannot be opened.
     */
    private final int loginKoumutenUserNo;
    /**
     * topDate is the date the oldest loaded page was queried from, and bottomDate the date the
     * newest was queried from. The scroll loaders step each one 30 days outward.
     */
    private Date topDate;
    private Date bottomDate;
    private final String today;

    public DayListView(Context context, LinearLayout linearLayout) {
        super(context);
        // 关联上下文环境
        this.context = context;
        this.activity = ((DayListActivity) context);
        // 定义ListView高宽
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        ffLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        ffLayoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // 将存放生成的ListView的布局对象关联
        this.linearLayout = linearLayout;
        // 当前用户ID
        Session session = MainApplication.getSession();
        scheduleDao = new ScheduleDao(session.getString("dbName"));
        koumutenUserNo = session.getInt("koumutenUserNo");

        loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
        topDate = new Date();
        bottomDate = new Date();
        today = DateUtility.getCurrentDateStringYMDHMS();
        String todayYMD = DateUtility.getCurrentDateStringYMD();
        // 日期切换为昨天
        topDate = DateUtility.stringToDateYMDHMS(todayYMD + " 23:59:59");
        // Today at 23:59:59 minus one day gives yesterday's last second, which is the start point
        // for the first query.
        topDate = addDay(topDate, -1);
        bottomDate = topDate;
        // Every query passes PAGECOUNT + 10 = 30 as its second argument, and the dates also move
        // by 30 days per page.
        List<HashMap<String, Schedule>> eventListPage = scheduleDao
                .queryOverViewOfPage(bottomDate, PAGECOUNT + 10, 1, koumutenUserNo);
        // If fewer than 20 rows come back, the query is repeated from 30 days earlier with 60 as
        // its second argument, and that result replaces the first. bottomDate stays at yesterday,
        // so later bottom loads step forward from there.
        if (eventListPage.size() < PAGECOUNT) {
            topDate = addDay(topDate, -PAGECOUNT - 10);
            eventListPage = scheduleDao.queryOverViewOfPage(topDate, (PAGECOUNT + 10) * 2, 1,
                    koumutenUserNo);
        }
        eventList.addAll(eventListPage);
        // 生成ListView布局
        makeEventListView();
    }

    /**
     * 生产用来显示事件的ListView视图
     */
    private void makeEventListView() {

        eventListView = new ListView(context);
        eventListView.setLayoutParams(ffLayoutParams2);
        eventListView.setSelector(R.drawable.item_bk);
        // Built hidden; it becomes visible only when a top load starts.
        loadingLayout = makeLoadingRow();
        // One loading row serves as header and a second one as footer. With the header attached,
        // position 0 is the header, so clicks subtract one.
        eventListView.addHeaderView(loadingLayout, null, true);
        isHaveHeader = true;
        loadingFooterLayout = makeLoadingRow();
        eventListView.addFooterView(loadingFooterLayout, null, true);
        eventListView.setOnScrollListener(this);

        // 定义Adapter
        eventListAdapter = new EventListAdapter();
        // 设置数据Adapter
        eventListView.setAdapter(eventListAdapter);
        // Selecting position 1 puts the first data row, just below the header, at the top. The
        // header then starts scrolled out of view, so a top load needs the user to scroll back up.
        eventListAdapter.notifyDataSetChanged();
        eventListView.setSelection(1);
        eventListView.setDivider(null);
        // 显示列表
        linearLayout.addView(eventListView);

        eventListView.setCacheColorHint(Color.TRANSPARENT);
        // 选择事件处理
        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int itemPosition, long id) {
                int position = itemPosition;
                if (isHaveHeader) {
                    position = position - 1;
                }
                // A negative position is the header itself, and positions at or past
                // eventList.size() are the filler rows added by getCount or the footer; all of
                // these are ignored.
                if (position >= 0 && position < eventList.size()) {
                    Schedule temp = getScheduleFromMap(position);
                    String strOpenFlg = temp.getOpenFlg();
                    // This is the same rule getView uses to mask titles: another user's schedule
                    // with open flag "0" does not open.
                    if (koumutenUserNo == loginKoumutenUserNo
                            || !"0".equals(strOpenFlg)) {
                        // 跳转到日程详细界面,并传递SCHEDULE_NO
                        Intent intent = new Intent(context, ItemShowActivity.class);
                        intent.putExtra("schedule_no", temp.getScheduleNo());
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }

            }
        });
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer, so this becomes true once the footer
        // comes into view. For example, 10 visible rows starting at 25 out of 35 gives 25 + 10 =
        // 35.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isLastRowVisible = true;
        } else {
            isLastRowVisible = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads run only once scrolling has stopped. If both ends are visible at the same time,
        // the bottom load takes precedence.
        if (isLastRowVisible == true && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadingFooterLayout.setVisibility(View.VISIBLE);
            // Posting defers the query and the list update to a later pass on the handler's
            // thread, which is the thread that constructed this view, after the footer has been
            // made visible.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // bottomDate moves forward 30 days before the query, so each bottom page
                    // starts 30 days after the previous one.
                    bottomDate = addDay(bottomDate, PAGECOUNT + 10);
                    List<HashMap<String, Schedule>> eventListPage = scheduleDao.queryOverViewOfPage(
                            bottomDate, PAGECOUNT + 10, 1, koumutenUserNo);
                    // An empty page removes the footer row instead of adding rows.
                    if (eventListPage.size() == 0) {
                        eventListView.removeFooterView(loadingFooterLayout);
                    } else {
                        for (HashMap<String, Schedule> h : eventListPage) {
                            eventList.addLast(h);
                        }
                    }
                    eventListAdapter.notifyDataSetChanged();
                }
            });
        } else if (view.getFirstVisiblePosition() == 0
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Mirrors the bottom load, but steps topDate 30 days back before querying.
                    topDate = addDay(topDate, -PAGECOUNT - 10);
                    List<HashMap<String, Schedule>> eventListPage = scheduleDao.queryOverViewOfPage(
                            topDate, PAGECOUNT + 10, 1, koumutenUserNo);
                    if (eventListPage.size() == 0) {
                        // Removing the header also clears isHaveHeader, so the click listener
                        // stops subtracting one from positions.
                        eventListView.removeHeaderView(loadingLayout);
                        isHaveHeader = false;
                    } else {
                        // Walking the page backwards with addFirst keeps the page's own order at
                        // the head. For example, page [a, b, c] in front of [x, y] gives [a, b, c,
                        // x, y].
                        for (int i = eventListPage.size() - 1; i >= 0; i--) {
                            eventList.addFirst(eventListPage.get(i));
                        }
                    }

                    eventListAdapter.notifyDataSetChanged();
                    // Runs only when rows were added. It scrolls back to position 1, the row after
                    // the header, which is now the first row of the new page.
                    if (eventListPage.size() > 0) {
                        eventListView.setSelection(1);
                    }
                }
            });
        }

    }

    /**
     * Builds a centred progress bar and a "loading" label inside a full-width row. The row is
     * returned GONE until a scroll load shows it.
     */
    private LinearLayout makeLoadingRow() {
        // 创建显示查询进度的进度条
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(context);
        progressBar.setPadding(0, 0, 15, 0);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.Common_Loading));
        textView.setTextSize(context.getResources().getDimensionPixelSize(
                R.dimen.DAYLISTVIEW_LOADING_TEXTSIZE));
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(textView, mLayoutParams);
        layout.setGravity(Gravity.CENTER);

        LinearLayout row = new LinearLayout(context);
        row.addView(layout, ffLayoutParams);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundResource(R.drawable.item_default);
        row.setVisibility(View.GONE);
        return row;
    }

    /**
     * 日期加上指定天数
     */
    public Date addDay(Date date, int AddDayNum) {

        // The date is cut to whole seconds, so sub-second milliseconds are dropped, then shifted
        // by 86,400 seconds per day and scaled back to milliseconds; for example, -1 subtracts
        // 86,400 s. Days are fixed 86,400-second spans, not calendar days. The day product is
        // computed in int arithmetic, which is ample for the ±30 used here.
        long myTime = (date.getTime() / 1000) + (60 * 60 * 24) * AddDayNum;

        Date returnDate = new Date();
        returnDate.setTime(myTime * 1000);

        return returnDate;
    }

    /**
     * Returns the value under the last key the map's iterator yields; for a one-entry map, that is
     * its only schedule.
     */
    public Schedule getScheduleFromMap(int position) {
        String key = "";

        HashMap<String, Schedule> map = eventList.get(position);
        Set<String> mapSet = map.keySet();
        Iterator<String> itor = mapSet.iterator();
        while (itor.hasNext()) {
            key = itor.next();
        }
        return map.get(key);
    }

    /**
     * Walks the keys in the same way as getScheduleFromMap, so for the same position both return a
     * matching key and value. getView parses this key as the row's date.
     */
    public String getKeyFromMap(int position) {
        String key = "";

        HashMap<String, Schedule> map = eventList.get(position);
        Set<String> mapSet = map.keySet();
        Iterator<String> itor = mapSet.iterator();
        while (itor.hasNext()) {
            key = itor.next();
        }
        return key;
    }

    /**
     * 事件列表ListView数据Adapter.
     */
    class EventListAdapter extends BaseAdapter {

        /**
         * Returns the SEARCHVIEW_ITEM_COUNT dimension, read as a pixel size, or eventList.size()
         * if that is larger. For example, with a value of 8 and 3 schedules, 5 blank filler rows
         * follow the data.
         */
        @Override
        public int getCount() {
            int temp = context.getResources().getDimensionPixelSize(R.dimen.SEARCHVIEW_ITEM_COUNT);

            if (eventList.size() >= temp) {
                temp = eventList.size();
            }

            return temp;
        }

        /**
         * Returns the position itself, not row data; the click listener reads eventList directly
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only freshly inflated rows look up their child views and get setViewLayout applied;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.daylistlist, null);
                holder = new ViewHolder();
                holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);

                activity.setViewLayout(holder.bg, holder.bg.getLayoutParams());

                holder.tvEventstates = (TextView) convertView
                        .findViewById(R.id.tv_overview_eventstates);
                holder.tvStartTime = (TextView) convertView
                        .findViewById(R.id.tv_overview_eventstarttime);
                holder.tvEndTime = (TextView) convertView
                        .findViewById(R.id.tv_overview_eventendtime);
                holder.tvContent = (TextView) convertView
                        .findViewById(R.id.tv_overview_eventcontent);
                holder.ivEventstates = (ImageView) convertView
                        .findViewById(R.id.iv_overview_eventstates);
                holder.ivCheckDetail = (ImageView) convertView
                        .findViewById(R.id.iv_overview_eventcheckdetail);
                holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
                holder.rlState = (RelativeLayout) convertView.findViewById(R.id.rl_state);

                activity.setViewLayout(holder.rlState, holder.rlState.getLayoutParams());
                holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
                holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Filler rows past the end of eventList hide the content block and take the item_bg180
            // background.
            if (position >= eventList.size()) {
                holder.ll_top.setVisibility(View.GONE);
                holder.rl_top.setBackgroundResource(R.drawable.item_bg180);
            } else {
                holder.ll_top.setVisibility(View.VISIBLE);
                Schedule schedule = getScheduleFromMap(position);
                String key = getKeyFromMap(position);
                // The key is parsed as the row's date; it drives the weekday name and the rokuyo
                // shown in the date band.
                Date keyDate = DateUtility.stringToDateYMD(key);

                Date startTime = schedule.getStartTime();
                String strStartTime = DateUtility.dateToStringYMD(startTime);
                String strStartTimeNormal = DateUtility.dateToStringYMDHM(startTime);
                Date endTime = schedule.getEndTime();
                String strEndTime = DateUtility.dateToStringYMD(endTime);
                String strEndTimeNormal = DateUtility.dateToStringYMDHM(endTime);
                String strTodoFlg = schedule.getTodoFlg();

                holder.tvContent.setTextColor(Color.BLACK);

                int intTodoFlg = 0;
                if (strTodoFlg != null && !"".equals(strTodoFlg)) {
                    intTodoFlg = Integer.valueOf(strTodoFlg);
                }

                switch (intTodoFlg) {
                    case 0:

                        holder.tvEventstates.setVisibility(View.INVISIBLE);
                        holder.tvStartTime.setVisibility(View.VISIBLE);
                        holder.tvEndTime.setVisibility(View.VISIBLE);
                        holder.tvStartTime
                                .setTextSize(context.getResources().getDimensionPixelSize(
                                        R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
                        holder.tvEndTime
                                .setTextSize(context.getResources().getDimensionPixelSize(
                                        R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
                        holder.tvStartTime.setText(strStartTimeNormal);
                        holder.tvEndTime.setText(strEndTimeNormal);

                        String strYoteiOverFlg = schedule.getYoteiOverFlg();
                        // The schedule-over flag "1" picks the t1 icon; every other value picks
                        // t2.
                        if ("1".equals(strYoteiOverFlg)) {
                            holder.ivEventstates.setBackgroundResource(R.drawable.day_tiems_t1);
                        } else {
                            holder.ivEventstates.setBackgroundResource(R.drawable.day_tiems_t2);
                        }
                        break;
                    case 2:
                        holder.tvEventstates.setVisibility(View.INVISIBLE);
                        holder.tvStartTime.setVisibility(View.VISIBLE);
                        holder.tvStartTime.setText(strStartTime);
                        holder.tvEndTime.setVisibility(View.VISIBLE);
                        holder.tvEndTime.setText(strEndTime);
                        holder.tvStartTime
                                .setTextSize(context.getResources().getDimensionPixelSize(
                                        R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
                        holder.tvEndTime
                                .setTextSize(context.getResources().getDimensionPixelSize(
                                        R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));

                        holder.ivEventstates.setBackgroundResource(R.drawable.btn_g);
                        break;
                    case 1:
                        Date todoTime = DateUtility.stringToDateYMDHMS(schedule.getTodoTime());
                        String strTodoTime = DateUtility.dateToStringYMD(todoTime);
                        holder.tvEventstates.setVisibility(View.INVISIBLE);
                        holder.tvStartTime.setVisibility(View.VISIBLE);
                        holder.tvEndTime.setVisibility(View.VISIBLE);
                        holder.tvStartTime.setText(strStartTime);
                        holder.tvEndTime.setText(strTodoTime);
                        holder.tvEventstates.setText(strTodoTime);
                        holder.tvStartTime
                                .setTextSize(context.getResources().getDimensionPixelSize(
                                        R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
                        holder.tvEndTime
                                .setTextSize(context.getResources().getDimensionPixelSize(
                                        R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));

                        String strTodoOverFlg = schedule.getTodoOverFlg();

                        if ("1".equals(strTodoOverFlg)) {
                            holder.ivEventstates.setBackgroundResource(R.drawable.btn_over);
                        } else {
                            Date dToday = DateUtility.stringToDateYMD(today);
                            if (dToday.after(todoTime)) {
                                holder.ivEventstates.setBackgroundResource(R.drawable.btn_unover);
                            } else {
                                holder.ivEventstates.setBackgroundResource(R.drawable.btn_t);
                            }

                        }

                        break;
                }

                holder.ivCheckDetail.setVisibility(View.VISIBLE);
                String title = schedule.getTitle();

                String strOpenFlg = schedule.getOpenFlg();
                // Another user's schedule with open flag "0" shows a placeholder title and hides
                // the detail arrow, matching the click listener's refusal to open it.
                if (koumutenUserNo != loginKoumutenUserNo && "0".equals(strOpenFlg)) {
                    title = context.getString(R.string.Common_PrivateTitle);
                    holder.ivCheckDetail.setVisibility(View.INVISIBLE);
                }

                holder.tvContent.setText(title);

                String rokuyo = DateUtility.getRokuYo(keyDate);

                // Flag 2 rows push the title down 7 pixels, and all other rows reset the padding,
                // because recycled views would otherwise keep it.
                if (intTodoFlg == 2) {
                    holder.tvContent.setPadding(0, 7, 0, 0);
                } else {
                    holder.tvContent.setPadding(0, 0, 0, 0);
                }

                // 添加顶部时间框
                if (position == 0) {
                    // 添加顶部时间框
                    String text = key;
                    // The band text is the key, then the long weekday name, then the rokuyo in
                    // parentheses.
                    text = text + " " + DateUtility.getWeekNameLong(keyDate) + " ";
                    text = text + "(" + rokuyo + ")";

                    holder.tvState.setText(text);
                    holder.rlState.setVisibility(View.VISIBLE);

                } else {
                    // A date band appears only on the first row of each date: a row whose key
                    // equals the previous row's key hides it. The first row always shows its band.
                    String preKey = getKeyFromMap(position - 1);
                    if (key.equals(preKey)) {
                        holder.rlState.setVisibility(View.GONE);
                    } else {
                        String text = key;
                        text = text + " " + DateUtility.getWeekNameLong(keyDate) + " ";
                        text = text + "(" + rokuyo + ")";
                        // 添加顶部时间框
                        holder.tvState.setText(text);
                        holder.rlState.setVisibility(View.VISIBLE);
                    }
                }

            }

            return convertView;
        }
    }

    /**
     * Caches one inflated row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView tvEventstates;
        public TextView tvStartTime;
        public TextView tvEndTime;
        public TextView tvContent;
        public RelativeLayout bg;
        public ImageView ivEventstates;
        public ImageView ivCheckDetail;
        public TextView tvState;
        public RelativeLayout rlState;
        /**
         * The content block, hidden on filler rows and shown again on data rows.
         */
        public LinearLayout ll_top;
        public RelativeLayout rl_top;

    }

}
