package jp.co.pribevel.chronom.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KokyakuKihon implements Parcelable {

    private String kokyakuNo;

    private String name;

    private String todohuken;

    private String kana;

    private String inDate;

    private String upDate;

    /**
     * deleteFlg is a String, and this class does not interpret its value.
     */
    private String deleteFlg;

    private String localVersionNo;

    private String localSyncDatetime;

    private String localCreateDatetime;

    private String localModifyDatetime;

    /**
     * The three numbers are Integer fields and may be null in memory, but never after a parcel
     * round trip.
     */
    private Integer koumutenNo;

    private Integer koumutenUserNo;

    private Integer updateUserNo;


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

    public Integer getKoumutenNo() {
        return koumutenNo;
    }

    public void setKoumutenNo(Integer koumutenNo) {
        this.koumutenNo = koumutenNo;
    }

    public String getKokyakuNo() {
        return kokyakuNo;
    }

    public void setKokyakuNo(String kokyakuNo) {
        this.kokyakuNo = kokyakuNo;
    }

    public Integer getKoumutenUserNo() {
        return koumutenUserNo;
    }

    public void setKoumutenUserNo(Integer koumutenUserNo) {
        this.koumutenUserNo = koumutenUserNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKana() {
        return kana;
    }

    public void setKana(String kana) {
        this.kana = kana;
    }

    public String getTodohuken() {
        return todohuken;
    }

    public void setTodohuken(String todohuken) {
        this.todohuken = todohuken;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getUpDate() {
        return upDate;
    }

    public void setUpDate(String upDate) {
        this.upDate = upDate;
    }

    public Integer getUpdateUserNo() {
        return updateUserNo;
    }

    public void setUpdateUserNo(Integer updateUserNo) {
        this.updateUserNo = updateUserNo;
    }

    public String getDeleteFlg() {
        return deleteFlg;
    }

    public void setDeleteFlg(String deleteFlg) {
        this.deleteFlg = deleteFlg;
    }

    /**
     * Returns 0 because the parcel holds only strings and ints, with no file descriptors, so no
     * special content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are written in a fixed order with no names or tags, and createFromParcel must read
     * the same sequence. Adding, removing or reordering a field here needs the same change in
     * createFromParcel, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(kokyakuNo);
        parcel.writeString(name);
        parcel.writeString(todohuken);
        parcel.writeString(kana);
        parcel.writeString(inDate);
        parcel.writeString(upDate);
        parcel.writeString(deleteFlg);
        parcel.writeString(localVersionNo);
        parcel.writeString(localSyncDatetime);
        parcel.writeString(localCreateDatetime);
        parcel.writeString(localModifyDatetime);
        // null numbers are written as 0
        parcel.writeInt(koumutenNo == null ? 0 : koumutenNo);
        parcel.writeInt(koumutenUserNo == null ? 0 : koumutenUserNo);
        parcel.writeInt(updateUserNo == null ? 0 : updateUserNo);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel, so its name
     * and its public static final form must stay as they are.
     */
    public static final Parcelable.Creator<KokyakuKihon> CREATOR
            = new Parcelable.Creator<KokyakuKihon>() {
        @Override
        public KokyakuKihon createFromParcel(Parcel parcel) {
            // Builds an empty instance and assigns the fields directly, without going through the
            // setters.
            KokyakuKihon kokyakuKihon = new KokyakuKihon();
            kokyakuKihon.kokyakuNo = parcel.readString();
            kokyakuKihon.name = parcel.readString();
            kokyakuKihon.todohuken = parcel.readString();
            kokyakuKihon.kana = parcel.readString();
            kokyakuKihon.inDate = parcel.readString();
            kokyakuKihon.upDate = parcel.readString();
            kokyakuKihon.deleteFlg = parcel.readString();
            kokyakuKihon.localVersionNo = parcel.readString();
            kokyakuKihon.localSyncDatetime = parcel.readString();
            kokyakuKihon.localCreateDatetime = parcel.readString();
            kokyakuKihon.localModifyDatetime = parcel.readString();
            // readInt returns a primitive that is autoboxed, so these fields are never null after
            // reading. For example, a koumutenNo of null is written as 0 and read back as Integer
            // 0, the same as a real 0.
            kokyakuKihon.koumutenNo = parcel.readInt();
            kokyakuKihon.koumutenUserNo = parcel.readInt();
            kokyakuKihon.updateUserNo = parcel.readInt();
            return kokyakuKihon;
        }

        // Returns an array of the requested size filled with nulls, for a parcel that holds an
        // array of these objects.
        @Override
        public KokyakuKihon[] newArray(int i) {
            return new KokyakuKihon[i];
        }
    };
}
