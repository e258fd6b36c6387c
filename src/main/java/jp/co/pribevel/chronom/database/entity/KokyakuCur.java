/*
 * Holds one row that links a company number and a user number to a kokyakuNo string, with an added
 * date and four local bookkeeping strings. Both numbers are Integer, so either may be null when a
 * row lacks it. Every value is set and read with no checks.
 */
package jp.co.pribevel.chronom.database.entity;

public class KokyakuCur {

    /**
     * 構築メンバー番号
     */
    private Integer koumutenNo;

    /**
     * 構築メンバー番号
     */
    private Integer koumutenUserNo;

    /**
     * 施主フォルダ名
     */
    private String kokyakuNo;

    /**
     * 追加日
     */
    private String inDate;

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


    /**
     * The local fields are plain strings passed through unchanged, and this class never fills them
     * in itself.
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

    /**
     * Returns the boxed Integer as stored. Unboxing it into an int throws NullPointerException if
     * it was never set, and the same holds for koumutenUserNo.
     */
    public Integer getKoumutenNo() {
        return koumutenNo;
    }

    public void setKoumutenNo(Integer koumutenNo) {
        this.koumutenNo = koumutenNo;
    }

    public Integer getKoumutenUserNo() {
        return koumutenUserNo;
    }

    public void setKoumutenUserNo(Integer koumutenUserNo) {
        this.koumutenUserNo = koumutenUserNo;
    }

    /**
     * kokyakuNo is a String, so it is matched and sorted as text.
     */
    public String getKokyakuNo() {
        return kokyakuNo;
    }

    public void setKokyakuNo(String kokyakuNo) {
        this.kokyakuNo = kokyakuNo;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }
}
