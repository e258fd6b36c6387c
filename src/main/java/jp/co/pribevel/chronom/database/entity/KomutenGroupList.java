/*
 * Holds one row that ties a user number to a group number, with its own row number, added and
 * updated dates, a delete flag and four local bookkeeping strings. All accessors are plain
 * pass-throughs with no validation, so nothing here stops two rows from holding the same group and
 * user pair.
 */
package jp.co.pribevel.chronom.database.entity;

public class KomutenGroupList {

    /**
     * データ管理
     */
    private Integer koumutenGrouplistNo;

    /**
     * 構築メンバーグループ番号
     */
    private Integer koumutenGroupNo;

    /**
     * 構築メンバー番号
     */
    private Integer koumutenUserNo;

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
        // The local bookkeeping strings are returned as stored and are never filled in by this
        // class.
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
     * The accessors for koumutenGrouplistNo spell Grouplist with a lowercase l, unlike the class
     * name, so callers must use that exact spelling.
     */
    public Integer getKoumutenGrouplistNo() {
        return koumutenGrouplistNo;
    }

    public void setKoumutenGrouplistNo(Integer koumutenGrouplistNo) {
        this.koumutenGrouplistNo = koumutenGrouplistNo;
    }

    /**
     * koumutenGroupNo matches the field of the same name in KomutenGroup. It and koumutenUserNo
     * are boxed, and both stay null until set.
     */
    public Integer getKoumutenGroupNo() {
        return koumutenGroupNo;
    }

    public void setKoumutenGroupNo(Integer koumutenGroupNo) {
        this.koumutenGroupNo = koumutenGroupNo;
    }

    public Integer getKoumutenUserNo() {
        return koumutenUserNo;
    }

    public void setKoumutenUserNo(Integer koumutenUserNo) {
        this.koumutenUserNo = koumutenUserNo;
    }

    /**
     * inDate and upDate are plain strings, so no date format is enforced.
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
     * deleteFlg is a string that this class does not interpret, so callers decide which value
     * marks a removed row.
     */
    public String getDeleteFlg() {
        return deleteFlg;
    }

    public void setDeleteFlg(String deleteFlg) {
        this.deleteFlg = deleteFlg;
    }
}
