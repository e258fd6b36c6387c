/*
 * Holds one row of the participant-choice query, pairing a group number and name with a user
 * number and name, plus a type value that tells which kind of group the row is. Each field has a
 * plain getter and setter with no checks, so unset ints read 0 and unset strings read null.
 */
package jp.co.pribevel.chronom.database.entity;

/**
 *  DB 結合SQL用　参加者選択のグループ・ユーザ
 *
 */
public class JoinPlayerEntity {

    /**
     * 0:自工務店のグループ 1:共有ユーザの工務店
     */
    private int type;

    /**
     * グループNo
     */
    private int groupNo;

    /**
     * グループ名
     */
    private String groupName;

    /**
     * kumuten_user.komuten_user_no
     */
    private int koumutenUserNoS;

    /**
     * kumuten_user.name
     */
    private String userName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getKoumutenUserNoS() {
        return koumutenUserNoS;
    }

    public void setKoumutenUserNoS(int koumutenUserNoS) {
        this.koumutenUserNoS = koumutenUserNoS;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
