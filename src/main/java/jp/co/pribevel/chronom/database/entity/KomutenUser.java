/*
 * Carries one user row of a koumuten as a mutable bean. Every field is private and starts as null,
 * and each is read and written only through its own getter and setter, with no checks, copying or
 * derived values. The four local* String fields have the same names and types as in Rule, SchColor
 * and ScheduleShareUser, so code that copies those values can treat these entities alike.
 */
package jp.co.pribevel.chronom.database.entity;

public class KomutenUser {

    /**工務店名*/
    private String koumutenNm;

    /**工務店ユーザー番号*/
    public Integer getKoumutenUserNo() {
        // The koumutenUserNo field is declared below these accessors, which is legal because Java
        // resolves fields by class scope, so the order of declarations has no effect on behaviour.
        return koumutenUserNo;
    }

    /**工務店ユーザー番号*/
    public void setKoumutenUserNo(Integer koumutenUserNo) {
        this.koumutenUserNo = koumutenUserNo;
    }

    /**工務店ユーザー番号*/
    private Integer koumutenUserNo;


    /**順番*/
    private Integer jun;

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


    /**権限*/
    private String kengen;

    /**名前*/
    private String name;

    /**登録日*/
    private String inDate;

    /**更新日*/
    private String upDate;

    /**ＩＤ*/
    private String id;

    /**パスワード*/
    private String pw;

    /**削除できないフラグ*/
    private String nonDeleteFlg;

    /**削除フラグ*/
    private String deleteFlg;

    /**
     * The version is held as a String rather than a number, so comparing two versions with
     * compareTo is lexical: "10" sorts before "9".
     */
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

    /**工務店名*/
    public String getKoumutenNm() {
        return koumutenNm;
    }

    /**工務店名*/
    public void setKoumutenNm(String koumutenNm) {
        this.koumutenNm = koumutenNm;
    }

    /**順番*/
    public Integer getJun() {
        // The field is an Integer rather than an int, so an unset value is null, and unboxing it,
        // as in int j = getJun(), throws NullPointerException.
        return jun;
    }

    /**順番*/
    public void setJun(Integer jun) {
        this.jun = jun;
    }

    /**権限*/
    public String getKengen() {
        return kengen;
    }

    /**権限*/
    public void setKengen(String kengen) {
        this.kengen = kengen;
    }

    /**名前*/
    public String getName() {
        return name;
    }

    /**名前*/
    public void setName(String name) {
        this.name = name;
    }

    /**登録日*/
    public String getInDate() {
        // Dates are held as text rather than Date, so any ordering or comparison depends on the
        // string format the caller supplies, and this class neither parses nor validates it.
        return inDate;
    }

    /**登録日*/
    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    /**更新日*/
    public String getUpDate() {
        return upDate;
    }

    /**更新日*/
    public void setUpDate(String upDate) {
        this.upDate = upDate;
    }

    /**ＩＤ*/
    public String getId() {
        return id;
    }

    /**ＩＤ*/
    public void setId(String id) {
        this.id = id;
    }

    /**パスワード*/
    public String getPw() {
        return pw;
    }

    /**パスワード*/
    public void setPw(String pw) {
        this.pw = pw;
    }

    /**削除できないフラグ*/
    public String getNonDeleteFlg() {
        return nonDeleteFlg;
    }

    /**削除できないフラグ*/
    public void setNonDeleteFlg(String nonDeleteFlg) {
        this.nonDeleteFlg = nonDeleteFlg;
    }

    /**削除フラグ*/
    public String getDeleteFlg() {
        // nonDeleteFlg and deleteFlg are separate String fields set independently, and nothing in
        // this class keeps the two consistent with each other.
        return deleteFlg;
    }

    /**削除フラグ*/
    public void setDeleteFlg(String deleteFlg) {
        this.deleteFlg = deleteFlg;
    }
}
