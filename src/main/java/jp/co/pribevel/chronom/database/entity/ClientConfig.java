/*
 * Holds one client's settings as a plain mutable bean: identifiers, a database value, a host code,
 * login values, an active marker, a sync start date, audit timestamps, a week style and three
 * number/flag pairs. Each value is read and written through its own getter and setter with no
 * checks or conversion. Whatever a caller stores, including a null string, comes back unchanged.
 */
package jp.co.pribevel.chronom.database.entity;

public class ClientConfig {

    /**
     * On a new instance the string fields start as null, and the int and boolean fields start as 0
     * and false, until a setter runs.
     */
    private String clientId;

    private String clientDb;

    private String hostCd;

    private String httpsId;

    /**
     * isActive is a String, not a boolean, so callers must compare its text rather than test it as
     * a flag.
     */
    private String isActive;

    /**
     * startSyncDate, createDatetime and modifyDatetime are all kept as strings, and no date format
     * is parsed or enforced here.
     */
    private String startSyncDate;

    private String createDatetime;

    private String modifyDatetime;

    /**
     * userPwd and userId are stored and returned exactly as given.
     */
    private String userPwd;

    private String userId;

    private String weekStyle;

    /**
     * The fields from here form three pairs, each an int time and a boolean check: master,
     * myselfSch and otherSch. Each member has its own setter, so changing one leaves its partner
     * as it was.
     */
    private int masterTime;

    private boolean masterChk;

    private int myselfSchTime;

    private boolean myselfSchChk;

    private int otherSchTime;

    private boolean otherSchChk;

    public String getStartSyncDate() {
        return startSyncDate;
    }

    public void setStartSyncDate(String startSyncDate) {
        this.startSyncDate = startSyncDate;
    }

    public String getWeekStyle() {
        return weekStyle;
    }

    public void setWeekStyle(String weekStyle) {
        this.weekStyle = weekStyle;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientDb() {
        return clientDb;
    }

    public void setClientDb(String clientDb) {
        this.clientDb = clientDb;
    }

    public String getHostCd() {
        return hostCd;
    }

    public void setHostCd(String hostCd) {
        this.hostCd = hostCd;
    }

    public String getHttpsId() {
        return httpsId;
    }

    public void setHttpsId(String httpsId) {
        this.httpsId = httpsId;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getModifyDatetime() {
        return modifyDatetime;
    }

    public void setModifyDatetime(String modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMasterTime() {
        return masterTime;
    }

    public void setMasterTime(int masterTime) {
        this.masterTime = masterTime;
    }

    /**
     * The boolean getters use the get prefix, not is, so callers must use getMasterChk,
     * getMyselfSchChk and getOtherSchChk.
     */
    public boolean getMasterChk() {
        return masterChk;
    }

    public void setMasterChk(boolean masterChk) {
        this.masterChk = masterChk;
    }

    public int getMyselfSchTime() {
        return myselfSchTime;
    }

    public void setMyselfSchTime(int myselfSchTime) {
        this.myselfSchTime = myselfSchTime;
    }

    public boolean getMyselfSchChk() {
        return myselfSchChk;
    }

    public void setMyselfSchChk(boolean myselfSchChk) {
        this.myselfSchChk = myselfSchChk;
    }

    public int getOtherSchTime() {
        return otherSchTime;
    }

    public void setOtherSchTime(int otherSchTime) {
        this.otherSchTime = otherSchTime;
    }

    public boolean getOtherSchChk() {
        return otherSchChk;
    }

    public void setOtherSchChk(boolean otherSchChk) {
        this.otherSchChk = otherSchChk;
    }
}
