/*
 * Holds one card clan type's name, id, images, fees, grade, listen date and subject as Strings,
 * each read and written through a plain getter and setter.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;

/**
 * 卡队类型实体
 */
public class CardClanType implements Serializable {

    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class shape.
     * Adding or changing members changes that value and breaks reading older serialized forms.
     */
    private String cardClanName;
    private String cardClanTypeID;
    /**
     * These are two separate image values; setting cardImg leaves cardImgForPad unchanged.
     */
    private String cardImg;
    private String cardImgForPad;
    /**
     * fee and nomalFee are Strings, so callers must parse them before doing arithmetic. No format
     * is checked here.
     */
    private String fee;
    private String grade;
    private String listenDate;
    private String subject;
    private String nomalFee;

    public String getCardClanName() {
        return cardClanName;
    }

    public void setCardClanName(String cardClanName) {
        this.cardClanName = cardClanName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getListenDate() {
        return listenDate;
    }

    public void setListenDate(String listenDate) {
        this.listenDate = listenDate;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCardImgForPad() {
        return cardImgForPad;
    }

    public void setCardImgForPad(String cardImgForPad) {
        this.cardImgForPad = cardImgForPad;
    }

    public String getCardClanTypeID() {
        return cardClanTypeID;
    }

    public void setCardClanTypeID(String cardClanTypeID) {
        this.cardClanTypeID = cardClanTypeID;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getNomalFee() {
        return nomalFee;
    }

    public void setNomalFee(String nomalFee) {
        this.nomalFee = nomalFee;
    }

}
