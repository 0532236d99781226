package com.elbelor.sdk.offerwall.innoclick.data;

import java.io.Serializable;
import java.util.Locale;

/**
 * <pre>
 * The user the offerwall works for
 *
 * Program id, user id and account come from InnovalueSDK.setUserName, the android id, ad id and
 * mac from AsyncTaskRunner, model and brand from the device. Every request to the server posts
 * these fields.
 * </pre>
 */
public class InnovalueUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pid;
    private String userID;
    private String accountID;
    private String androidID;
    private String adID;
    private String macAddress;
    private String model;
    private String brand;

    /**
     * The device language when the user was made. ResourceKeys picks its texts by it.
     */
    private final String localeCode = Locale.getDefault().getLanguage();

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getAndroidID() {
        return androidID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    @Override
    public String toString() {
        return "InnovalueUser [pid=" + pid + ", userID=" + userID + ", accountID=" + accountID
                + ", androidID=" + androidID + ", adID=" + adID + ", mac=" + macAddress
                + ", model=" + model + ", brand=" + brand + ", locale=" + localeCode + "]";
    }
}
