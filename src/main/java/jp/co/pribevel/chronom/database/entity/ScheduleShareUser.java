/*
 * Carries one row that pairs a scheduleShareNo with two independent Integer user numbers,
 * koumutenUserNo and koumutenUserNoC. It also holds the four local* String fields shared with the
 * other entities. Accessors store values as given, so each field is null until set.
 */
package jp.co.pribevel.chronom.database.entity;

public class ScheduleShareUser {

    private Integer scheduleShareNo;

    public Integer getScheduleShareNo() {
        return scheduleShareNo;
    }

    /**
     * Setter parameters here use snake_case names, unlike the other entities, but the name has no
     * effect on callers and only the camelCase field is assigned.
     */
    public void setScheduleShareNo(Integer schedule_share_no) {
        this.scheduleShareNo = schedule_share_no;
    }

    private Integer koumutenUserNo;

    public Integer getKoumutenUserNo() {
        return koumutenUserNo;
    }

    public void setKoumutenUserNo(Integer koumuten_user_no) {
        this.koumutenUserNo = koumuten_user_no;
    }

    private Integer koumutenUserNoC;

    /**
     * koumutenUserNoC and koumutenUserNo are set separately, and nothing here requires them to
     * differ or both to be present.
     */
    public Integer getKoumutenUserNoC() {
        return koumutenUserNoC;
    }

    public void setKoumutenUserNoC(Integer koumuten_user_no_c) {
        this.koumutenUserNoC = koumuten_user_no_c;
    }

    private String localVersionNo;

    public String getLocalVersionNo() {
        return localVersionNo;
    }

    public void setLocalVersionNo(String localVersionNo) {
        this.localVersionNo = localVersionNo;
    }

    private String localSyncDatetime;

    public String getLocalSyncDatetime() {
        return localSyncDatetime;
    }

    public void setLocalSyncDatetime(String localSyncDatetime) {
        this.localSyncDatetime = localSyncDatetime;
    }

    private String localCreateDatetime;

    public String getLocalCreateDatetime() {
        return localCreateDatetime;
    }

    public void setLocalCreateDatetime(String localCreateDatetime) {
        this.localCreateDatetime = localCreateDatetime;
    }

    private String localModifyDatetime;

    public String getLocalModifyDatetime() {
        return localModifyDatetime;
    }

    public void setLocalModifyDatetime(String localModifyDatetime) {
        this.localModifyDatetime = localModifyDatetime;
    }
}
