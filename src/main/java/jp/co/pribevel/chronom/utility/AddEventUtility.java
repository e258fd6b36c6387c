/*
 * Builds and stores the rows of a schedule series, one row per joined user per occurrence date,
 * and flags them deleted on request. A caller sets the schedule, repetition type and values,
 * joined users and change range, then calls saveOrUpdate or delete. saveOrUpdate finds the series
 * parent and groups the existing rows by user in hashMap. It then derives the occurrence dates:
 * from the repetition rule for a new schedule, or from the parent owner's rows otherwise. It
 * splits users into added, kept and removed, rewrites or flags kept and removed rows from the
 * change position on, and clones the schedule for added users.
 */
package jp.co.pribevel.chronom.utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jp.co.pribevel.android.MainApplication;
import jp.co.pribevel.android.Session;
import jp.co.pribevel.chronom.database.dao.KomutenUserDao;
import jp.co.pribevel.chronom.database.dao.ScheduleDao;
import jp.co.pribevel.chronom.database.entity.KomutenUser;
import jp.co.pribevel.chronom.database.entity.Schedule;

public class AddEventUtility {

    /**
     * Repetition codes for setLoopType. Code 0 means a single occurrence, and saveOrUpdate treats
     * it as not repeating. These and the CHANGE_ codes are final fields with constant
     * initializers, which is what lets them serve as switch case labels.
     */
    public final int DAY = 0;
    public final int DAY_OF_DAY = 10;//毎日
    public final int DAY_OF_DAY_WITHOUT_WEEKEND = 20;//平日
    public final int DAY_OF_WEEK = 30;//毎週
    public final int DAY_OF_MONTH = 40;//毎月
    public final int DAY_WEEK_OF_MONTH = 50;//毎月第n週
    public final int DAY_OF_YEAR = 60;//毎年

    /**
     * Stays 0 until setLoopType is called, so by default only the schedule's own start and end are
     * generated.
     */
    private int loopType = 0;
    /**
     * The layout depends on loopType. The end date is loopValues[0] for daily and weekday repeats,
     * [1] for weekly and monthly, and [2] for week-of-month. For yearly repeats, [0] is a repeat
     * count.
     */
    private String[] loopValues;
    private Schedule currentSchedule;
    /**
     * The series parent, assigned by getMotoSchedule at the start of saveOrUpdate and delete.
     * getOldScheduleList and getStartEndDateListByOldDate read it, so they must run after that
     * assignment.
     */
    private Schedule motoSchedule;

    /**
     * Joined users as wanted after the save, compared with oldJoinUserNoList, the users already
     * joined to the parent.
     */
    private ArrayList<Integer> newJoinUserNoList;
    private ArrayList<Integer> oldJoinUserNoList;

    /**
     * Existing series rows keyed by owner user number. The map is rebuilt on each saveOrUpdate,
     * and getMotoPostion needs it filled before it runs.
     */
    private HashMap<Integer, ArrayList<Schedule>> hashMap;


    public void setSchedule(Schedule schedule) {
        this.currentSchedule = schedule;
    }

    public void setLoopType(int loopType, String[] loopValues) {
        this.loopType = loopType;
        this.loopValues = loopValues;
    }


    /**
     * The list is kept by reference, and saveOrUpdate removes entries from it while reordering.
     */
    public void setJoinUser(ArrayList<Integer> joinUserNoList) {
        this.newJoinUserNoList = joinUserNoList;
    }

    /**
     * Takes one of the CHANGE_ codes. Only getMotoPostion reads it, and only for an existing
     * schedule.
     */
    public void setChangeRange(int rage) {
        changRange = rage;
    }


