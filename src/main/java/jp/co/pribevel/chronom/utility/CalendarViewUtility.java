/*
 * Builds the day-column data behind the month, week and multi-day calendar views from schedules,
 * holidays and schedule colors. Callers load the colors first, then the schedules and the
 * holidays. Schedules are turned into view events grouped by day key, and their colors are looked
 * up at that moment. A view call makes date columns from a start day, fills each column's fixed
 * number of event slots, and lays each multi-day event across later columns in one slot row,
 * splitting it where a row starts. Filling removes events from the grouped lists, so schedules
 * must be set again before another view is built. Separately, getEventListArray sorts one day's
 * timed events into non-overlapping lanes and works out how far each event may widen.
 */
package jp.co.pribevel.chronom.utility;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.pribevel.chronom.database.entity.Holiday;
import jp.co.pribevel.chronom.database.entity.SchColor;
import jp.co.pribevel.chronom.database.entity.Schedule;

public class CalendarViewUtility {
    //予定モード
	public static final String FLG_YOTEI = "0";
    //ＴＯＤＯ
	public static final String FLG_TODO = "1";
    //バナー
	public static final String FLG_BANER="2";

	/**
	 * 42 columns are six rows of seven days, enough for any month once the grid starts on a
	 * Sunday.
	 */
	public static final int ITEMS_OF_MONTH_VIEW=42;
	public static final int ITEMS_OF_WEEK_VIEW=7;
	public static final int ITEMS_OF_5DAYS_VIEW=5;
	public static final int ITEMS_OF_3DAYS_VIEW=3;
	public static final int ITEMS_OF_2DAYS_VIEW=2;
	public static final int ITEMS_OF_1DAYS_VIEW=1;
	/**
	 * 24 × 60 × 60 seconds.
	 */
	public static final float ONE_DAY_TIME_IN_SECONDS=86400f;

	/**
	 * Upper limit on the overlap lanes built by getEventListArray; an event that fits none of them
	 * is left out.
	 */
	public static final int ENENTS_OVER_OF_DAY=15;
	/**
	 * Event slots per column in the day-based views.
	 */
	public static final int EVENTS_OF_5DAYS_ITEM=50;
	public static final int EVENTS_OF_3DAYS_ITEM=50;
	public static final int EVENTS_OF_2DAYS_ITEM=50;
	public static final int EVENTS_OF_1DAYS_ITEM=50;
	public static final int EVENTS_OF_WEEK_ITEM=50;

    /**
     * Each month cell holds at most three events; further events still count in the column's event
     * count but get no slot.
     */
    public static final int EVENTS_OF_MONTH_ITEM=3;

	private static final String TAG = CalendarViewUtility.class.getName();
	/**
	 * Day key string to that day's view events, filled by setScheduleList and emptied as view data
	 * is built.
	 */
	private Map<String, ArrayList<CalendarViewEvent>> eventMap = null;
	/**
	 * Holiday date string to holiday; isHoliday looks up by dateToStringYMD, so stored dates must
	 * use that same format.
	 */
	private Map<String, Holiday> holidayMap = null;
	/**
	 * Color id as a decimal string to color, read while schedules are converted.
	 */
	private Map<String, SchColor> scheduleColorMap = null;

	/**
	 * Replaces eventMap with events grouped by the YMD key of each schedule's tag date, in list
	 * order; a null list leaves the previous map in place. Colors are looked up here, so
	 * setScheduleColorList must come first.
	 */
	public void setScheduleList(ArrayList<Schedule> scheduleList) {
		if (scheduleList != null) {

			// One Calendar is reused to build every key.
			Calendar calendar = Calendar.getInstance();
			eventMap = new HashMap<>();
			for (int i = 0; i < scheduleList.size(); i++) {
				Schedule schedule = scheduleList.get(i);
                Date date = schedule.getTagForKey();
                calendar.setTime(date);
                String key = DateUtility.calendarToStringYMD(calendar);
				ArrayList<CalendarViewEvent> eventList = eventMap.get(key);
                CalendarViewEvent event = this.scheduleToViewEvent(schedule);
                // The list is put back on every pass; for a new key this is when it first enters
                // the map.
                if (eventList==null) {
					eventList = new ArrayList<>();
                    eventList.add(event);
                } else {
                    eventList.add(event);
                }
                eventMap.put(key, eventList);
			}
		}
	}


