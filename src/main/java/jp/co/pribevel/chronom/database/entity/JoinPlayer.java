/*
 * Flattens one joined result row into four values: two int numbers and two names. The ints default
 * to 0, so an unset number cannot be told apart from a real 0.
 */
package jp.co.pribevel.chronom.database.entity;

/**
 *  DB 結合SQL用　Komuten_user_noをキーとするkomuten_user, komutenの結合
 *
 */
public class JoinPlayer {

    /**
     * kumuten_user.komuten_user_no
     */
    private int koumutenUserNo;

    /**
     * kumuten_user.name
     */
    private String name;

    /**
     * komuten.no
     */
    private int koumutenNo;

    /**
     * komuten.name
     */
    private String koumutenName;


    /**
     * The getter and setter pass koumutenUserNo through unchanged.
     */
    public int getKoumutenUserNo() {
        return koumutenUserNo;
    }

    public void setKoumutenUserNo(int koumutenUserNo) {
        this.koumutenUserNo = koumutenUserNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * koumutenNo and koumutenName are set independently of the user fields, so nothing here keeps
     * the two sides consistent.
     */
    public int getKoumutenNo() {
        return koumutenNo;
    }

    public void setKoumutenNo(int koumutenNo) {
        this.koumutenNo = koumutenNo;
    }

    public String getKoumutenName() {
        return koumutenName;
    }

    public void setKoumutenName(String koumutenName) {
        this.koumutenName = koumutenName;
    }

}