    public void saveOrUpdate() {

        Session session = MainApplication.getSession();
        String dbName = session.getString("dbName");
        ScheduleDao scheduleDao = new ScheduleDao(dbName);

        int loginKoumutenUserNo = session.getInt("loginKoumutenUserNo");

        String localeDateTime = DateUtility.getCurrentDateStringYMDHMS();
        // This is null for an unsaved schedule; then the old user list is empty and every joined
        // user counts as added.
        motoSchedule = getMotoSchedule();

        if (motoSchedule != null) {
            Integer motoScheduleNo = motoSchedule.getScheduleNo();
            Integer motoUserNo = motoSchedule.getKoumutenUserNo();
            // Moves the parent's owner to the front, because updUserNoArray follows this order and
            // only its first user (i == 0 below) supplies motoThis and motoAfter. Example: owner 7
            // and list [3, 7, 5] give [7, 3, 5].
            ArrayList<Integer> newTmp = new ArrayList<Integer>();
            for (int i = 0; i < newJoinUserNoList.size(); i++) {
                int newUserNo = newJoinUserNoList.get(i).intValue();
                if (newUserNo == motoUserNo.intValue()) {
                    newTmp.add(Integer.valueOf(newUserNo));
                    newJoinUserNoList.remove(i);
                }
            }
            newTmp.addAll(newJoinUserNoList);
            newJoinUserNoList = newTmp;
            oldJoinUserNoList = scheduleDao.findKoumutenUserNoByJoinMoto(motoScheduleNo);
        } else {
            oldJoinUserNoList = new ArrayList<Integer>();
        }

        boolean isJoinMoto = false;
        boolean isScheduleMoto = false;

        // More than one joined user links rows through joinMoto. Any repetition type other than 0
        // links them through scheduleNoMoto.
        if (newJoinUserNoList.size() > 1) isJoinMoto = true;
        if (loopType != 0) isScheduleMoto = true;


        // Groups existing rows by getKoumutenUserNo in query order. Index j in each list is later
        // paired with the same j in startEndDateList.
        hashMap = new HashMap<Integer, ArrayList<Schedule>>();
        ArrayList<Schedule> scheduleList = getOldScheduleList();
        if (scheduleList != null) {
            for (Schedule s : scheduleList) {
                Integer koumutenNo = s.getKoumutenUserNo();
                ArrayList<Schedule> list = hashMap.get(koumutenNo);

                if (list == null || list.isEmpty()) {
                    list = new ArrayList<Schedule>();
                }
                list.add(s);
                hashMap.put(koumutenNo, list);

            }
        }

        ArrayList<Date[]> startEndDateList = getStartEndDateList();
        // Reads hashMap, so it must come after the grouping above.
        int[] motoPostion = getMotoPostion();
        int fromPostion = motoPostion[0];
        int endPostion = motoPostion[1];


        // getJoinUserArray returns the lists in a fixed order: index 0 added, 1 kept, 2 removed.
        ArrayList<ArrayList<Integer>> joinUserNoArrayList = getJoinUserArray();
        ArrayList<Integer> addUserNoArray = joinUserNoArrayList.get(0);
        ArrayList<Integer> updUserNoArray = joinUserNoArrayList.get(1);
        ArrayList<Integer> delUserNoArray = joinUserNoArrayList.get(2);

        // motoThis becomes the schedule number heading the changed range, and motoAfter the one
        // heading the rows after it. A value of 0 means no such row was found.
        Integer motoThis = 0;
        Integer motoAfter = 0;

        ArrayList<Schedule> updOrDelList = new ArrayList<Schedule>();
        // Removed users lose only their rows from fromPostion on; earlier rows are left untouched.
        for (int i = 0; i < delUserNoArray.size(); i++) {
            Integer koumutenNo = delUserNoArray.get(i);
            ArrayList<Schedule> oldList = hashMap.get(koumutenNo);
            if (oldList != null) {
                for (int j = fromPostion; j < oldList.size(); j++) {
                    Schedule schedule = oldList.get(j);
                    schedule.setLocalModifyDatetime(localeDateTime);
                    schedule.setSyncFlg(0);
                    schedule.setDeleteFlg("1");
                    updOrDelList.add(schedule);
                }
            }
        }

        for (int i = 0; i < updUserNoArray.size(); i++) {
            Integer koumutenNo = updUserNoArray.get(i);
            ArrayList<Schedule> oldList = hashMap.get(koumutenNo);
            if (oldList != null) {
                for (int j = fromPostion; j < oldList.size(); j++) {
                    Schedule schedule = oldList.get(j);

                    // For the first kept user, the row at fromPostion heads the changed range and
                    // the row at endPostion + 1 heads the rest. Example: CHANGE_THIS at index 2
                    // makes row 2 point to itself and rows 3 onward point to row 3. With
                    // endPostion 999999999 no row reaches endPostion + 1, so motoAfter stays 0.
                    if (i == 0) {
                        if (j == fromPostion) {
                            motoThis = schedule.getScheduleNo();
                        }
                        if (j == endPostion + 1) {
                            motoAfter = schedule.getScheduleNo();
                        }
                    }
                    // Row j of each user takes the j-th date pair, which for an existing schedule
                    // comes from row j of the parent owner.
                    Date[] dateArray = startEndDateList.get(j);
                    Date startTime = dateArray[0];
                    Date endTime = dateArray[1];

                    schedule.setStartTime(startTime);
                    schedule.setEndTime(endTime);
                    schedule.setLocalCreateDatetime(localeDateTime);
                    schedule.setLocalModifyDatetime(localeDateTime);

                    if (isScheduleMoto)
                        if (j >= fromPostion && j <= endPostion) {
                            schedule.setScheduleNoMoto(motoThis);
                        } else {
                            schedule.setScheduleNoMoto(motoAfter);
                        }
                    else {
                        schedule.setScheduleNoMoto(0);
                    }

                    if (isJoinMoto)
                        if (j >= fromPostion && j <= endPostion) {
                            schedule.setJoinMoto(motoThis);
                        } else {
                            schedule.setJoinMoto(motoAfter);
                        }
                    else {
                        schedule.setJoinMoto(0);
                    }

                    schedule.setSyncFlg(0);
                    schedule.setDeleteFlg("0");
                    updOrDelList.add(schedule);
                }
            }
        }
        if (!updOrDelList.isEmpty()) {
            scheduleDao.saveOrUpdate(updOrDelList);
        }

        // When no kept row supplied a head, as for a new schedule, the head number is set 100
        // above the largest schedule number found. Example: a largest number of 250 gives 350.
        if (motoThis == 0 && (isScheduleMoto || isJoinMoto)) {
            motoThis = scheduleDao.findMaxScheduleNo() + 100;
        }

        ArrayList<Schedule> addList = new ArrayList<Schedule>();
        ArrayList<KomutenUser> komutenUserArrayList = getKoumutenUserList(addUserNoArray);
        // Added users get a row for every date index from 0, not from fromPostion. Indexes outside
        // fromPostion..endPostion take motoAfter.
        for (int i = 0; i < komutenUserArrayList.size(); i++) {
            KomutenUser komutenUser = komutenUserArrayList.get(i);

            for (int j = 0; j < startEndDateList.size(); j++) {
                Date[] dateArray = startEndDateList.get(j);
                Date startTime = dateArray[0];
                Date endTime = dateArray[1];

                // Each clone has its schedule and sync numbers cleared. Its owner comes from the
                // added user and koumutenUserNoS from the logged-in user.
                Schedule schedule = currentSchedule.clone();
                schedule.setScheduleNo(null);
                schedule.setSyncScheduleNo(null);
                schedule.setStartTime(startTime);
                schedule.setEndTime(endTime);
                schedule.setKoumutenGroupNo(0);
                schedule.setKoumutenNo(komutenUser.getKoumutenNo());
                schedule.setKoumutenUserNo(komutenUser.getKoumutenUserNo());
                schedule.setKoumutenUserNoS(loginKoumutenUserNo);
                schedule.setLocalCreateDatetime(localeDateTime);
                schedule.setLocalModifyDatetime(localeDateTime);

                if (isScheduleMoto)
                    if (j >= fromPostion && j <= endPostion) {
                        schedule.setScheduleNoMoto(motoThis);
                    } else {
                        schedule.setScheduleNoMoto(motoAfter);
                    }
                else {
                    schedule.setScheduleNoMoto(0);
                }

                if (isJoinMoto)
                    if (j >= fromPostion && j <= endPostion) {
                        schedule.setJoinMoto(motoThis);
                    } else {
                        schedule.setJoinMoto(motoAfter);
                    }
                else {
                    schedule.setJoinMoto(0);
                }
                schedule.setSyncFlg(0);
                schedule.setDeleteFlg("0");

                addList.add(schedule);
            }
        }
        if (!addList.isEmpty()) {
            scheduleDao.saveOrUpdate(addList);
        }

    }