    /**
     * A null list keeps the previous holidays; with duplicate dates the later holiday wins.
     */
    public void setHolidayList(ArrayList<Holiday> holidayList){
        if(holidayList!=null){
            holidayMap = new HashMap<>();
            for (int i = 0; i < holidayList.size(); i++) {
                Holiday holiday=holidayList.get(i);
                String day=holiday.getDate();
                holidayMap.put(day,holiday);
            }
        }
    }

    /**
     * Rebuilds the color map on every call; with duplicate ids the later color wins.
     */
    public void setScheduleColorList(ArrayList<SchColor> scheduleColorList) {
        scheduleColorMap=new HashMap<>();
        for(int i=0; i<scheduleColorList.size();i++){
            SchColor schColor=scheduleColorList.get(i);
            String colorId=String.valueOf(schColor.getId());
            scheduleColorMap.put(colorId,schColor);
        }
    }

    /**
     * Returns the deep color, or an empty string when no colors are loaded or the id is unknown.
     */
    private String getScheduleColor(int colorId) {
        String ret="";
        if(scheduleColorMap==null){
            return ret;
        }else{
            SchColor schColor= scheduleColorMap.get(String.valueOf(colorId));
            if(schColor==null){
                return ret;
            }else {
                ret= schColor.getDeepColor();
                return ret;
            }
        }
    }

	/**
	 * Grid starts on the Sunday on or before the first of the month: 42 columns with 3 event slots
	 * each, and multi-day events split every 7 columns.
	 */
	public CalendarViewColumn[] getMonthViewData(Date day) {
        Date startDay = getMonthViewStartDay(day);
		CalendarViewColumn[] columns= this.getCalendarViewData(startDay,ITEMS_OF_MONTH_VIEW,EVENTS_OF_MONTH_ITEM,ITEMS_OF_WEEK_VIEW);
		return columns;
    }

	/**
	 * Seven columns from the Sunday on or before the day, all in one row.
	 */
	public CalendarViewColumn[] getWeekViewData(Date day){
        Date startDay=getWeekViewStartDay(day);
		CalendarViewColumn[] columns= this.getCalendarViewData(startDay,ITEMS_OF_WEEK_VIEW,EVENTS_OF_WEEK_ITEM,ITEMS_OF_WEEK_VIEW);
        return columns;
    }

    /**
     * The n-day views start on the given day itself with columns per row equal to the column
     * count, so an event starting inside the range stays in one piece and one starting earlier is
     * restarted at the first shown column.
     */
    public CalendarViewColumn[] getFiveDaysViewData(Date day) {
        Date prepareDate= day;
        CalendarViewColumn[] columns = this.getCalendarViewData(prepareDate,ITEMS_OF_5DAYS_VIEW,EVENTS_OF_5DAYS_ITEM,ITEMS_OF_5DAYS_VIEW);
		return columns;
    }

    public CalendarViewColumn[] getThreeDaysViewData(Date day) {
        Date prepareDate= day;
        CalendarViewColumn[] columns= this.getCalendarViewData(prepareDate,ITEMS_OF_3DAYS_VIEW,EVENTS_OF_3DAYS_ITEM,ITEMS_OF_3DAYS_VIEW);
        return columns;
    }

    public CalendarViewColumn[] getTwoDaysViewData(Date day) {
		Date startDate= day;
		CalendarViewColumn[] columns= this.getCalendarViewData(startDate,ITEMS_OF_2DAYS_VIEW,EVENTS_OF_2DAYS_ITEM,ITEMS_OF_2DAYS_VIEW);
		return columns;
	}

	public CalendarViewColumn[] getOneDaysViewData(Date day) {
		Date prepareDate= day;
        CalendarViewColumn[] columns= this.getCalendarViewData(prepareDate,ITEMS_OF_1DAYS_VIEW,EVENTS_OF_1DAYS_ITEM,ITEMS_OF_1DAYS_VIEW);
		return columns;
	}

