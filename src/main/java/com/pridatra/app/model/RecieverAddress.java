/*
 * Holds one shipping address as serializable data and defines identity by dmId alone, so
 * collections treat two objects with the same dmId as the same address whatever their other fields
 * hold. The equals and hashCode overrides must stay consistent, which is why both use only dmId.
 */
package com.pridatra.app.model;

import java.io.Serializable;

/**
 * A shipping address of the user. Two addresses are equal when their dmId is equal.
 */
public class RecieverAddress implements Serializable {

    /**
     * The only field used by equals and hashCode; an address not yet given an id keeps 0, so all
     * such addresses compare equal to each other.
     */
    private long dmId;
    private String name;
    private int sex;
    private String phone;
    private String address;
    private String houseNumber;
    /**
     * The getter is isDefault() and the setter is setIsDefault(); not part of equality, so two
     * copies differing only in this flag are equal.
     */
    private boolean isDefault;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Name, phone and the other fields are ignored, so an edited copy still matches the stored one
     * and can be found in or removed from a list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a null check;
        // subclasses also pass this test.
        if (!(o instanceof RecieverAddress)) {
            return false;
        }
        return dmId == ((RecieverAddress) o).dmId;
    }

    /**
     * Changing dmId on an object already in a HashSet or HashMap key moves its hash, and the entry
     * can no longer be found.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does: dmId 0x1_00000005 gives high
        // part 1 XOR low part 5, which is 4.
        return (int) (dmId ^ (dmId >>> 32));
    }
}