    //連携しているスケジュールすべてに削除フラグを立てて更新
    public void delete() {

        // motoSchedule must be set before getOldScheduleList reads it. Only the delete flag
        // changes here; the sync flag and modify time stay as loaded.
        motoSchedule = getMotoSchedule();
        ArrayList<Schedule> scheduleList = getOldScheduleList();
        // An unsaved schedule has no parent, so the list is empty and nothing is written.
        if (scheduleList == null || scheduleList.isEmpty()) return;

        for (Schedule s : scheduleList) {
            s.setDeleteFlg("1");
        }

        String dbName = MainApplication.getSession().getString("dbName");
        ScheduleDao scheduleDao = new ScheduleDao(dbName);
        scheduleDao.update(scheduleList);

    }


    //自分に適用されている連携の本体を取得
    private Schedule getMotoSchedule() {
        Session session = MainApplication.getSession();
        String dbName = session.getString("dbName");
        ScheduleDao scheduleDao = new ScheduleDao(dbName);

        Integer scheduleNo = currentSchedule.getScheduleNo();
        Schedule schedule = null;
        // An unsaved schedule (number null or 0) has no parent, and null is returned.
        if (scheduleNo != null && scheduleNo != 0) {

            Integer joinMoto = currentSchedule.getJoinMoto();
            Integer scheduleNoMoto = currentSchedule.getScheduleNoMoto();


            // scheduleNoMoto takes priority over joinMoto. A row with neither is its own parent
            // and is re-read from the database.
            if (scheduleNoMoto != null && scheduleNoMoto != 0) {
                schedule = scheduleDao.findByScheduleNo(scheduleNoMoto);

            } else if (joinMoto != null && joinMoto != 0) {
                schedule = scheduleDao.findByScheduleNo(joinMoto);

            } else {
                schedule = scheduleDao.findByScheduleNo(scheduleNo);
            }

        }

        return schedule;
    }