    /**
     * Builds empty columns, one per day from startDay, each with eventSize empty slots. When the
     * earliest event day comes before startDay, columns for the gap are put in front so multi-day
     * events can be spread from their own start day; e.g. an earliest key three days before
     * startDay gives prepareSize 3 and columSize + 3 columns, with startDay at index 3.
     */
    private CalendarViewColumn[] getCalendarViewColumn(Date startDay,int columSize,int eventSize){
        // When the first event key is before startDay, the columns start at that key
        int prepareSize=0;
        Calendar calendar= DateUtility.dateToCalendar(startDay);
        if(eventMap!=null) {
            ArrayList<String> keys = new ArrayList<>(eventMap.keySet());
            if (keys.size() == 0) {
                // if eventMap is empty
            }else {
                // Keys are sorted as strings and the first one is taken as the earliest day.
                Collections.sort(keys);
                String keyFirst=keys.get(0);
                Calendar cal=DateUtility.stringToCalendarYMD(keyFirst);
                if(cal.before(calendar)) {
                    prepareSize = DateUtility.getGapDays(cal.getTime(), calendar.getTime());
                    columSize = prepareSize + columSize;
                    calendar=cal;
                }
            }
        }

        CalendarViewColumn[] viewColumns = new CalendarViewColumn[columSize];
        // caltemp is reset from calendar each pass, so column i is always the first day plus i
        // days.
        Calendar caltemp = Calendar.getInstance();
        for (int i=0 ; i<columSize; i++){
            CalendarViewColumn c=new CalendarViewColumn();
            caltemp.setTime(calendar.getTime());
            caltemp.add(Calendar.DATE,i);
            Date date=caltemp.getTime();
            c.setDate(date);
            // Initialize the column
            c.setEvent(new CalendarViewEvent[eventSize]);
            c.setEventCount(0);
            // only columns from startDay on get the day details
            if(i>=prepareSize){
                c.setToday(DateUtility.isToday(date));
                c.setHoliday(isHoliday(date));
                c.setRokuyo(DateUtility.getRokuYo(date));
                int weekIndex= DateUtility.getWeekIndex(date);
                c.setWeekIndex(weekIndex);
                c.setWeekNameShort(DateUtility.getWeekNameShort(weekIndex));
                c.setWeekNameLong(DateUtility.getWeekNameLong(weekIndex));
            }
            viewColumns[i] = c;
        }
        return viewColumns;
    }

