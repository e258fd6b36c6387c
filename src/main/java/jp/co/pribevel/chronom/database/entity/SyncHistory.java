/*
 * Holds sync bookkeeping values: login and target user numbers, a syncName, a lowest and a highest
 * remote sync datetime, an Integer delete flag and a local sync datetime. All of them are mutable
 * fields with plain accessors. It also defines one String constant per table name.
 */
package jp.co.pribevel.chronom.database.entity;

public class SyncHistory {

    private Integer loginKoumutenUserNo;

    public Integer getLoginKoumutenUserNo() {
        return loginKoumutenUserNo;
    }

    public void setLoginKoumutenUserNo(Integer loginKoumutenUserNo) {
        this.loginKoumutenUserNo = loginKoumutenUserNo;
    }

    private Integer koumutenUserNo;

    public Integer getKoumutenUserNo() {
        return koumutenUserNo;
    }

    public void setKoumutenUserNo(Integer koumutenUserNo) {
        this.koumutenUserNo = koumutenUserNo;
    }

    private String syncName;

    public String getSyncName() {
        return syncName;
    }

    /**
     * remoteMinSyncDatetime and remoteMaxSyncDatetime are separate Strings, and nothing here keeps
     * the minimum at or below the maximum. As text they order correctly only in one fixed-width
     * format: lexically "2" is greater than "10".
     */
    public String getRemoteMinSyncDatetime() {
        return remoteMinSyncDatetime;
    }

    public void setRemoteMinSyncDatetime(String remoteSyncDatetime) {
        this.remoteMinSyncDatetime  = remoteSyncDatetime;
    }

    public void setSyncName(String syncName) {
        this.syncName = syncName;
    }

    private String remoteMaxSyncDatetime;
    private String remoteMinSyncDatetime;

    public String getRemoteMaxSyncDatetime() {
        return remoteMaxSyncDatetime;
    }

    public void setRemoteMaxSyncDatetime(String remoteSyncDatetime) {
        this.remoteMaxSyncDatetime  = remoteSyncDatetime;
    }

    private Integer deleteFlg;

    /**
     * deleteFlg is an Integer here but a String in the other entities, so values copied between
     * them need converting.
     */
    public Integer getDeleteFlg() {
        return deleteFlg;
    }

    public void setDeleteFlg(Integer deleteFlg) {
        this.deleteFlg = deleteFlg;
    }

    private String localSyncDatetime;

    public String getLocalSyncDatetime() {
        return localSyncDatetime;
    }

    public void setLocalSyncDatetime(String localSyncDatetime) {
        this.localSyncDatetime = localSyncDatetime;
    }

    // 連携テーブル名の定義
    public static final String TAB_KOKYAKU_GROUP_HISTORY = "kokyaku_group_history";
    /**
     * These are compile-time constants, so other classes compile the string values in, and
     * changing one requires recompiling every class that uses it. Several constant names spell
     * KOMYTEN while their values read komuten, so search by value when tracing a table.
     */
    public static final String TAB_KOMYTEN_USER = "komuten_user";
    public static final String TAB_RULE = "rule";
    public static final String TAB_SCHEDULE = "schedule";
    public static final String TAB_SCHEDULE_SHARE_USER = "schedule_share_user";
    public static final String TAB_KOMYTEN = "komuten";
    public static final String TAB_KOMYTEN_GROUP = "komuten_group";
    public static final String TAB_KOMYTEN_GROUP_LIST = "komuten_grouplist";
    public static final String TAB_KOKYAKU_KIHON = "kokyaku_kihon";
    public static final String TAB_KOKYAKU_CUR = "kokyaku_cur";
    public static final String TAB_HOLIDAY = "holiday";
    public static final String TAB_MASTER = "master";
    public static final String TAB_KOKYAKU_GROUP = "kokyaku_group";
    public static final String TAB_KOMYTEN_SCH_COLOURS = "komuten_sch_colours";
    public static final String TAB_SCH_COLOURS = "sch_colours";
}
