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
import java.util.Calendar;
import java.util.Date;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.R;
import jp.co.pribevel.chronom.act.DayDetailActivity;
import jp.co.pribevel.chronom.act.ItemShowActivity;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.Schedule;
import jp.co.pribevel.chronom.utility.DateUtility;

public class DayDetailRightView extends LinearLayout {
	/**
	 * The constructor casts the context, so building this view from any Context that is not a
	 * DayDetailActivity throws ClassCastException; the cast is used to call setViewLayout on each
	 * newly inflated row.
	 */
	private final DayDetailActivity activity;
	private final Context context;
	private final Calendar calendar;
	private int koumutenUserNo;
	private int loginKoumutenUserNo;
	private final String today;
	private ArrayList<Schedule> eventList;
	private ListView todoAndBannerListView;

	public DayDetailRightView(Context context,int koumutenUserNo,Calendar calendar) {
		super(context);
		this.activity = (DayDetailActivity) context;
		this.context = context;
		this.calendar = calendar;
		this.koumutenUserNo = koumutenUserNo;
		this.today = DateUtility.getCurrentDateStringYMD();
		// initValue must run before initView, because the adapter set in initView reads eventList
		// from getCount onward, and eventList stays null until loadData runs.
		initValue();
		initView();
		addView(todoAndBannerListView);
	}

	public void initView() {
		todoAndBannerListView = new ListView(context);
		todoAndBannerListView.setPadding(1, 0, 0, 0);
		todoAndBannerListView.setDivider(null);
		todoAndBannerListView.setCacheColorHint(Color.TRANSPARENT);
		todoAndBannerListView.setSelector(R.drawable.item_bk);
		todoAndBannerListView.setVerticalFadingEdgeEnabled(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		todoAndBannerListView.setLayoutParams(lp);
		todoAndBannerListView.setAdapter(new EventListAdapter());
		todoAndBannerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
				int position = clickedPosition;
				// Taps on blank padding rows, at or past the last real entry, are ignored.
				if (position < eventList.size()) {
					int scheduleNo = eventList.get(position).getScheduleNo();

					// The detail screen opens only when isShowDetailContent allows it; the
					// schedule number travels as the "schedule_no" extra.
					if (isShowDetailContent(scheduleNo)) {
						Intent intent = new Intent(context, ItemShowActivity.class);
						intent.putExtra("schedule_no", scheduleNo);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			}
		});

	}
	
	public void initValue() {
		loadData(koumutenUserNo, calendar);
	}
	
	/**
	 * Reads the login user number and database name from the session, then replaces eventList with
	 * a fresh query for the given user and day; the trailing 1 is passed to findNotYoteiByDate
	 * unchanged.
	 */
	private void loadData(int koumutenUserNo, Calendar calendar) {
		this.koumutenUserNo = koumutenUserNo;

		Session session = MainApplication.getSession();
		loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		String dbName = session.getString("dbName");

		ScheduleDao dao = new ScheduleDao(dbName);
		eventList = dao.findNotYoteiByDate(koumutenUserNo, calendar, 1);
	}
	/**
	 * Fetches the schedule again by number, so the decision uses its stored open flag. Returns
	 * true when the session's koumutenUserNo equals the logged-in user or the flag is anything but
	 * "0" (a null flag counts as open); a schedule that is not found returns false.
	 */
	private boolean isShowDetailContent(int scheduleNo) {
		
		//予定の公開を参照 　
		Session session = MainApplication.getSession();
		int loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");
		int koumutenUserNo = session.getInt("koumutenUserNo");
		String dbName = session.getString("dbName");
		ScheduleDao dao = new ScheduleDao(dbName);
		Schedule sched = dao.findByScheduleNo(scheduleNo);

		if (sched != null) {
			String openFlg = sched.getOpenFlg();
			if ((koumutenUserNo == loginKoumutenUserNo) || (!"0".equals(openFlg))) {
				return true;
			}
		}

		return false;
	}
	

