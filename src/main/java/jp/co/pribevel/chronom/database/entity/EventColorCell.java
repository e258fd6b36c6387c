/*
 * Holds one row of a joined colour query: a colour id and its light colour, together with a
 * company's label text and company number, each read and written through plain accessors;
 * koumuten_no has a setter only.
 */
package jp.co.pribevel.chronom.database.entity;

/**
 *  DB 結合SQL用　sch_colours, komuten_sch_colours の結合（イベント色）
 *
 */
public class EventColorCell {

    /**
     * sch_colours.id
     */
    private int id;

    /**
     * sch_colours.light_color
     */
    private String lightColor;

    /**
     * komuten_sch_colours.text
     */
    private String text;

    /**
     * komuten_sch_colours.koumuten_no
     */
    private int koumuten_no;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLightColor() {
        return lightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setKoumuten_no(int koumuten_no) {
        this.koumuten_no = koumuten_no;
    }

}
