/*
 * Holds one company record: a number, a name, added and updated dates, a basicId and a basicPw, a
 * delete flag and four local bookkeeping strings. Every field is set and read through plain
 * accessors, with no validation or conversion.
 */
package jp.co.pribevel.chronom.database.entity;

/**
 * The persistent class for the komuten database table.
 *
 */
public class Komuten {

    /**
     * データ管理
     */
    private Integer koumutenNo;

    /**
     * 名称
     */
    private String name;

    /**
     * 追加日
     */
    private String inDate;

    /**
     * 更新日
     */
    private String upDate;

    /**
     * BASIC認証ID
     */
    private String basicId;

    /**
     * BASIC認証パスワード
     */
    private String basicPw;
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
        // The local bookkeeping strings are returned as stored, and this class never sets them on
        // its own.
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
     * koumutenNo is a boxed Integer that stays null until it is set, and unboxing it while null
     * throws NullPointerException.
     */
    public Integer getKoumutenNo() {
        return koumutenNo;
    }

    /**
     * The parameter is named koumuten, but its value is stored in koumutenNo.
     */
    public void setKoumutenNo(Integer koumuten) {
        this.koumutenNo = koumuten;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * inDate and upDate are strings, and no date format is checked.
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
     * basicId and basicPw are held as plain strings and returned exactly as given.
     */
    public String getBasicId() {
        return basicId;
    }

    public void setBasicId(String basicId) {
        this.basicId = basicId;
    }

    public String getBasicPw() {
        return basicPw;
    }

    public void setBasicPw(String basicPw) {
        this.basicPw = basicPw;
    }

    /**
     * deleteFlg is a string that is not interpreted here, so leaving out deleted rows is up to
     * callers.
     */
    public String getDeleteFlg() {
        return deleteFlg;
    }

    public void setDeleteFlg(String deleteFlg) {
        this.deleteFlg = deleteFlg;
    }
}
