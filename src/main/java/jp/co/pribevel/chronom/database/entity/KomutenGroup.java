/*
 * Holds one group that belongs to a company: a group number, the owning company number, a name, a
 * display order, a kanriNo, added and updated dates, a delete flag and four local bookkeeping
 * strings. The accessors pass values through unchanged. No range is checked, and nothing here
 * checks that a referenced number exists.
 */
package jp.co.pribevel.chronom.database.entity;

/**
 * The persistent class for the komuten_group database table.
 *
 */
public class KomutenGroup {

    /**
     * データ管理
     */
    private Integer koumutenGroupNo;

    /**
     * 構築メンバー番号
     */
    private Integer koumutenNo;

    /**
     * 名称
     */
    private String name;

    /**
     * 表示順
     */
    private Integer jun;

    /**
     * 管理者No
     */
    private Integer kanriNo;

    /**
     * 追加日
     */
    private String inDate;

    /**
     * 更新日
     */
    private String upDate;

    /**
     * 削除Flg
     */
    private String deleteFlg;

    // --- ローカル管理項目 ---

    /**
     * データ管理
     */
    private String localVersionNo;

    /**
     * データ管理
     */
    private String localSyncDatetime;

    /**
     * データ管理
     */
    private String localCreateDatetime;

    /**
     * データ管理
     */
    private String localModifyDatetime;

    // --- ローカル管理項目 ---

    public String getLocalVersionNo() {
        // The local fields are plain strings returned as stored, and nothing in this class fills
        // them in.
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

    /**
     * koumutenGroupNo has the same name and type as the field in KomutenGroupList, and it stays
     * null until set.
     */
    public Integer getKoumutenGroupNo() {
        return koumutenGroupNo;
    }

    public void setKoumutenGroupNo(Integer koumutenGroupNo) {
        this.koumutenGroupNo = koumutenGroupNo;
    }

    /**
     * jun holds a display order as a boxed Integer. It may be null, and no ordering or uniqueness
     * among groups is enforced here.
     */
    public Integer getJun() {
        return jun;
    }

    public void setJun(Integer jun) {
        this.jun = jun;
    }

    public Integer getKoumutenNo() {
        return koumutenNo;
    }

    public void setKoumutenNo(Integer koumutenNo) {
        this.koumutenNo = koumutenNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * kanriNo is a boxed Integer stored as given, and unboxing it before it is set throws
     * NullPointerException.
     */
    public Integer getKanriNo() {
        return kanriNo;
    }

    public void setKanriNo(Integer kanriNo) {
        this.kanriNo = kanriNo;
    }

    /**
     * inDate and upDate are kept as strings, with no format check.
     */
    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getUpDate() {
        return upDate;
    }

    public void setUpDate(String upDate) {
        this.upDate = upDate;
    }

    /**
     * deleteFlg is stored as a string and not interpreted, so callers decide which values mark a
     * deleted group.
     */
    public String getDeleteFlg() {
        return deleteFlg;
    }

    public void setDeleteFlg(String deleteFlg) {
        this.deleteFlg = deleteFlg;
    }
}
