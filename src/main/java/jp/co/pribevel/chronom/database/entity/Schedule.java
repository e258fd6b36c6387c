/*
 * Carries one schedule entry as a mutable bean: several Integer numbers and links, koumuten and
 * user numbers, customer data, text content, start and end times, many String flags, repeat
 * settings and local sync fields. Accessors store and return values without checks, so every field
 * is null until set. clone() makes a shallow copy through Object.clone, which works because the
 * class implements Cloneable. The copy shares its three Date objects with the original.
 */
package jp.co.pribevel.chronom.database.entity;

import java.util.Date;

public class Schedule implements Cloneable {

    /**スケジュール番号*/
    private Integer scheduleNo;

    /**
     * The getter returns the Integer as stored, so for a Schedule built without setting it the
     * result is null, and unboxing it into an int throws NullPointerException.
     */
    public Integer getScheduleNo() {
        return scheduleNo;
    }

    /**スケジュール番号*/
    public void setScheduleNo(Integer scheduleNo) {
        this.scheduleNo = scheduleNo;
    }

    /**同期＿スケジュール番号*/
    private Integer syncScheduleNo;

    /**同期＿スケジュール番号*/
    public Integer getSyncScheduleNo() {
        return syncScheduleNo;
    }

    /**同期＿スケジュール番号*/
    public void setSyncScheduleNo(Integer syncScheduleNo) {
        this.syncScheduleNo = syncScheduleNo;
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

    /**工務店ユーザーNo*/
    private Integer koumutenUserNoS;

    /**工務店ユーザーNo*/
    public Integer getKoumutenUserNoS() {
        // koumutenUserNoS and koumutenUserNo differ only by the trailing S and each has its own
        // accessor pair, so passing one where the other is meant still compiles.
        return koumutenUserNoS;
    }

    /**工務店ユーザーNo*/
    public void setKoumutenUserNoS(Integer koumutenUserNoS) {
        this.koumutenUserNoS = koumutenUserNoS;
    }

    /**完了工務店ユーザーNo*/
    private Integer koumutenUserNo;

    /**完了工務店ユーザーNo*/
    public Integer getKoumutenUserNo() {
        return koumutenUserNo;
    }

    /**完了工務店ユーザーNo*/
    public void setKoumutenUserNo(Integer koumutenUserNo) {
        this.koumutenUserNo = koumutenUserNo;
    }

    /**顧客番号*/
    private String kokyakuNo;

    /**顧客番号*/
    public String getKokyakuNo() {
        return kokyakuNo;
    }

    /**顧客番号*/
    public void setKokyakuNo(String kokyakuNo) {
        this.kokyakuNo = kokyakuNo;
    }

    /**顧客名*/
    private String kokyakuName;

    /**顧客名*/
    public String getKokyakuName() {
        return kokyakuName;
    }

    /**顧客名*/
    public void setKokyakuName(String kokyakuName) {
        this.kokyakuName = kokyakuName;
    }

    /**工事種別*/
    private String businessType;

    /**工事種別*/
    public String getBusinessType() {
        return businessType;
    }

    /**工事種別*/
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**タイトル*/
    private String title;

    /**タイトル*/
    public String getTitle() {
        return title;
    }

    /**タイトル*/
    public void setTitle(String title) {
        this.title = title;
    }

    /** メモ*/
    private String memo;

    /** メモ*/
    public String getMemo() {
        return memo;
    }

    /** メモ*/
    public void setMemo(String memo) {
        this.memo = memo;
    }

    /** 予定*/
    private String plans;

    /** 予定*/
    public String getPlans() {
        return plans;
    }

    /** 予定*/
    public void setPlans(String plans) {
        this.plans = plans;
    }

    /** 結果 */
    private String outcome;

    /** 結果*/
    public String getOutcome() {
        return outcome;
    }

    /** 結果*/
    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    /** コメント */
    private String comment;

    /** コメント */
    public String getComment() {
        return comment;
    }

    /** コメント */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**開始時間*/
    private Date startTime;

    /**開始時間*/
    public Date getStartTime() {
        // The getter returns the stored Date itself, not a copy, so a caller that calls setTime on
        // the result also changes this schedule's start time.
        return startTime;
    }

    /**開始時間*/
    public void setStartTime(Date startTime) {
        // The setter keeps the caller's Date reference, so later changes the caller makes to that
        // object show up here and in any clone that shares it.
        this.startTime = startTime;
    }

    /**終了時間*/
    private Date endTime;

    /**終了時間*/
    public Date getEndTime() {
        // Nothing here checks endTime against startTime, so an end earlier than the start is
        // stored as given.
        return endTime;
    }

    /**終了時間*/
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**タイプ*/
    private String type;

    /**タイプ*/
    public String getType() {
        return type;
    }

    /**タイプ*/
    public void setType(String type) {
        this.type = type;
    }

    /**カテゴリ*/
    private Integer schColourId;

    /**カテゴリ*/
    public Integer getSchColourId() {
        // The field has the same Integer type as SchColor's id, but no lookup or check against
        // colour rows happens in this class.
        return schColourId;
    }

    /**カテゴリ*/
    public void setSchColourId(Integer schColourId) {
        this.schColourId = schColourId;
    }

    /**スケジュール番号（元）*/
    private Integer scheduleNoMoto;

    /**スケジュール番号（元）*/
    public Integer getScheduleNoMoto() {
        return scheduleNoMoto;
    }

    /**スケジュール番号（元）*/
    public void setScheduleNoMoto(Integer scheduleNoMoto) {
        this.scheduleNoMoto = scheduleNoMoto;
    }

    /**アラート後メールフラグ*/
    private String alertFlg;
    /**アラート後メールフラグ*/
    public String getAlertFlg() {
        return alertFlg;
    }

    /**アラート後メールフラグ*/
    public void setAlertFlg(String alertFlg) {
        this.alertFlg = alertFlg;
    }

    /**事前アラート時間*/
    private String alertHour;


    /**事前アラート時間*/
    public String getAlertHour() {
        // alertHour is stored as text, so any arithmetic on it needs parsing by the caller, and a
        // non-numeric value is kept as given.
        return alertHour;
    }

    /**事前アラート時間*/
    public void setAlertHour(String alertHour) {
        this.alertHour = alertHour;
    }

    /**更新するフラグ*/
    private String updateFlg;

    /**更新するフラグ*/
    public String getUpdateFlg() {
        // Like most flags in this class, this is a String with no fixed set of values enforced
        // here, so null is a possible state alongside whatever values callers use.
        return updateFlg;
    }

    /**更新するフラグ*/
    public void setUpdateFlg(String updateFlg) {
        this.updateFlg = updateFlg;
    }

    /**削除フラグ*/
    private String deleteFlg;

    /**削除フラグ*/
    public String getDeleteFlg() {
        return deleteFlg;
    }

    /**削除フラグ*/
    public void setDeleteFlg(String deleteFlg) {
        this.deleteFlg = deleteFlg;
    }

    /**to Doフラグ*/
    private String todoFlg;

    /**to Doフラグ*/
    public String getTodoFlg() {
        return todoFlg;
    }

    /**to Doフラグ*/
    public void setTodoFlg(String todoFlg) {
        this.todoFlg = todoFlg;
    }

    /**場所*/
    private String place;

    /**場所*/
    public String getPlace() {
        return place;
    }

    /**場所*/
    public void setPlace(String place) {
        this.place = place;
    }

    /**公開フラグ*/
    private String openFlg;

    /**公開フラグ*/
    public String getOpenFlg() {
        return openFlg;
    }

    /**公開フラグ*/
    public void setOpenFlg(String openFlg) {
        this.openFlg = openFlg;
    }

    /**to Do 期限切れフラグ*/
    private String todoOverFlg;

    /**to Do 期限切れフラグ*/
    public String getTodoOverFlg() {
        return todoOverFlg;
    }

    /**to Do 期限切れフラグ*/
    public void setTodoOverFlg(String todoOverFlg) {
        this.todoOverFlg = todoOverFlg;
    }

    /**予定期限切れフラグ*/
    private String yoteiOverFlg;

    /**予定期限切れフラグ*/
    public String getYoteiOverFlg() {
        return yoteiOverFlg;
    }

    /**予定期限切れフラグ*/
    public void setYoteiOverFlg(String yoteiOverFlg) {
        this.yoteiOverFlg = yoteiOverFlg;
    }

    /**todo期限*/
    private String todoTime;

    /**todo期限*/
    public String getTodoTime() {
        // Unlike startTime and endTime, this deadline is a String rather than a Date, so
        // converting between the two is left to callers.
        return todoTime;
    }

    /**todo期限*/
    public void setTodoTime(String todoTime) {
        this.todoTime = todoTime;
    }

    /**todo重要性*/
    private Integer priority;

    /**todo重要性*/
    public Integer getPriority() {
        // No range is enforced on the field, so any Integer, including a negative value or null,
        // is stored.
        return priority;
    }

    /**todo重要性*/
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**作成日*/
    private String createTime;

    /**作成日*/
    public String getCreateTime() {
        return createTime;
    }

    /**作成日*/
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**修正日*/
    private String modifyTime;

    /**修正日*/
    public String getModifyTime() {
        return modifyTime;
    }

    /**修正日*/
    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**to Do 期限切れの日付*/
    private String todoOverTime;

    /**to Do 期限切れの日付*/
    public String getTodoOverTime() {
        return todoOverTime;
    }

    /**to Do 期限切れの日付*/
    public void setTodoOverTime(String todoOverTime) {
        this.todoOverTime = todoOverTime;
    }

    /**ファイル名*/
    private String fileName;

    /**ファイル名*/
    public String getFileName() {
        return fileName;
    }

    /**ファイル名*/
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Where the other entities carry localVersionNo, this class carries localSyncFlag instead,
     * alongside the same three local datetime strings.
     */
    private String localSyncFlag;

    public String getLocalSyncFlag() {
        return localSyncFlag;
    }

    public void setLocalSyncFlag(String localSyncFlag) {
        this.localSyncFlag = localSyncFlag;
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

    /** 繰り返し */
    private String repeat;

    /**
     * repeat is a String while repeatMonth and repeatYear are Integers, and the class does not tie
     * them together, so inconsistent combinations are stored as given.
     */
    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    /** 繰り返し曜日*/
    private String repeatWeek;

    /** 繰り返し曜日*/
    public String getRepeatWeek() {
        return repeatWeek;
    }

    /** 繰り返し曜日*/
    public void setRepeatWeek(String repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    /** 繰り返し月*/
    private Integer repeatMonth;

    /** 繰り返し月*/
    public Integer getRepeatMonth() {
        return repeatMonth;
    }

    /** 繰り返し月*/
    public void setRepeatMonth(Integer repeatMonth) {
        this.repeatMonth = repeatMonth;
    }

    /** 繰り返し年*/
    private Integer repeatYear;

    /** 繰り返し年*/
    public Integer getRepeatYear() {
        return repeatYear;
    }

    /** 繰り返し年*/
    public void setRepeatYear(Integer repeatYear) {
        this.repeatYear = repeatYear;
    }

    private Integer koumutenGroupNo;

    /** 工務店グループ番号 */
    public Integer getKoumutenGroupNo() {
        return koumutenGroupNo;
    }

    /** 工務店グループ番号 */
    public void setKoumutenGroupNo(Integer koumutenGroupNo) {
        this.koumutenGroupNo = koumutenGroupNo;
    }

    /**
     * This flag is an Integer, while most flags in this class are Strings, so compare it with
     * Integer values: equals against a String such as "1" is always false.
     */
    private Integer syncFlg;
    /** 同期フラグ */
    public Integer getSyncFlg() {
        return syncFlg;
    }
    /** 同期フラグ */
    public void setSyncFlg(Integer syncFlg) {
        this.syncFlg = syncFlg;
    }


    /** 参加元No */
    private Integer joinMoto;
    /** 参加元No */
    public Integer getJoinMoto() {
        return joinMoto;
    }
    /** 参加元No */
    public void setJoinMoto(Integer joinMoto) {
        this.joinMoto = joinMoto;
    }

    /** 重要 */
    private String important;
    /** 重要 */
    public String getImportant() {
        return important;
    }
    /** 重要 */
    public void setImportant(String important) {
        this.important = important;
    }



    /** 処理済みフラグ */
    private String checkFlg;

    /** 処理済みフラグ */
    public String getCheckFlg() {
        return checkFlg;
    }
    /** 処理済みフラグ */
    public void setCheckFlg(String checkFlg) {
        this.checkFlg = checkFlg;
    }

    /** メール配信フラグ */
    private String mailFlg;

    /** メール配信フラグ */
    public String getMailFlg() {
        return mailFlg;
    }
    /** メール配信フラグ */
    public void setMailFlg(String mailFlg) {
        this.mailFlg = mailFlg;
    }

    /** 移行元No */
    private Integer ikouMotoNo;

    /** 移行元No */
    public Integer getIkouMotoNo() {
        return ikouMotoNo;
    }

    /** 移行元No */
    public void setIkouMotoNo(Integer ikouMotoNo) {
        this.ikouMotoNo = ikouMotoNo;
    }

    /**
     * The override narrows the return type to Schedule, so callers get a Schedule without a cast.
     */
    @Override
    public Schedule clone() {
        // c starts as null and stays null only if super.clone() throws.
        Schedule c = null;
        try {
            // Object.clone copies every field value. Sharing Strings and Integers is harmless
            // because they are immutable, but startTime, endTime and tagForKey end up pointing at
            // the same Date objects as the original. For example, clone.getStartTime().setTime(0)
            // also moves the original's start, while clone.setStartTime(new Date(0)) does not.
            c = (Schedule)super.clone();
        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, Object.clone does not throw here, and the
            // catch block only prints the stack trace and leaves c as null.
            e.printStackTrace();
        }
        return c;
    }

    // 他のスケジュールとの識別キー
    private Date tagForKey;

    /**
     * The getter returns the stored Date reference, which is shared with any clone, so mutating it
     * in place affects both objects.
     */
    public Date getTagForKey() {
        return tagForKey;
    }

    public void setTagForKey(Date tagForKey) {
        this.tagForKey = tagForKey;
    }
}
