/*
 * Holds one colour entry for a company: a sequence id, the company number, a colour id, the colour
 * text and four local bookkeeping strings. Values pass through the accessors without checks.
 */
package jp.co.pribevel.chronom.database.entity;

public class KomutenSchColours {

    /**
     * 連番
     */
    private Integer id;

    /**
     * 操作者構築メンバー番号
     */
    private Integer koumutenNo;

    /**
     * ID
     */
    private Integer schColourId;

    /**
     * 予定色
     */
    private String text;

    // --- ローカル管理項目 ---
    /**
     * ローカル更新データバージョン
     */
    private String localVersionNo;

    /**
     * 同期日
     */
    private String localSyncDatetime;

    /**
     * ローカル作成日
     */
    private String localCreateDatetime;

    /**
     * ローカル更新日
     */
    private String localModifyDatetime;
    // --- ローカル管理項目 ---


    public Integer getId() {
        // id is a boxed Integer that stays null until setId runs.
        return id;
    }

    /**
     * text is stored as given, and no colour format is checked.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The getter is named getKoumuten_no while the setter is setKoumutenNo, so the two names do
     * not match and callers must use each exact name.
     */
    public Integer getKoumuten_no() {
        return koumutenNo;
    }

    public void setKoumutenNo(Integer koumuten_no) {
        this.koumutenNo = koumuten_no;
    }

    /**
     * schColourId is separate from id, and the setter stores its parameter sch_colour_id in
     * schColourId.
     */
    public Integer getSchColourId() {
        return schColourId;
    }

    public void setSchColourId(Integer sch_colour_id) {
        this.schColourId = sch_colour_id;
    }

    /**
     * The local bookkeeping strings are returned as stored and are never filled in here.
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