	/**
	 * Fills the columns from getCalendarViewColumn with events and returns columSize of them.
	 * Front columns fall at negative result indexes and are dropped, but they still take part in
	 * laying out multi-day events. Without eventMap the plain columns are returned.
	 */
	private CalendarViewColumn[] getCalendarViewData(Date startDay,int columSize,int eventSize,int columSizePerRow) {

	    CalendarViewColumn[] viewColumns = this.getCalendarViewColumn(startDay,columSize,eventSize);
		CalendarViewColumn[] rtnViewColumns = new CalendarViewColumn[columSize];
		if(eventMap!=null) {
            // Minus the number of front columns; e.g. with 3 front columns, view column 3 becomes
            // result column 0.
            int startDayIndex=rtnViewColumns.length-viewColumns.length;
			for (int i = 0; i < viewColumns.length; i++) {
                CalendarViewColumn viewColumn = viewColumns[i];
				String key=DateUtility.dateToStringYMD(viewColumn.getDate());
				// The result holds the same column objects, so events written into later columns
				// after this copy still show.
				if(startDayIndex+i>=0) {
                    rtnViewColumns[startDayIndex + i] = viewColumns[i];
                }
                ArrayList<CalendarViewEvent> eventList = eventMap.get(key);
				// if event key can't find
				if(eventList==null){
                    viewColumn.setEventCount(0);
				}else{
					if(eventList.size()==0){
                        viewColumn.setEventCount(0);
					}else{
                        // The count is the full number of events for the day, including those that
                        // find no free slot.
                        viewColumn.setEventCount(eventList.size());
						CalendarViewEvent[]  viewEvents=viewColumn.getEvent();
						// Slots already taken by a multi-day event from an earlier column are
						// skipped, so each event lands in the first free slot; events left when
						// the slots run out stay in the list.
						for(int j=0;j<viewEvents.length ;j++){
							if(eventList.size()==0){
								break;
							}
							CalendarViewEvent event =eventList.get(0);
							if(event==null) {
								break;
							}
							if(viewEvents[j]==null){
								CalendarViewColumn cvc = viewColumns[i];
								CalendarViewEvent[] cve = cvc.getEvent();
								int count = event.getDayCount();

								// A single-day event goes into the slot as it is and leaves the
								// day's list, which is the list held in eventMap.
								if(count==0) {
									cve[j] = event;
									eventList.remove(0);
								}else{
                                    // spread a multi-day event over the following columns, one visible part per row
                                    CalendarViewEvent eventHidden= event.clone();
									eventHidden.setHidden(true);
                                    eventHidden.setDayCount(0);
                                    int startIndex=i;
                                    // The span is the start column plus dayCount more, clipped at
                                    // the last column.
                                    int endIndex=startIndex+count+1;
                                    if(endIndex>viewColumns.length)endIndex=viewColumns.length;
                                    CalendarViewEvent[] shows=null;
                                    // intCount counts the shown columns covered by the current
                                    // visible part; it reaches 0 on the first shown column, and
                                    // front columns do not add to it.
                                    int intCount=-1;
                                    // E.g. in the month view with no front columns, an event at
                                    // column 5 with dayCount 3 gives endIndex 9. Column 5 gets a
                                    // visible part and column 6 a hidden copy. Column 7 starts a
                                    // row, so the first part gets dayCount 1 and a new part
                                    // starts. Column 8, the last, sets that part to dayCount 1 and
                                    // takes a hidden copy.
                                    for(int index=startIndex; index<endIndex ;index++){
                                        if(startDayIndex +index>=0){
                                            intCount++;
                                        }else{
                                            viewColumns[index].getEvent()[j]=eventHidden;
                                        }
                                        if(index==startIndex){
                                            shows=viewColumns[index].getEvent();
                                            shows[j]=event.clone();
                                            shows[j].setDayCount(intCount);
                                        }else if((startDayIndex +index)%columSizePerRow==0){
                                            shows[j].setDayCount(intCount-1);
                                            intCount=0;
                                            shows=viewColumns[index].getEvent();
                                            shows[j]=event.clone();
                                            shows[j].setDayCount(intCount);
                                        }else if(index==endIndex-1){
                                            shows[j].setDayCount(intCount);
                                            viewColumns[index].getEvent()[j]=eventHidden;
                                        }else{
                                            viewColumns[index].getEvent()[j]=eventHidden;
                                        }
                                    }
									// The multi-day event leaves the day's list once it is laid
									// out.
									eventList.remove(0);
								}
							}
						}
					}
				}
      	    }
            return rtnViewColumns;
		}
		return viewColumns;
	}

	/**
	 * Writes each column and each of its slots to the debug log.
	 */
	public void printCalendarViewColumn(CalendarViewColumn[] rtnViewColumns) {
		for(int k=0; k<rtnViewColumns.length;k++){
			CalendarViewColumn colum=rtnViewColumns[k];
		    Log.d(TAG, "##Column["+ DateUtility.dateToStringYMDHMS(colum.getDate())+"]");

			Log.d(TAG,"====Date      ="+DateUtility.dateToStringYMDHMS(colum.getDate()));
			Log.d(TAG,"====rokuyo    ="+colum.getRokuyo());
			Log.d(TAG,"====weekLong  ="+colum.getWeekNameLong());
			Log.d(TAG,"====eventCount="+colum.getEventCount());
			Log.d(TAG,"====isHoliday ="+colum.isHoliday());
			Log.d(TAG,"====isToday   ="+colum.isToday());
			Log.d(TAG,"====WeekIndex ="+colum.getWeekIndex());
		    CalendarViewEvent[] events=colum.getEvent();
			for(int l=0; l<events.length ;l++) {
				CalendarViewEvent event =events[l];
				if(event!=null) {
					Log.d(TAG, "--event["+l+"]");
					Log.d(TAG,"----Date       ="+DateUtility.dateToStringYMDHMS(colum.getDate()));
					Log.d(TAG,"----title      ="+event.getSchedule().getTitle());
					Log.d(TAG,"----todoFlg    ="+event.getSchedule().getTodoFlg());
					Log.d(TAG,"----isHidden   ="+event.isHidden());
					Log.d(TAG,"----DayCount   ="+event.getDayCount());
					Log.d(TAG,"----MinuteCount="+event.getMinuteCount());
					Log.d(TAG,"----StartTime  ="+event.getSchedule().getStartTime());
					Log.d(TAG,"----EndTime    ="+event.getSchedule().getEndTime());
				}else{
					Log.d(TAG, "--event["+l+"] is null");
				}
			}
		}
	}


