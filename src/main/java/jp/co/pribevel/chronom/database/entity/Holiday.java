/*
 * Carries one holiday row: a date and a name, plus four local bookkeeping strings for version,
 * sync, creation and modification. Every field is a plain string, set and read without validation.
 */
package jp.co.pribevel.chronom.database.entity;

public class Holiday {

    /**
     * date is a String, so any ordering or comparison that callers do is textual unless they parse
     * it first.
     */
    private String date;

    private String name;

    private String localVersionNo;

    private String localSyncDatetime;

    private String localCreateDatetime;

    private String localModifyDatetime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The four local fields pass through unchanged, and nothing in this class sets them itself.
     */
    public String getLocalVersionNo() {
        return localVersionNo;
    }

    public void setLocalVersionNo(String localVersionNo) {
        this.localVersionNo = localVersionNo;
    }

    public String getLocalSyncDatetime() {
        return localSyncDatetime;
    }

    public void setLocalSyncDatetime(String localSyncDatetime) {
        this.localSyncDatetime = localSyncDatetime;
    }

    public String getLocalCreateDatetime() {
        return localCreateDatetime;
    }

    public void setLocalCreateDatetime(String localCreateDatetime) {
        this.localCreateDatetime = localCreateDatetime;
    }

    public String getLocalModifyDatetime() {
        return localModifyDatetime;
    }

    public void setLocalModifyDatetime(String localModifyDatetime) {
        this.localModifyDatetime = localModifyDatetime;
    }

}
