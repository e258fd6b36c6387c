/*
 * Holds what one day cell of a calendar view shows: its date, weekday names and index, rokuyo
 * label, today and holiday flags, and its events with a separate count. Each member is a plain
 * getter or setter that stores and returns references as given, so the Date and the event array
 * stay shared with the caller.
 */
package jp.co.pribevel.chronom.utility;

import java.util.Date;

/**
 * Cloneable is declared but clone is not overridden here, so copying goes through Object.clone,
 * which is shallow.
 */
public class CalendarViewColumn implements Cloneable {
    //(年月)日、曜日、祝日
    private String weekNameShort;
    private String weekNameLong;
    private int weekIndex;
    private String rokuyo;
    private boolean isToday;
    private Date date;
    private boolean isHoliday;
    /**
     * eventCount is set on its own, apart from event, and nothing here keeps the two in step.
     */
    private int eventCount;
    private CalendarViewEvent[] event;

    public String getWeekNameShort() {
        return weekNameShort;
    }

    public void setWeekNameShort(String weekNameShort) {
        this.weekNameShort = weekNameShort;
    }

    public String getWeekNameLong() {
        return weekNameLong;
    }

    public void setWeekNameLong(String weekNameLong) {
        this.weekNameLong = weekNameLong;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }

    public String getRokuyo() {
        return rokuyo;
    }

    public void setRokuyo(String rokuyo) {
        this.rokuyo = rokuyo;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public void setHoliday(boolean isHoliday) {
        this.isHoliday = isHoliday;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public CalendarViewEvent[] getEvent() {
        return event;
    }

    public void setEvent(CalendarViewEvent[] event) {
        this.event = event;
    }



}