    /**
     * Splits users into added (in the new list only), kept (in both, in new-list order) and
     * removed (in the old list only, in old-list order), using null-safe equals. Example: old [1,
     * 2] and new [2, 3] give added [3], kept [2], removed [1].
     */
    private ArrayList<ArrayList<Integer>> getJoinUserArray() {
        ArrayList<Integer> addUserNoArray = new ArrayList<Integer>();
        ArrayList<Integer> updUserNoArray = new ArrayList<Integer>();
        ArrayList<Integer> delUserNoArray = new ArrayList<Integer>();

        for (Integer newNo : newJoinUserNoList) {
            int count = 0;
            for (Integer oldNo : oldJoinUserNoList) {
                if (newNo == null ? oldNo == null : newNo.equals(oldNo)) {
                    count++;
                    break;
                }
            }
            if (count == 0) {
                addUserNoArray.add(newNo);
            } else {
                updUserNoArray.add(newNo);
            }
        }
        for (Integer oldNo : oldJoinUserNoList) {
            int count = 0;
            for (Integer newNo : newJoinUserNoList) {
                if (newNo == null ? oldNo == null : newNo.equals(oldNo)) {
                    count++;
                    break;
                }
            }
            if (count == 0) {
                delUserNoArray.add(oldNo);
            }
        }

        ArrayList<ArrayList<Integer>> joinUserNoArrayList = new ArrayList<ArrayList<Integer>>();
        joinUserNoArrayList.add(addUserNoArray);
        joinUserNoArrayList.add(updUserNoArray);
        joinUserNoArrayList.add(delUserNoArray);

        return joinUserNoArrayList;
    }

