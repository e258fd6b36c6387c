/*
 * Shows keyword search results as a scrolling list of schedules grouped under date headers, and
 * loads more results when the user scrolls to the end. The constructor copies the first page of
 * date-keyed entries into eventList and builds a ListView inside the supplied layout.
 * EventListAdapter draws rows from eventList and pads the list with blank filler rows. onScroll
 * records whether the last row is visible, then onScrollStateChanged starts ProgressTask, which
 * queries ScheduleDao with the last row's date key off the UI thread and appends the results on
 * the UI thread. Another user's entries marked closed show a private title and cannot be opened.
 */
package jp.co.pribevel.chronom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.act.SearchActivity;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

/**
 * Acts as the scroll listener of its own ListView, so scrolling can trigger loading the next page.
 */
public class SearchView extends View implements AbsListView.OnScrollListener {
  private ListView eventListView;
  private final Context context;
  private EventListAdapter eventListAdapter;
  /**
   * Each element is a map expected to hold one entry: a YMD date string key, parsed with
   * stringToDateYMD, mapped to its schedule. Order matters: rows are drawn in list order, headers
   * appear where the key changes, and the last element's key is where the next page starts.
   */
  private final LinkedList<HashMap<String, Schedule>> eventList;
  private final boolean isYoteiChecked;
  private final boolean isTodoChecked;
  private final boolean isBannerChecked;
  private String keyword = "";
  /**
   * User whose schedules are listed; compared with loginKoumutenUserNo to decide whether closed
   * entries are hidden and blocked from opening.
   */
  private final int koumutenUserNo;
  /**
   * Set by onScroll when the final adapter row, footer included, is on screen; read by
   * onScrollStateChanged.
   */
  private boolean mLastItem;
  private LinearLayout loadingLayout;
  private ProgressBar progressBar;
  private final LinearLayout linearLayout;
  /**
   * Today's date string, parsed again for each to-do row to decide whether it is overdue.
   */
  private final String todayYMD;
  private final ScheduleDao scheduleDao;
  private final SearchActivity activity;
  private final LinearLayout.LayoutParams mLayoutParams;
  private final LinearLayout.LayoutParams ffLayoutParams;
  private final LinearLayout.LayoutParams ffLayoutParams2;
  private final int loginKoumutenUserNo;

  public SearchView(ArrayList<HashMap<String, Schedule>> temp, Context context, String keyword, boolean isYoteiChecked,
      boolean isTodoChecked, boolean isBannerChecked, LinearLayout linearLayout) {
    super(context);
    // The cast requires the context to be a SearchActivity, whose setViewLayout is used on each
    // new row; any other Context throws ClassCastException here.
    this.activity = (SearchActivity) context;
    this.mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.ffLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    this.ffLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    // keyword must be non-null because trim is called on it; the trimmed form is reused for every
    // page query.
    this.keyword = keyword.trim();
    this.context = context;
    this.isYoteiChecked = isYoteiChecked;
    this.isTodoChecked = isTodoChecked;
    this.isBannerChecked = isBannerChecked;
    Session session = MainApplication.getSession();
    this.koumutenUserNo = session.getInt("koumutenUserNo");
    String dbName = session.getString("dbName");
    this.linearLayout = linearLayout;
    todayYMD = DateUtility.getCurrentDateStringYMD();
    scheduleDao = new ScheduleDao(dbName);
    this.loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
    eventList = new LinkedList<HashMap<String, Schedule>>();
    // The caller's list is copied, so ProgressTask appends to this LinkedList and not to temp.
    eventList.addAll(temp);
    // An empty first page still builds the list, which then shows only blank filler rows.
    if (this.eventList.size() == 0) {
      Toast.makeText(context, context.getString(R.string.OverView_Notfind), Toast.LENGTH_SHORT).show();
    }
    makeEventListView();
  }

