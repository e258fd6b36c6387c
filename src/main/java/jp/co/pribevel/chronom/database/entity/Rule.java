/*
 * Carries one rule row as a mutable bean. It holds a ruleNo and koumutenNo pair of Integer keys, a
 * title, dates as text and a delete flag, plus the four local* String fields shared with the other
 * entities here. Accessors store and return values directly, nothing is validated, and every field
 * starts as null.
 */
package jp.co.pribevel.chronom.database.entity;

public class Rule {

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

    /**ルール番号*/
    private Integer ruleNo;

    /**ルール番号*/
    public Integer getRuleNo() {
        // ruleNo is an Integer, so a rule whose number was never set reports null, and callers
        // that unbox it to int get NullPointerException.
        return ruleNo;
    }

    /**ルール番号*/
    public void setRuleNo(Integer ruleNo) {
        this.ruleNo = ruleNo;
    }

    /**工務店番号*/
    private Integer koumutenNo;

    /**工務店番号*/
    public Integer getKoumutenNo() {
        return koumutenNo;
    }

    /**工務店番号*/
    public void setKoumutenNo(Integer koumutenNo) {
        this.koumutenNo = koumutenNo;
    }

    /**ルールタイトル*/
    private String title;

    /**ルールタイトル*/
    public String getTitle() {
        return title;
    }

    /**ルールタイトル*/
    public void setTitle(String title) {
        this.title = title;
    }

    /**登録日*/
    private String inDate;

    /**登録日*/
    public String getInDate() {
        // As in KomutenUser, the date is kept as a String, so equal instants written in different
        // formats do not compare equal.
        return inDate;
    }

    /**登録日*/
    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    /**更新日*/
    private String upDate;

    /**更新日*/
    public String getUpDate() {
        return upDate;
    }

    /**更新日*/
    public void setUpDate(String upDate) {
        this.upDate = upDate;
    }

    /**削除フラグ*/
    private String deleteFlg;

    /**削除フラグ*/
    public String getDeleteFlg() {
        // Which flag values mean deleted is not fixed here, so any string, including null, is
        // stored exactly as given.
        return deleteFlg;
    }

    /**削除フラグ*/
    public void setDeleteFlg(String deleteFlg) {
        this.deleteFlg = deleteFlg;
    }
}