	class EventListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is the larger of the list size and a dimension resource read as a
			// plain number, so blank rows always fill a minimum height. Example: resource 8 with 3
			// events gives 8 rows, positions 3 to 7 blank; 10 events give 10 rows.
			int temp = context.getResources().getDimensionPixelSize(R.dimen.DAYDETAILRIGHTVIEW_ITEM_COUNT);
			if (eventList.size() >= temp){
				temp = eventList.size();
			}
			return temp;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Real rows are type 0 and padding rows type 1; ListView recycles a view only into a
			// position of the same type, so a padding row whose children are GONE is never reused
			// for a real event.
			return position >= eventList.size() ? 1 : 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertViewはlistviewの一つひとつのitemsのview
			DayListView.ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.daylistlist, null);
				viewHolder = new DayListView.ViewHolder();
				viewHolder.tvEventstates = (TextView) convertView.findViewById(R.id.tv_overview_eventstates);
				viewHolder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
				// Runs only for freshly inflated rows; recycled rows keep the layout applied here.
				activity.setViewLayout(viewHolder.bg , viewHolder.bg.getLayoutParams());
				viewHolder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_overview_eventstarttime);
				viewHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_overview_eventendtime);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_overview_eventcontent);
				viewHolder.ivEventstates = (ImageView) convertView.findViewById(R.id.iv_overview_eventstates);
				viewHolder.ivCheckDetail = (ImageView) convertView.findViewById(R.id.iv_overview_eventcheckdetail);
				viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.rlState = (RelativeLayout) convertView.findViewById(R.id.rl_state);
				viewHolder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
				viewHolder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DayListView.ViewHolder) convertView.getTag();
			}

			if (position >= eventList.size()) {
				// Padding row: every child is hidden and only the background drawable shows.
				viewHolder.rlState.setVisibility(View.GONE);
				viewHolder.tvStartTime.setVisibility(View.GONE);
				viewHolder.ivEventstates.setVisibility(View.GONE);
				viewHolder.ivCheckDetail.setVisibility(View.GONE);
				viewHolder.tvState.setVisibility(View.GONE);
				viewHolder.tvEndTime.setVisibility(View.GONE);
				viewHolder.tvEventstates.setVisibility(View.GONE);
				viewHolder.tvContent.setVisibility(View.GONE);
				// 空のレイアウトの場合
				viewHolder.bg.setBackgroundResource(R.drawable.item_bg180);
			} else {
				Schedule schedule = eventList.get(position);

				Date startTime = schedule.getStartTime();
				String strStartTime = DateUtility.dateToStringYMD(startTime);
				String strStartTimeNormal = DateUtility.dateToStringYMDHM(startTime);

				Date endTime = schedule.getEndTime();
				String strEndTime = DateUtility.dateToStringYMD(endTime);
				String strEndTimeNormal = DateUtility.dateToStringYMDHM(endTime);

				String strTodoFlg = schedule.getTodoFlg();
				int intTodoFlg = 0;
				// A null or empty flag counts as 0; a non-numeric value makes Integer.valueOf
				// throw NumberFormatException.
				if (strTodoFlg != null && !"".equals(strTodoFlg)) {
					intTodoFlg = Integer.valueOf(strTodoFlg);
				}
				viewHolder.tvContent.setTextColor(Color.BLACK);
				switch (intTodoFlg) {
				case 0:
					// Todo以外
					viewHolder.tvEventstates.setVisibility(View.INVISIBLE);
					viewHolder.tvStartTime.setVisibility(View.VISIBLE);
					viewHolder.tvEndTime.setVisibility(View.VISIBLE);
					viewHolder.tvStartTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
					viewHolder.tvEndTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
					viewHolder.tvStartTime.setText(strStartTimeNormal);
					viewHolder.tvEndTime.setText(strEndTimeNormal);
					
					String strYoteiOverFlg = schedule.getYoteiOverFlg();
					if ("1".equals(strYoteiOverFlg)) {
						viewHolder.ivEventstates.setBackgroundResource(R.drawable.day_tiems_t1);
					} else {
						viewHolder.ivEventstates.setBackgroundResource(R.drawable.day_tiems_t2);
					}
					break;
				case 1:
					// TodoのFlg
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

					if (schedule.getTodoOverFlg().equals("1")
							|| !schedule.getStartTime().after(DateUtility.stringToDateYMD(schedule.getTodoTime()))) {
						viewHolder.tvContent.setTextColor(Color.BLACK);
					} else {
						viewHolder.tvContent.setTextColor(Color.RED);
					}

					String strTodoOverFlg = schedule.getTodoOverFlg();
					if ("1".equals(strTodoOverFlg)) {
						viewHolder.ivEventstates.setBackgroundResource(R.drawable.btn_over);
						break;
					} else {
						Date dToday = DateUtility.stringToDateYMD(today);
						if (dToday.after(todoTime)) {
							viewHolder.ivEventstates.setBackgroundResource(R.drawable.btn_unover);
							break;
						} else {
							viewHolder.ivEventstates.setBackgroundResource(R.drawable.btn_t);
							break;
						}
					}
				case 2:
					// TodoのFlg
					viewHolder.tvEventstates.setVisibility(View.INVISIBLE);
					viewHolder.tvStartTime.setVisibility(View.VISIBLE);
					viewHolder.tvStartTime.setText(strStartTime);
					viewHolder.tvEndTime.setVisibility(View.VISIBLE);
					viewHolder.tvEndTime.setText(strEndTime);
					viewHolder.tvStartTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
					viewHolder.tvEndTime.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.LISTVIEW_ITEM_TIMETEXTSIZE));
					// Flag 2 rows show start and end as dates only, with the btn_g icon.
					viewHolder.ivEventstates.setBackgroundResource(R.drawable.btn_g);
					break;

				default:
					break;
				}//end switch

				//詳細表示
				viewHolder.ivCheckDetail.setVisibility(View.VISIBLE);
				String title = schedule.getTitle();

				//他ユーザの場合、予定の公開フラグを参照 　
				String strOpenFlg = schedule.getOpenFlg();

				// Compares the field koumutenUserNo, the user whose day is shown, with the login
				// user. When they differ and the open flag is "0", the title becomes the private
				// placeholder and the detail arrow is hidden; isShowDetailContent instead reads
				// koumutenUserNo from the session.
				if (koumutenUserNo != loginKoumutenUserNo  && "0".equals(strOpenFlg)) {
					title = context.getString(R.string.Common_PrivateTitle);
					viewHolder.ivCheckDetail.setVisibility(View.INVISIBLE);	
				}

				viewHolder.tvContent.setText(title);

				// The state block is hidden on real rows as well as padding rows.
				viewHolder.rlState.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