    /**
     * Rows whose scheduleNoMoto, or else joinMoto, equals the parent's schedule number; a parent
     * with neither set yields itself alone. The list is empty, never null, when there is no parent.
     */
    private ArrayList<Schedule> getOldScheduleList() {
        String dbName = MainApplication.getSession().getString("dbName");
        ScheduleDao scheduleDao = new ScheduleDao(dbName);
        ArrayList<Schedule> scheduleList;


        // Relies on motoSchedule having been assigned by the caller first.
        if (motoSchedule != null) {
            Integer motoScheduleNo = motoSchedule.getScheduleNo();
            Schedule tmpl = new Schedule();
            Integer motoNoMoto = motoSchedule.getScheduleNoMoto();
            Integer motoJoinMoto = motoSchedule.getJoinMoto();
            if (motoNoMoto != null && motoNoMoto != 0) {
                tmpl.setScheduleNoMoto(motoScheduleNo);
                scheduleList = scheduleDao.find(tmpl);
            } else if (motoJoinMoto != null && motoJoinMoto != 0) {
                tmpl.setJoinMoto(motoScheduleNo);
                scheduleList = scheduleDao.find(tmpl);
            } else {
                scheduleList = new ArrayList<Schedule>();
                scheduleList.add(motoSchedule);
            }

        } else {
            scheduleList = new ArrayList<Schedule>();
        }


        return scheduleList;
    }

    /**
     * Looks up each number in input order and keeps each result as returned, one entry per input
     * number.
     */
    private ArrayList<KomutenUser> getKoumutenUserList(ArrayList<Integer> koumutenNoArrayList) {
        Session session = MainApplication.getSession();
        String dbName = session.getString("dbName");
        KomutenUserDao komutenTblUserDao = new KomutenUserDao(dbName);
        ArrayList<KomutenUser> komutenUserArrayList = new ArrayList<KomutenUser>();
        for (Integer n : koumutenNoArrayList) {
            KomutenUser user = komutenTblUserDao.findByKoumutenNo(n);
            komutenUserArrayList.add(user);
        }
        return komutenUserArrayList;
    }


    /**
     * Returns {from, end} row indexes for the change; 999999999 exceeds any row index, so such a
     * range runs to the end. A new schedule covers all rows. Otherwise the current row's index in
     * its owner's list is found (0 if absent). CHANGE_ALL then gives 0..999999999, CHANGE_THIS
     * index..index and CHANGE_AFTER index..999999999. Any other value, including the default
     * CHANGE_NONE, gives 0..0.
     */
    private int[] getMotoPostion() {
        int fromPostion = 0;
        int endPostion = 0;

        boolean isFirstAdd = isFirstAdd();
        if (!isFirstAdd) {
            Integer scheduleNo = currentSchedule.getScheduleNo();
            Integer KoumutenUserNo = currentSchedule.getKoumutenUserNo();
            int index = 0;
            ArrayList<Schedule> scheduleArray = hashMap.get(KoumutenUserNo);
            for (int i = 0; i < scheduleArray.size(); i++) {
                Schedule s = scheduleArray.get(i);
                if (scheduleNo.equals(s.getScheduleNo())) {
                    index = i;
                    break;
                }
            }

            switch (changRange) {
                case CHANGE_ALL:
                    fromPostion = 0;
                    endPostion = 999999999;
                    break;
                case CHANGE_THIS:
                    fromPostion = index;
                    endPostion = index;
                    break;
                case CHANGE_AFTER:
                    fromPostion = index;
                    endPostion = 999999999;
                    break;
                default:
                    break;
            }

        } else {
            fromPostion = 0;
            endPostion = 999999999;
        }

        int[] array = new int[]{fromPostion, endPostion};
        return array;
    }

