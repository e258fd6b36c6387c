/*
 * Records one history entry for a user: company and user numbers, a kokyakuNo, a display order and
 * an added date, plus four local bookkeeping strings. Its fields are those of KokyakuCur with one
 * more, orders. Values pass through the getters and setters unchanged.
 */
package jp.co.pribevel.chronom.database.entity;

public class KokyakuGroupHistory {

    /**
     * 構築メンバー番号
     */
    private Integer koumutenNo;

    /**
     * 構築メンバー番号
     */
    private Integer koumutenUserNo;

    /**
     * 施主No
     */
    private String kokyakuNo;

    /**
     * 表示順序No
     */
    private Integer orders;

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
     * orders is a boxed Integer and may be null, so any sorting on it must handle a missing value.
     * No uniqueness or range is enforced here.
     */
    public Integer getOrders() {
        return orders;
    }

    public void setOrders(Integer orders) {
        this.orders = orders;
    }

    /**
     * The four local fields match those in the other entities, and no code in this class sets
     * them.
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
     * Both numbers are boxed, so unboxing a value that was never set throws NullPointerException.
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
