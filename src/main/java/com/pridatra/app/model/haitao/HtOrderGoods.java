/*
 * Cart line that can travel both by Java serialization and as an Android Parcel. writeToParcel and
 * the Parcel constructor must handle the seven fields in the same order and types: two longs, two
 * strings, two doubles, one int; changing one side alone misreads every later field. CREATOR is
 * the hook Android uses to rebuild single instances and arrays from a Parcel.
 */
package com.pridatra.app.model.haitao;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A goods line of the overseas shopping cart: the goods, its unit price (countMoney), cost price
 * (supMoney) and the quantity (goodsNum).
 */
public class HtOrderGoods implements Serializable, Parcelable {

    private long dmId;
    private long goodsId;
    private String goodsName;
    private String mainPicture;
    private double countMoney;
    private double supMoney;
    private int goodsNum;

    /**
     * Needed beside the Parcel constructor so callers can build an empty line and fill it through
     * the setters.
     */
    public HtOrderGoods() {
    }

    protected HtOrderGoods(Parcel in) {
        dmId = in.readLong();
        goodsId = in.readLong();
        goodsName = in.readString();
        mainPicture = in.readString();
        countMoney = in.readDouble();
        supMoney = in.readDouble();
        goodsNum = in.readInt();
    }

    public static final Creator<HtOrderGoods> CREATOR = new Creator<HtOrderGoods>() {
        @Override
        public HtOrderGoods createFromParcel(Parcel in) {
            return new HtOrderGoods(in);
        }

        @Override
        public HtOrderGoods[] newArray(int size) {
            return new HtOrderGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dmId);
        dest.writeLong(goodsId);
        dest.writeString(goodsName);
        dest.writeString(mainPicture);
        dest.writeDouble(countMoney);
        dest.writeDouble(supMoney);
        dest.writeInt(goodsNum);
    }

    /**
     * dmId and supMoney have setters but no getters here; their values are still written to and
     * read from the Parcel.
     */
    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public double getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(double countMoney) {
        this.countMoney = countMoney;
    }

    public void setSupMoney(double supMoney) {
        this.supMoney = supMoney;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    /**
     * Sets goodsNum, which is read back through getGoodsNum.
     */
    public void setNumber(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
