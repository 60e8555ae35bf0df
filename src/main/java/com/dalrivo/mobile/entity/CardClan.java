/*
 * Holds one card bound to a student: its clan name, course count, bind and end times, card number
 * and ids, as plain get/set properties with no checks or defaults.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 学员所持卡实体
 */
public class CardClan implements Serializable {

    private String cardClanName;
    /**
     * A String, not a number, so any count arithmetic must parse it first.
     */
    private String courseCount;
    /**
     * Both times are Date objects and stay null until set.
     */
    private Date bindTime;
    private Date endTime;
    /**
     * Accessors keep these spellings (getCardno, getCardClanTypeId), unlike Course.
     */
    private String cardno;
    private String id;
    /**
     * Read back through getCardClanTypeId, with a lower-case "d".
     */
    private String cardClanTypeId;

    public String getCardClanName() {
        return cardClanName;
    }

    public void setCardClanName(String cardClanName) {
        this.cardClanName = cardClanName;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public Date getBindTime() {
        return bindTime;
    }

    public void setBindTime(Date bindTime) {
        this.bindTime = bindTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardClanTypeId() {
        return cardClanTypeId;
    }

    public void setCardClanTypeId(String cardClanTypeId) {
        this.cardClanTypeId = cardClanTypeId;
    }
}
