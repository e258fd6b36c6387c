/*
 * Carries one event as drawn in a calendar view: its color, date, minute and day spans, the
 * Schedule it shows, a hidden flag, and overCount and overIndex values. Accessors store and return
 * values directly, and clone gives a shallow copy.
 */
package jp.co.pribevel.chronom.utility;

import java.util.Date;

import jp.co.pribevel.chronom.database.entity.Schedule;

public class CalendarViewEvent implements Cloneable {

    private String color;
    private Date date;
    private int minuteCount;
    private int dayCount;
    private Schedule schedule;
    /**
     * Events start out visible.
     */
    private boolean isHidden = false;
    private int overCount;
    private int overIndex;

    public int getOverCount() {
        return overCount;
    }

    public void setOverCount(int count) {
        this.overCount = count;
    }

    public int getOverIndex() {
        return overIndex;
    }

    public void setOverIndex(int overIndex) {
        this.overIndex = overIndex;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDayCount() {
        return dayCount;
    }

    public int getMinuteCount() {
        return minuteCount;
    }

    public void setMinuteCount(int minuteCount) {
        this.minuteCount = minuteCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    @Override
    public CalendarViewEvent clone() {
        CalendarViewEvent c = null;
        try {
            // super.clone copies fields shallowly, so the copy shares the Date and Schedule
            // objects. Because the class implements Cloneable, the catch is not reached and the
            // result is not null.
            c = (CalendarViewEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return c;
    }

}