    /**
     * startEndDateList[n][0] 開始時間番額n番目
     * startEndDateList[n][1] 終了時間番額n番目
     */
    private ArrayList<Date[]> getStartEndDateList() {
        // New schedules generate dates from the repetition rule. Existing ones reuse the stored
        // dates, so changing loopType does not regenerate an existing series.
        boolean isFirstAdd = isFirstAdd();
        ArrayList<Date[]> startEndDateList;
        if (isFirstAdd) {
            startEndDateList = getStartEndDateListByLoopType();
        } else {
            startEndDateList = getStartEndDateListByOldDate();
        }
        return startEndDateList;
    }


    /**
     * 変更範囲を含む日付リストを取得
     */
    private ArrayList<Date[]> getStartEndDateListByOldDate() {
        // Dates follow the parent owner's rows in query order. The list is empty when that owner
        // has no rows.
        ArrayList<Date[]> startEndDateList = new ArrayList<Date[]>();
        Integer KoumutenUserNo = motoSchedule.getKoumutenUserNo();
        ArrayList<Schedule> motoList = hashMap.get(KoumutenUserNo);
        if (motoList != null) {
            for (Schedule s : motoList) {
                Date startTime = s.getStartTime();
                Date endTime = s.getEndTime();
                Date[] array = new Date[]{startTime, endTime};
                startEndDateList.add(array);
            }
        }
        return startEndDateList;
    }

