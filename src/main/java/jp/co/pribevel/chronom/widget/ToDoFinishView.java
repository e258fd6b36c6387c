/*
 * Shows a user's finished to-do entries as a list placed in the given layout, padded with blank
 * rows, and opens the detail screen on tap. The constructor builds the ListView and its adapter
 * and replaces the layout's children with it. It then loads the entries once from
 * ScheduleDao.findTodoOfFinished on the calling thread. EventListAdapter reads scheduleList
 * through the field. Its getItem returns null for filler positions, which getView uses to draw
 * blank rows.
 */
package jp.co.pribevel.chronom.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.act.ToDoActivity;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;

public class ToDoFinishView extends View {
  private ListView eventListView;
  private final Context mContext;
  private List<Schedule> scheduleList;
  private EventListAdapter eventListAdapter;
  private final int todoOverFlg;
  private final int koumutenUserNo;
  private final LinearLayout linearLayout;
  private final ToDoActivity activity;

  /**
   * id is used as the user number for the query, and todoOverFlg is passed through to findTodoOfFinished
   * unchanged.
   */
  public ToDoFinishView(Context context, int id, int todoOverFlg, LinearLayout linearLayout) {
    super(context);
    this.mContext = context;
    this.linearLayout = linearLayout;
    this.todoOverFlg = todoOverFlg;
    koumutenUserNo = id;
    this.activity = (ToDoActivity) context;
    generateEventListView();
  }

  private void generateEventListView() {
    // Starts empty so the adapter has a list before the query result replaces it.
    scheduleList = new ArrayList<Schedule>();
    eventListView = new ListView(mContext);
    eventListAdapter = new EventListAdapter();
    eventListView.setAdapter(eventListAdapter);
    eventListView.setDivider(null);
    eventListView.setSelector(android.R.color.transparent);
    eventListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Clears the container so the list is its only child.
    linearLayout.removeAllViews();
    linearLayout.addView(eventListView);

    eventListView.setCacheColorHint(Color.TRANSPARENT);

    Session session = MainApplication.getSession();
    String dbName = session.getString("dbName");
    ScheduleDao scheduleDao = new ScheduleDao(dbName);
    // Runs the query synchronously on the calling thread; the adapter picks up the new list
    // through the scheduleList field.
    scheduleList = scheduleDao.findTodoOfFinished(koumutenUserNo, todoOverFlg);

    eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Filler positions past the loaded entries are not opened.
        if (position < scheduleList.size()) {
          Intent intent = new Intent(mContext, ItemShowActivity.class);
          intent.putExtra("schedule_no", scheduleList.get(position).getScheduleNo());
          mContext.startActivity(intent);
          ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
      }
    });
  }

  class EventListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // Always show at least TODOVIEW_ITEM_COUNT rows; the extra rows are blank fillers.
      int temp = mContext.getResources().getDimensionPixelSize(R.dimen.TODOVIEW_ITEM_COUNT);
      if (scheduleList.size() >= temp) {
        temp = scheduleList.size();
      }
      return temp;
    }

    @Override
    public Schedule getItem(int position) {
      // Null marks a filler row; getView relies on this to draw the row blank.
      return position < scheduleList.size() ? scheduleList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = View.inflate(mContext, R.layout.todolistfinish, null);
        viewHolder.tvEventStar = (TextView) convertView.findViewById(R.id.tv_todofinish_eventstates);
        viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_todofinish_eventcontent);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_todofinish_time);
        viewHolder.ivEndButton = (ImageView) convertView.findViewById(R.id.iv_todofinish_eventcheckdetail);
        viewHolder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
        activity.setViewLayout(viewHolder.bg, viewHolder.bg.getLayoutParams());
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
        // Recycled rows get the clickable background; newly inflated rows keep the one from the
        // layout.
        convertView.setBackgroundResource(R.drawable.clickbg);
      }
      if (getItem(position) != null) {
        viewHolder.tvTime.setVisibility(View.VISIBLE);
        viewHolder.tvEventStar.setVisibility(View.VISIBLE);
        viewHolder.tvContent.setVisibility(View.VISIBLE);
        viewHolder.ivEndButton.setVisibility(View.VISIBLE);
        int priority = getItem(position).getPriority();
        // Priority 1 to 3 maps to one to three star strings; other values leave the star text
        // unchanged.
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
        default:
          break;
        }
        String todoStr = getItem(position).getTodoOverTime();
        viewHolder.tvTime.setText((todoStr != null) && (todoStr.length() >= 10) ? todoStr.substring(0, 10) : "0000-00-00");

        viewHolder.tvContent.setText(getItem(position).getTitle());
      } else {
        // Filler row: every field is hidden, a plain background is set and the row is made
        // non-clickable.
        viewHolder.tvTime.setVisibility(View.INVISIBLE);
        viewHolder.tvEventStar.setVisibility(View.INVISIBLE);
        viewHolder.tvContent.setVisibility(View.INVISIBLE);
        viewHolder.ivEndButton.setVisibility(View.INVISIBLE);
        viewHolder.bg.setBackgroundResource(R.drawable.item_bg180);
        convertView.setClickable(false);
      }
      return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
      TextView tvEventStar;
      TextView tvTime;
      TextView tvContent;
      ImageView ivEndButton;

      RelativeLayout bg;
    }
  }
}