  private void makeEventListView() {
    eventListView = new ListView(context);
    eventListView.setLayoutParams(ffLayoutParams2);
    eventListView.setSelector(R.drawable.item_bk);

    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    progressBar = new ProgressBar(context);
    progressBar.setPadding(0, 0, 15, 0);
    layout.addView(progressBar);
    TextView textView = new TextView(context);
    textView.setText(context.getString(R.string.Common_Loading));
    textView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.SEARCHVIEW_BOTTOM_LOADING_TEXTSIZE));
    textView.setTextColor(Color.BLACK);
    textView.setGravity(Gravity.CENTER_VERTICAL);
    layout.addView(textView, mLayoutParams);
    layout.setGravity(Gravity.CENTER);
    // loadingLayout is the footer holding the spinner and loading text; it stays GONE until
    // ProgressTask.onPreExecute shows it.
    loadingLayout = new LinearLayout(context);
    loadingLayout.addView(layout, ffLayoutParams);
    loadingLayout.setGravity(Gravity.CENTER);
    loadingLayout.setBackgroundResource(R.drawable.item_default);
    loadingLayout.setVisibility(View.GONE);
    // Added as a non-selectable footer before setAdapter, which older Android versions require for
    // header and footer views.
    eventListView.addFooterView(loadingLayout, null, false);
    eventListView.setOnScrollListener(this);
    eventListAdapter = new EventListAdapter();
    eventListView.setAdapter(eventListAdapter);
    eventListAdapter.notifyDataSetChanged();
    eventListView.setDivider(null);
    eventListView.setCacheColorHint(Color.TRANSPARENT);
    linearLayout.addView(eventListView);


    eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Positions at or past eventList.size() are blank filler rows or the footer, so taps on
        // them are ignored.
        if (position < eventList.size()) {
          Schedule schedule = getScheduleFromMap(position);
          if (schedule != null) {
            String openFlg = schedule.getOpenFlg();
            // Opens the detail screen when the listed user is the logged-in user or openFlg is not
            // "0"; otherwise the tap does nothing, matching the private title getView shows for
            // such entries.
            if ((koumutenUserNo == loginKoumutenUserNo) || !"0".equals(openFlg)) {
              Intent intent = new Intent(context, ItemShowActivity.class);
              intent.putExtra("schedule_no", schedule.getScheduleNo());
              context.startActivity(intent);
              ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
          }
        }
      }
    });
  }

  // Each map in the list holds a date key mapped to its schedule; the last key is taken.
  public Schedule getScheduleFromMap(int position) {
    String key = "";
    HashMap<String, Schedule> map = eventList.get(position);
    Set<String> mapSet = map.keySet();
    Iterator<String> itor = mapSet.iterator();
    for (; itor.hasNext();) {
      key = itor.next();
    }
    return map.get(key);
  }

  /**
   * Uses the same last-key walk as getScheduleFromMap, so for a given position the key and the
   * schedule come from the same entry.
   */
  public String getKeyFromMap(int position) {
    String key = "";
    HashMap<String, Schedule> map = eventList.get(position);
    Set<String> mapSet = map.keySet();
    Iterator<String> itor = mapSet.iterator();
    for (; itor.hasNext();) {
      key = itor.next();
    }
    return key;
  }

  /**
   * Adapter over eventList; positions beyond its end are filler rows drawn without content.
   */
  class EventListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // Always show at least SEARCHVIEW_ITEM_COUNT rows; the extra rows are blank fillers.
      int temp = context.getResources().getDimensionPixelSize(R.dimen.SEARCHVIEW_ITEM_COUNT);
      if (eventList.size() >= temp) {
        temp = eventList.size();
      }
      return temp;
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself; rows are looked up in eventList, not through getItem.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // Child views are looked up only for a newly inflated row; recycled rows reuse the
      // ViewHolder in their tag. Because rows are recycled, each branch below has to set every
      // visibility and text it relies on.
      if (convertView == null) {
        convertView = View.inflate(context, R.layout.searchlist, null);
        viewHolder = new ViewHolder();
        viewHolder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
        activity.setViewLayout(viewHolder.bg, viewHolder.bg.getLayoutParams());
        viewHolder.tvEventstates = (TextView) convertView.findViewById(R.id.tv_overview_eventstates);
        viewHolder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_overview_eventstarttime);
        viewHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_overview_eventendtime);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_overview_eventcontent);
        viewHolder.ivEventstates = (ImageView) convertView.findViewById(R.id.iv_overview_eventstates);
        viewHolder.ivCheckDetail = (ImageView) convertView.findViewById(R.id.iv_overview_eventcheckdetail);

        viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
        viewHolder.rlState = (RelativeLayout) convertView.findViewById(R.id.rl_state);
        activity.setViewLayout(viewHolder.rlState, viewHolder.rlState.getLayoutParams());
        viewHolder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
        viewHolder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      // Filler row: the content area is hidden and a plain background is set.
      if (position >= eventList.size()) {
        viewHolder.ll_top.setVisibility(View.GONE);
        viewHolder.rl_top.setBackgroundResource(R.drawable.item_bg180);
      } else {
        viewHolder.ll_top.setVisibility(View.VISIBLE);

        String key = getKeyFromMap(position);
        Date keyDate = DateUtility.stringToDateYMD(key);

        Schedule schedule = getScheduleFromMap(position);

        Date startTime = schedule.getStartTime();
        String strStartTime = DateUtility.dateToStringYMD(startTime);
        String strStartTimeNormal = DateUtility.dateToStringYMDHM(startTime);
        Date endTime = schedule.getEndTime();
        String strEndTime = DateUtility.dateToStringYMD(endTime);
        String strEndTimeNormal = DateUtility.dateToStringYMDHM(endTime);

        viewHolder.tvContent.setTextColor(Color.BLACK);

        String strTodoFlg = schedule.getTodoFlg();
        int intTodoFlg = 0;
        if ((strTodoFlg != null) && !"".equals(strTodoFlg)) {
          intTodoFlg = Integer.valueOf(strTodoFlg);
        }
        // Flag 0 shows start and end with hours and minutes, 1 shows the start date and the to-do
        // date, and 2 shows start and end dates only. Other values leave the time fields as the
        // recycled row had them.
        switch (intTodoFlg) {
        case 0:
          viewHolder.tvEventstates.setVisibility(View.INVISIBLE);
          viewHolder.tvStartTime.setVisibility(View.VISIBLE);
          viewHolder.tvEndTime.setVisibility(View.VISIBLE);
          viewHolder.tvStartTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
          viewHolder.tvEndTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
          viewHolder.tvStartTime.setText(strStartTimeNormal);
          viewHolder.tvEndTime.setText(strEndTimeNormal);
          String strYoteiOverFlg = schedule.getYoteiOverFlg();
          // The icon for flag 0 depends only on yoteiOverFlg being "1".
          if ("1".equals(strYoteiOverFlg)) {
            viewHolder.ivEventstates.setBackgroundResource(R.drawable.day_tiems_t1);
          } else {
            viewHolder.ivEventstates.setBackgroundResource(R.drawable.day_tiems_t2);
          }
          break;
        case 1:
          Date todoTime = DateUtility.stringToDateYMDHMS(schedule.getTodoTime());
          String strTodoTime = DateUtility.dateToStringYMD(todoTime);
          viewHolder.tvEventstates.setVisibility(View.INVISIBLE);
          viewHolder.tvStartTime.setVisibility(View.VISIBLE);
          viewHolder.tvEndTime.setVisibility(View.VISIBLE);
          viewHolder.tvEventstates.setText(strTodoTime);
          viewHolder.tvStartTime.setText(strStartTime);
          viewHolder.tvEndTime.setText(strTodoTime);
          viewHolder.tvStartTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
          viewHolder.tvEndTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
          String strTodoOverFlg = schedule.getTodoOverFlg();
          if ("1".equals(strTodoOverFlg)) {
            viewHolder.ivEventstates.setBackgroundResource(R.drawable.btn_over);
          } else {
            Date today = DateUtility.stringToDateYMD(todayYMD);
            if (today.after(todoTime)) {
              viewHolder.ivEventstates.setBackgroundResource(R.drawable.btn_unover);
            } else {
              viewHolder.ivEventstates.setBackgroundResource(R.drawable.btn_t);
            }
          }
          break;
        case 2:
          viewHolder.tvEventstates.setVisibility(View.INVISIBLE);
          String text = strStartTime + "\n" + strEndTime;
          viewHolder.tvEventstates.setText(text);

          viewHolder.tvStartTime.setVisibility(View.VISIBLE);
          viewHolder.tvStartTime.setText(strStartTime);
          viewHolder.tvEndTime.setVisibility(View.VISIBLE);
          viewHolder.tvEndTime.setText(strEndTime);
          viewHolder.tvStartTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
          viewHolder.tvEndTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
          viewHolder.ivEventstates.setBackgroundResource(R.drawable.btn_g);
          break;
        default:
          break;
        }

        viewHolder.ivCheckDetail.setVisibility(View.VISIBLE);
        String title = schedule.getTitle();
        String strOpenFlg = schedule.getOpenFlg();

        // Same rule as the click listener: another user's entry with openFlg "0" shows the private
        // title and hides the detail arrow.
        if ((koumutenUserNo != loginKoumutenUserNo) && "0".equals(strOpenFlg)) {
          title = context.getString(R.string.Common_PrivateTitle);
          viewHolder.ivCheckDetail.setVisibility(View.INVISIBLE);
        }
        viewHolder.tvContent.setText(title);
        String rokuyo = DateUtility.getRokuYo(keyDate);
        // Flag 2 rows get 7 px of top padding on the title. Other rows reset it to zero because
        // the view may be recycled.
        if (intTodoFlg == 2) {
          viewHolder.tvContent.setPadding(0, 7, 0, 0);
        } else {
          viewHolder.tvContent.setPadding(0, 0, 0, 0);
        }

        // A date header appears on the first row and wherever the key differs from the previous
        // row's key. Example: keys A, A, B give headers on rows 0 and 2 and none on row 1. The
        // header text is the key, the long weekday name and the rokuyo in parentheses.
        if (position == 0) {
          String text = key;
          text += " " + DateUtility.getWeekNameLong(keyDate) + " ";
          text += ("(" + rokuyo + ")");
          viewHolder.tvState.setText(text);
          viewHolder.rlState.setVisibility(View.VISIBLE);
        } else {
          String preKey = getKeyFromMap(position - 1);
          if (!key.equals(preKey)) {
            String text = key;
            text += " " + DateUtility.getWeekNameLong(keyDate) + " ";
            text += ("(" + rokuyo + ")");
            viewHolder.tvState.setText(text);
            viewHolder.rlState.setVisibility(View.VISIBLE);
          } else {
            viewHolder.rlState.setVisibility(View.GONE);
          }
        }
      }

      return convertView;
    }
  }

  /**
   * Holds child views found once per inflated row, so getView skips findViewById on recycled rows.
   */
  static class ViewHolder {
    TextView tvEventstates;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvContent;
    ImageView ivEventstates;
    ImageView ivCheckDetail;

    TextView tvState;
    RelativeLayout rlState;
    LinearLayout ll_top;
    RelativeLayout rl_top;

    RelativeLayout bg;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // True when the last adapter row is visible, counting the footer and filler rows. Example:
    // first 8, 5 visible and total 13 gives true; total 14 gives false.
    if (firstVisibleItem + visibleItemCount == totalItemCount) {
      mLastItem = true;
    } else {
      mLastItem = false;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Loading starts only once scrolling stops with the end in view. Each such stop starts a new
    // task.
    if (mLastItem && (scrollState == SCROLL_STATE_IDLE)) {
      new ProgressTask().execute();
    }
  }

  /**
   * Loads the next page after the last loaded date key. It returns 1 when rows were found, which
   * onPostExecute adds on the UI thread, and -1 when the list is empty or the query found nothing.
   */
  private class ProgressTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Rows from the query; set in doInBackground and read in onPostExecute only when the result is
     * 1.
     */
    private ArrayList<HashMap<String, Schedule>> loaded;

    @Override
    protected void onPreExecute() {
      // Runs on the UI thread before the query, so the footer spinner is visible while the query
      // runs.
      loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... datas) {
      int eventListSize = eventList.size();
      if (eventListSize == 0) {
        return -1;
      }
      // The date key of the last loaded row is passed to the query as the point to continue from,
      // along with the same keyword and type flags as the first page.
      String key = getKeyFromMap(eventListSize - 1);
      ArrayList<HashMap<String, Schedule>> list = scheduleDao.findScheduleByKeyword(koumutenUserNo, keyword, isYoteiChecked, isTodoChecked,
          isBannerChecked, key);
      if (list.size() != 0) {
        loaded = list;
        return 1;
      }
      return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
      switch (result) {
      case 1:
        // Appends on the UI thread in the order returned, after the rows already shown, then hides
        // the footer and refreshes the list.
        for (HashMap<String, Schedule> h : loaded) {
          eventList.addLast(h);
        }
        loadingLayout.setVisibility(View.GONE);
        eventListAdapter.notifyDataSetChanged();
        break;
      case -1:
        // No more rows were found, so the footer is removed from the list.
        eventListView.removeFooterView(loadingLayout);
        eventListAdapter.notifyDataSetChanged();
        break;
      default:
        break;
      }
    }
  }
}