    /**
     * ループ条件を含む日付リストを取得
     */
    private ArrayList<Date[]> getStartEndDateListByLoopType() {
        Calendar c = Calendar.getInstance();
        ArrayList<Date[]> startEndDateList = new ArrayList<Date[]>();

        Date startTime = currentSchedule.getStartTime();
        Date endTime = currentSchedule.getEndTime();

        // diff is the duration in milliseconds, reapplied to the start of each weekly and monthly
        // occurrence.
        c.setTime(startTime);
        long startTimeInLong = c.getTimeInMillis();

        c.setTime(endTime);
        long endTimeInLong = c.getTimeInMillis();
        long diff = endTimeInLong - startTimeInLong;

        // The schedule's own dates are always entry 0. A loopType of 0 or an unknown code adds
        // nothing more.
        Date[] firstArray = new Date[]{startTime, endTime};
        startEndDateList.add(firstArray);

        Date dateLimit;
        switch (loopType) {
            case DAY_OF_DAY:

                //loopValues[0] = 終了日
                dateLimit = DateUtility.stringToDateYMD(loopValues[0]);
                // The limit test runs before the one-day step, so the last entry can start up to
                // one day after dateLimit. A start already after the limit adds nothing.
                while (!startTime.after(dateLimit)) {
                    startTime = DateUtility.addDays(startTime, 1);
                    endTime = DateUtility.addDays(endTime, 1);
                    Date[] array = new Date[]{startTime, endTime};
                    startEndDateList.add(array);
                }

                break;

            case DAY_OF_DAY_WITHOUT_WEEKEND:

                //loopValues[0] = 終了日
                dateLimit = DateUtility.stringToDateYMD(loopValues[0]);
                while (!startTime.after(dateLimit)) {
                    startTime = DateUtility.addDays(startTime, 1);
                    endTime = DateUtility.addDays(endTime, 1);
                    int weekIndex = DateUtility.getWeekIndex(startTime);
                    // Skipped days still advance endTime, which keeps it paired with startTime.
                    if (weekIndex != 0 && weekIndex != 6) {
                        Date[] array = new Date[]{startTime, endTime};
                        startEndDateList.add(array);
                    }
                }

                break;

            case DAY_OF_WEEK:

                //loopValues[0] = 曜日
                int dayOfWeek = Integer.parseInt(loopValues[0]);
                //loopValues[1] = 終了日
                dateLimit = DateUtility.stringToDateYMD(loopValues[1]);
                while (!startTime.after(dateLimit)) {
                    c.setTime(startTime);
                    // Calendar resolves DAY_OF_WEEK within the week reached after adding one week,
                    // so each repeat lands on that weekday of the next week. dayOfWeek uses
                    // Calendar's day-of-week values.
                    c.add(Calendar.WEEK_OF_MONTH, 1);
                    c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                    startTime = c.getTime();
                    // Unlike the daily cases, this stops before adding any occurrence not earlier
                    // than addDays(dateLimit, 1).
                    if (!startTime.before(DateUtility.addDays(dateLimit, 1))) break;

                    startTimeInLong = c.getTimeInMillis();
                    // The end is the start plus diff, so the duration is kept even when the
                    // weekday or day of month shifts.
                    endTimeInLong = startTimeInLong + diff;
                    c.setTimeInMillis(endTimeInLong);
                    endTime = c.getTime();

                    Date[] array = new Date[]{startTime, endTime};
                    startEndDateList.add(array);
                }

                break;

            case DAY_OF_MONTH:

                //loopValues[0] = 日
                int dayOfMonth = Integer.parseInt(loopValues[0]);
                //loopValues[1] = 終了日
                dateLimit = DateUtility.stringToDateYMD(loopValues[1]);
                while (!startTime.after(dateLimit)) {
                    c.setTime(startTime);
                    c.add(Calendar.MONTH, 1);
                    // The day is set after the month is added, capped at the month's last day:
                    // day 31 applied in April yields April 30.
                    c.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    // The cap does not carry over. From a capped Feb 28, the next step sets day 31
                    // again and gives Mar 31.
                    startTime = c.getTime();
                    if (!startTime.before(DateUtility.addDays(dateLimit, 1))) break;

                    startTimeInLong = c.getTimeInMillis();
                    endTimeInLong = startTimeInLong + diff;
                    c.setTimeInMillis(endTimeInLong);
                    endTime = c.getTime();

                    Date[] array = new Date[]{startTime, endTime};
                    startEndDateList.add(array);
                }

                break;

            case DAY_WEEK_OF_MONTH:

                //loopValues[0] = 週
                //loopValues[1] = 曜日
                int weekOfMonth = Integer.parseInt(loopValues[0]);
                dayOfWeek = Integer.parseInt(loopValues[1]);
                //loopValues[2] = 終了日
                dateLimit = DateUtility.stringToDateYMD(loopValues[2]);
                while (!startTime.after(dateLimit)) {
                    c.setTime(startTime);
                    c.add(Calendar.MONTH, 1);
                    // WEEK_OF_MONTH counts calendar week rows, numbered by the Calendar's first
                    // day of week and minimal days, so week 1 can be a partial week.
                    c.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
                    c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                    startTime = c.getTime();
                    if (!startTime.before(DateUtility.addDays(dateLimit, 1))) break;

                    startTimeInLong = c.getTimeInMillis();
                    endTimeInLong = startTimeInLong + diff;
                    c.setTimeInMillis(endTimeInLong);
                    endTime = c.getTime();

                    Date[] array = new Date[]{startTime, endTime};
                    startEndDateList.add(array);
                }

                break;

            case DAY_OF_YEAR:

                //loopValues[0] = 繰り返し年数
                int year = Integer.parseInt(loopValues[0]);
                // Adds `year` entries after the first, so a count of 2 gives three dates. No end
                // date applies here.
                for (int i = 0; i < year; i++) {
                    startTime = DateUtility.addYears(startTime, 1);
                    endTime = DateUtility.addYears(endTime, 1);
                    Date[] array = new Date[]{startTime, endTime};
                    startEndDateList.add(array);
                }
                break;
        }


        return startEndDateList;
    }

    /**
     * A schedule number of null or 0 marks a schedule not yet saved.
     */
    private boolean isFirstAdd() {
        boolean isNewSchedule = false;
        Integer scheduleNo = currentSchedule.getScheduleNo();
        if (scheduleNo == null || scheduleNo == 0) {
            isNewSchedule = true;
        }
        return isNewSchedule;
    }

    /**
     * Change range codes for setChangeRange. CHANGE_NONE has no case in getMotoPostion and falls
     * to its default.
     */
    private final int CHANGE_NONE = 0;
    private final int CHANGE_ALL = 1;
    private final int CHANGE_THIS = 2;
    private final int CHANGE_AFTER = 3;
    private int changRange = 0;


}
