/*
 * Describes one picked image that can travel between screens through a Parcel or Java
 * serialization. Ordering and equality rest on different fields: compareTo looks only at
 * chooseTime, while equals and hashCode look only at localPath, so two images chosen at the same
 * moment compare as 0 yet stay unequal. The Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.pridatra.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * An image picked for a post. Two instances are equal when their localPath is equal; the list is
 * sorted by chooseTime, so the "add" placeholder (chooseTime == Long.MAX_VALUE) sorts last.
 */
public class ChoosableImage implements Parcelable, Comparable<ChoosableImage>, Serializable {

    public String localPath;
    public String thumbnailPath;
    public String localImageUri;
    public boolean choosed;
    public boolean fromCamera;
    public long chooseTime;

    public ChoosableImage() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, two flag bytes, then the
     * long; changing one side alone shifts every later field.
     */
    protected ChoosableImage(Parcel in) {
        localPath = in.readString();
        thumbnailPath = in.readString();
        localImageUri = in.readString();
        choosed = in.readByte() != 0;
        fromCamera = in.readByte() != 0;
        chooseTime = in.readLong();
    }

    public static final Creator<ChoosableImage> CREATOR = new Creator<ChoosableImage>() {
        @Override
        public ChoosableImage createFromParcel(Parcel in) {
            return new ChoosableImage(in);
        }

        @Override
        public ChoosableImage[] newArray(int size) {
            return new ChoosableImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(thumbnailPath);
        dest.writeString(localImageUri);
        // Each flag is written as a byte of 1 or 0, and the reader takes any nonzero byte as true.
        dest.writeByte((byte) (choosed ? 1 : 0));
        dest.writeByte((byte) (fromCamera ? 1 : 0));
        dest.writeLong(chooseTime);
    }

    @Override
    public int compareTo(ChoosableImage another) {
        // Compares directly instead of returning a difference of longs; for example, chooseTime 5
        // against 9 gives -1, and 9 against 5 gives 1.
        if (chooseTime == another.chooseTime) {
            return 0;
        }
        return chooseTime < another.chooseTime ? -1 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChoosableImage)) {
            return false;
        }
        // TextUtils.equals counts two null paths as equal, which matches hashCode returning 0 for
        // a null path.
        return TextUtils.equals(localPath, ((ChoosableImage) o).localPath);
    }

    @Override
    public int hashCode() {
        return localPath != null ? localPath.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ChoosableImage{localPath=" + localPath + ", chooseTime=" + chooseTime + "}";
    }
}
