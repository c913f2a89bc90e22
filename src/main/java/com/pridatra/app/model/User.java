/*
 * Holds one user or store as serializable data, from identity and profile text to location, store
 * settings, categories, coupons and social flags, with no logic beyond getters and setters. The
 * login keeps it inside LoginUser and stores it as JSON, so any field added here needs a getter to
 * be written out. Object and list fields stay null until set and numbers stay 0, so readers must
 * handle missing parts. Getters return the stored objects themselves, so a caller that changes a
 * returned list also changes this user.
 */
package com.pridatra.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user or a store (userType). Stored as JSON with the login, so every field has a getter.
 */
public class User implements Serializable {

    /**
     * The user's id, matched by Puser.dmId and by the dmId key in UserDBModel.
     */
    private long dmId;
    /**
     * authen and newAuthen are two independent int codes; setting one does not change the other.
     */
    private int authen;
    private int newAuthen;
    /**
     * The person-verification details as a separate object; null until set.
     */
    private UserPersonAuthInfo userPersion;
    /**
     * region and regionCity are free strings, unrelated to the RegionNew tree or the userRegion
     * object held below.
     */
    private String region;
    private String regionCity;
    /**
     * A long that reads 0 when never set, so 0 is not a real time value.
     */
    private long ctrime;
    /**
     * A list of strings; null until set, not an empty list.
     */
    private List<String> phoneList;
    /**
     * An int code that the class note uses to tell a person from a store; Puser and LoginUser
     * carry one with the same name.
     */
    private int userType;
    private String account;
    private String pwd;
    private String mphonenum;
    private String nickname;
    private String headimg;
    private int sex;
    private String signat;
    private String contactWay;
    private String serviceTime;
    private String vistCode;
    /**
     * Stored next to vistCode as a separate value; nothing here ties the two together.
     */
    private String vistUserCode;
    private int steps;
    /**
     * A double with no unit given here; it reads 0.0 when unset, the same as a true zero.
     */
    private double dis;
    /**
     * The location as a LatLon object; null when the user has no position.
     */
    private LatLon loc;
    private UserRegion userRegion;
    /**
     * Store settings; null for a user who carries no store data, so callers check it before
     * reading fees.
     */
    private StoreInfo sellerStore;
    /**
     * categorys, coupons and backgroundImgs are lists that stay null until set.
     */
    private List<IndustryCatergory> categorys;
    private List<Coupon> coupons;
    private List<String> backgroundImgs;
    /**
     * Read with getIsFollower() and set with setIsFollower(), so both accessors carry the "Is"
     * prefix.
     */
    private boolean isFollower;
    /**
     * A name taken from local contacts, held apart from nickname; null when there is no match.
     */
    private String nameInLocalContacts;

    public long getDmId() {
        return dmId;
    }

    public void setDmId(long dmId) {
        this.dmId = dmId;
    }

    public int getAuthen() {
        return authen;
    }

    public void setAuthen(int authen) {
        this.authen = authen;
    }

    public int getNewAuthen() {
        return newAuthen;
    }

    public void setNewAuthen(int newAuthen) {
        this.newAuthen = newAuthen;
    }

    public UserPersonAuthInfo getUserPersion() {
        return userPersion;
    }

    public void setUserPersion(UserPersonAuthInfo userPersion) {
        this.userPersion = userPersion;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionCity() {
        return regionCity;
    }

    public void setRegionCity(String regionCity) {
        this.regionCity = regionCity;
    }

    public long getCtrime() {
        return ctrime;
    }

    public void setCtrime(long ctrime) {
        this.ctrime = ctrime;
    }

    /**
     * Returns the same list object that was set, not a copy.
     */
    public List<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMphonenum() {
        return mphonenum;
    }

    public void setMphonenum(String mphonenum) {
        this.mphonenum = mphonenum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignat() {
        return signat;
    }

    public void setSignat(String signat) {
        this.signat = signat;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getVistCode() {
        return vistCode;
    }

    public void setVistCode(String vistCode) {
        this.vistCode = vistCode;
    }

    public String getVistUserCode() {
        return vistUserCode;
    }

    public void setVistUserCode(String vistUserCode) {
        this.vistUserCode = vistUserCode;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public LatLon getLoc() {
        return loc;
    }

    public void setLoc(LatLon loc) {
        this.loc = loc;
    }

    public UserRegion getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(UserRegion userRegion) {
        this.userRegion = userRegion;
    }

    public StoreInfo getSellerStore() {
        return sellerStore;
    }

    public void setSellerStore(StoreInfo sellerStore) {
        this.sellerStore = sellerStore;
    }

    public List<IndustryCatergory> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<IndustryCatergory> categorys) {
        this.categorys = categorys;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public List<String> getBackgroundImgs() {
        return backgroundImgs;
    }

    public void setBackgroundImgs(List<String> backgroundImgs) {
        this.backgroundImgs = backgroundImgs;
    }

    public boolean getIsFollower() {
        return isFollower;
    }

    public void setIsFollower(boolean isFollower) {
        this.isFollower = isFollower;
    }

    public String getNameInLocalContacts() {
        return nameInLocalContacts;
    }

    public void setNameInLocalContacts(String nameInLocalContacts) {
        this.nameInLocalContacts = nameInLocalContacts;
    }
}
