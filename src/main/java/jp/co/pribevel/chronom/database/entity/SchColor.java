/*
 * Carries one schedule colour row: an Integer id, a light and a deep colour value held as text,
 * and the four local* String fields shared with the other entities. Accessors only store and
 * return values.
 */
package jp.co.pribevel.chronom.database.entity;

public class SchColor {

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

    /**ID No*/
    private Integer id;

    /**スケジュール色ID No*/
    public Integer getId() {
        // This id is an Integer, unlike the String id of KomutenUser, and an unset id is null.
        return id;
    }

    /**スケジュール色ID No*/
    public void setId(Integer id) {
        this.id = id;
    }

    /**薄い色*/
    private String lightColor;

    /**薄い色*/
    public String getLightColor() {
        // Colour values are plain strings that this class never parses, so a malformed value is
        // kept as given.
        return lightColor;
    }

    /**薄い色*/
    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    /**濃い色*/
    private String deepColor;

    /**濃い色*/
    public String getDeepColor() {
        return deepColor;
    }

    /**濃い色*/
    public void setDeepColor(String deepColor) {
        this.deepColor = deepColor;
    }
}