	/**
	 * Steps back from the first of the month by DAY_OF_WEEK minus one days, as DAY_OF_WEEK runs
	 * from 1 for Sunday to 7 for Saturday; e.g. a first falling on a Wednesday (4) goes back 3
	 * days. The time of day is kept; on any exception the trace is printed and null is returned.
	 */
	public static Date getMonthViewStartDay(Date date) {
		Date ret = null;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.setFirstDayOfWeek(Calendar.SUNDAY);
			int day = cal.get(Calendar.DAY_OF_WEEK);
			cal.add(Calendar.DAY_OF_MONTH,(day-1)*(-1));
			ret = cal.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * Same step back to Sunday, taken from the given day instead of the first of the month.
	 */
	public static Date getWeekViewStartDay(Date date) {
		Date ret = null;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.setFirstDayOfWeek(Calendar.SUNDAY);
			int day = cal.get(Calendar.DAY_OF_WEEK);
			cal.add(Calendar.DAY_OF_MONTH,(day-1)*(-1));
			ret = cal.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private CalendarViewEvent scheduleToViewEvent(Schedule schedule) {
		CalendarViewEvent event = new CalendarViewEvent();
        Date startDate= schedule.getStartTime();
		Date endDate= schedule.getEndTime();
		String todoFlg = schedule.getTodoFlg();
		if(FLG_YOTEI.equals(todoFlg)){
			event.setDate(schedule.getStartTime());
			event.setDayCount(0);
			int minuteCount=DateUtility.getGapMinutes(startDate,endDate);
			if(minuteCount<30){
				minuteCount=30;
			}
			event.setMinuteCount(minuteCount);
			Integer colorId=schedule.getSchColourId();
			String color="";
			// An unset color id leaves the color empty.
			if(colorId!=null) {
				color = this.getScheduleColor(colorId);
			}
			event.setColor(color);

		}else if(FLG_TODO.equals(todoFlg)){
			event.setDate(schedule.getStartTime());
			event.setDayCount(0);
			event.setMinuteCount(0);
		}else{
			event.setDate(schedule.getStartTime());
			int days= DateUtility.getGapDays(startDate, endDate);
			event.setDayCount(days);
			event.setMinuteCount(0);
        }
        event.setOverCount(0);
        event.setSchedule(schedule);
		event.setHidden(false);
		return event;
	}

    /**
     * True only when holidays are loaded and one is stored under the date's YMD string.
     */
    private boolean isHoliday(Date date) {
	    boolean ret=false;
		if(holidayMap!=null){
            String key= DateUtility.dateToStringYMD(date);
			Holiday holiday= holidayMap.get(key);
			if(holiday!=null){
				ret=true;
			}
		}
	    return ret;
    }

    /**
     * Sorts timed events into lanes, reading the array up to its first null. Returns only the used
     * lanes and sets each event's overCount: the number of lanes, counting its own, it can widen
     * into before reaching a lane with an overlapping event.
     */
    public ArrayList<CalendarViewEvent>[] getEventListArray(CalendarViewEvent[] envets) {
        // Store the max event for each row, and return it for next function
        ArrayList<CalendarViewEvent>[] listArray =new ArrayList[ENENTS_OVER_OF_DAY];
		// put it to tmp array for later judge whether its over list
        for(int i=0; i<envets.length;i++){
            CalendarViewEvent event=envets[i];
			if(event==null){
				break;
			}
			this.putEventInArray(listArray,event);
        }

        // calculate the array size for this time, it might not be over 15.
        int maxCount=getMaxOverEventCount(listArray);
        ArrayList<CalendarViewEvent>[] eventListArray =new ArrayList[maxCount];
        for(int i=0; i<eventListArray.length;i++){
			eventListArray[i]=listArray[i];
        }
        for(int i=0; i<eventListArray.length;i++) {
            ArrayList<CalendarViewEvent> list = eventListArray[i];
            if(list==null){
                break;
			}
            if(list.size()==0){
                break;
			}
			for(int j=0; j<list.size(); j++) {
                CalendarViewEvent e = list.get(j);
				// E.g. an event in lane 0 that overlaps something in lane 2 but nothing in lane 1
				// gets overCount 2; an event in the last lane gets 1.
				int count=1;
                for (int k = i + 1; k < eventListArray.length; k++) {
                    ArrayList<CalendarViewEvent> lst = eventListArray[k];
					boolean isOverEventInList=this.isOverEventInList(lst,e);
					if(isOverEventInList){
						break;
					}else{
						count++;
					}
                }
				e.setOverCount(count);
			}
        }
		return eventListArray;
    }

	/**
	 * Counts lanes from the front up to the first missing or empty one.
	 */
	private int getMaxOverEventCount(ArrayList<CalendarViewEvent>[]listArray){
		int maxCount=0;
		for(int i=0 ; i<listArray.length;i++){
			ArrayList<CalendarViewEvent> list =listArray[i];
			if(list==null){
				break;
			}
			if(list.size()!=0){
				maxCount=i+1;
			}else{
				break;
			}
		}
		return maxCount;
	}

	/**
	 * Put the event into the first list whose last event does not overlap it
	 */
	private void putEventInArray(ArrayList<CalendarViewEvent>[]listArray,CalendarViewEvent e){
	   // Only the last event of each lane is compared, so the lanes depend on input order; an
	   // event that fits none of the 15 lanes is not placed and gets no overIndex.
	   for(int i=0 ; i<listArray.length;i++){
		   ArrayList<CalendarViewEvent> tempList=listArray[i];
		   if(tempList==null){
			   listArray[i]=new ArrayList<CalendarViewEvent>();
			   e.setOverIndex(i);
			   listArray[i].add(e);
			   break;
		   }else{
			   int size=tempList.size();
			   if(size==0){
				   e.setOverIndex(i);
				   listArray[i].add(e);
				   break;
			   }else{
				   CalendarViewEvent temp = tempList.get(size-1);
				   boolean isOverEvent =this.isOverEvent(temp,e);
				   if(isOverEvent==false) {
					   e.setOverIndex(i);
					   listArray[i].add(e);
					   break;
				   }
			   }
		   }
	   }
	}

	/**
	 * Check whether any event in the list overlaps the given event
	 */
    private  boolean isOverEventInList(ArrayList<CalendarViewEvent> list,CalendarViewEvent  newEvent){
        // True when any event in the list overlaps; a null or empty list gives false.
        boolean  ret =false;
        if(list==null || list.size()==0){
            return  ret;
        }else{
            Iterator<CalendarViewEvent> iterator = list.iterator();
            while(iterator.hasNext()){
                CalendarViewEvent e = iterator.next();
                if(this.isOverEvent(e,newEvent)){
					ret=true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Compares time of day only, in minutes since midnight, ignoring the date. Ends are inclusive,
     * so 9:00 for 60 minutes (540 to 600) and 10:00 (600 to 630) count as overlapping.
     */
    private boolean isOverEvent(CalendarViewEvent time1,CalendarViewEvent time2){
        Date start1=time1.getDate();
        int startMinutes1=start1.getHours()*60+start1.getMinutes();
        int endMinutes1=startMinutes1 + time1.getMinuteCount();
        Date start2=time2.getDate();
        int startMinutes2=start2.getHours()*60+start2.getMinutes();
        int endMinutes2=startMinutes2 + time2.getMinuteCount();
        if(endMinutes1 >= startMinutes2&&startMinutes1<=endMinutes2){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Writes each lane's events to the debug log.
     */
    public void printEventListArray(ArrayList<CalendarViewEvent>[] eventListArray){
	    for(int i=0; i<eventListArray.length;i++){
		    ArrayList<CalendarViewEvent> arrayList =eventListArray[i];
		    Log.d(TAG,"#####iiii → "+i);
		    for(int j=0; j<arrayList.size();j++){
				CalendarViewEvent event =arrayList.get(j);
				Schedule schedule = event.getSchedule();
				Date start =schedule.getStartTime();
                Date end   =schedule.getEndTime();
                Log.d(TAG,"#title      → "+schedule.getTitle());
				Log.d(TAG,"#start time → "+DateUtility.dateToStringYMDHMS(start));
				Log.d(TAG,"#end time   → "+DateUtility.dateToStringYMDHMS(end));
				Log.d(TAG,"#minutes    → "+event.getMinuteCount());
				Log.d(TAG,"#over index → "+event.getOverIndex());
				Log.d(TAG,"#over count → "+event.getOverCount());
			}
	    }
    }

}
