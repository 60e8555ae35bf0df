/*
 * Holds one coupon: its times, status, id, password and serial, and its value as either a fee or a
 * discount string, as plain get/set properties. Which value applies is chosen by giftSaleType, and
 * nothing here enforces it.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;

/**
 * 优惠券实体
 */
public class Gift implements Serializable {

    /**
     * expireTime, createdTime and commitTime are Strings whose format is not fixed here, so
     * comparing them needs parsing.
     */
    private String expireTime;
    /**
     * fee is set for gift coupons; discount (such as "0.85") for discount coupons.
     */
    private int fee;
    /**
     * Status is free text; no values are mapped in this class.
     */
    private String status;
    private String createdTime;
    private String commitTime;
    private String giftId;
    private String password;
    private String serial;
    /**
     * Held as text, so any price calculation must first parse it, e.g. Double.parseDouble("0.85").
     */
    private String discount;
    /**
     * 1 is a gift coupon, 2 a discount coupon.
     */
    private int giftSaleType;

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getGiftSaleType() {
        return giftSaleType;
    }

    public void setGiftSaleType(int giftSaleType) {
        this.giftSaleType = giftSaleType;
    }
}
