/*
 * Holds one course: identity and display text, schedule strings, teacher and lecture lists, card
 * and bill references, and price fields, all as plain get/set properties. Nothing here computes a
 * price or checks one field against another; callers read isFree, isDiscount, fee and discountFee
 * and decide. Every nested element type used (Teacher, Lecture, and through Lecture, CourseWare)
 * also implements Serializable, which Java serialization needs once those lists are filled.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 课程实体
 */
public class Course implements Serializable {

    private String courseId;
    private String name;
    private String teacherName;
    /**
     * A stored count, not derived from lectureList, so the two can differ.
     */
    private int lectureCount;
    private String subjectStr;
    private String gradeStr;
    private String gradeId;
    /**
     * beginDate and endtime are Strings, while the discount window below uses Date, so comparing
     * them needs a conversion.
     */
    private String beginDate;
    private String endtime;
    /**
     * Never null by default: list adapters call equals("") on it.
     */
    private String courseImgUrl = "";
    private String isClassic;
    private String stageId;
    /**
     * listenDay is an int, while totalDay is kept as a String.
     */
    private int listenDay;
    private String billID;
    private String secondCourseClassStr;
    /**
     * No default, unlike lectureList, so it is null until set.
     */
    private List<Teacher> teacherList;
    private String cardNO;
    /**
     * Accessors here are getCardNO and getCardClanTypeID, so copying these values from a CardClan
     * means mapping the names by hand.
     */
    private String cardClanTypeID;
    private String systemtipID;
    private String firstCourseClass;
    /**
     * isFree 0 means free; isDiscount 1 means discounted. Fees are whole ints.
     */
    private int isFree;
    private int isDiscount;
    /**
     * fee and discountFee are whole ints, so no fraction of a unit can be stored.
     */
    private int fee;
    private int discountFee;
    /**
     * Both discount dates are null unless set; this class does not check that begin comes before
     * end.
     */
    private Date discountEndDate;
    private Date discountBeginDate;
    private String learner;
    private String totalDay;
    private String content;
    private String tryLinkGood;
    private String tryLinkPoor;
    private String teacherZgz;
    /**
     * Starts empty, not null, so its size can be read before it is set.
     */
    private List<Lecture> lectureList = new ArrayList<Lecture>();
    /**
     * Free text held apart from fee; nothing here keeps the two in step.
     */
    private String feeInfo;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getLectureCount() {
        return lectureCount;
    }

    public void setLectureCount(int lectureCount) {
        this.lectureCount = lectureCount;
    }

    public String getSubjectStr() {
        return subjectStr;
    }

    public void setSubjectStr(String subjectStr) {
        this.subjectStr = subjectStr;
    }

    public String getGradeStr() {
        return gradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.gradeStr = gradeStr;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getCourseImgUrl() {
        return courseImgUrl;
    }

    public void setCourseImgUrl(String courseImgUrl) {
        this.courseImgUrl = courseImgUrl;
    }

    public String getIsClassic() {
        return isClassic;
    }

    public void setIsClassic(String isClassic) {
        this.isClassic = isClassic;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public int getListenDay() {
        return listenDay;
    }

    public void setListenDay(int listenDay) {
        this.listenDay = listenDay;
    }

    public String getBillID() {
        return billID;
    }

    public void setBillID(String billID) {
        this.billID = billID;
    }

    public String getSecondCourseClassStr() {
        return secondCourseClassStr;
    }

    public void setSecondCourseClassStr(String secondCourseClassStr) {
        this.secondCourseClassStr = secondCourseClassStr;
    }

    /**
     * Returns the stored list itself, so changes to it change this course.
     */
    public List<Teacher> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<Teacher> teacherList) {
        this.teacherList = teacherList;
    }

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getCardClanTypeID() {
        return cardClanTypeID;
    }

    public void setCardClanTypeID(String cardClanTypeID) {
        this.cardClanTypeID = cardClanTypeID;
    }

    public String getSystemtipID() {
        return systemtipID;
    }

    public void setSystemtipID(String systemtipID) {
        this.systemtipID = systemtipID;
    }

    public String getFirstCourseClass() {
        return firstCourseClass;
    }

    public void setFirstCourseClass(String firstCourseClass) {
        this.firstCourseClass = firstCourseClass;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(int isDiscount) {
        this.isDiscount = isDiscount;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(int discountFee) {
        this.discountFee = discountFee;
    }

    public Date getDiscountEndDate() {
        return discountEndDate;
    }

    public void setDiscountEndDate(Date discountEndDate) {
        this.discountEndDate = discountEndDate;
    }

    public Date getDiscountBeginDate() {
        return discountBeginDate;
    }

    public void setDiscountBeginDate(Date discountBeginDate) {
        this.discountBeginDate = discountBeginDate;
    }

    public String getLearner() {
        return learner;
    }

    public void setLearner(String learner) {
        this.learner = learner;
    }

    public String getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(String totalDay) {
        this.totalDay = totalDay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTryLinkGood() {
        return tryLinkGood;
    }

    public void setTryLinkGood(String tryLinkGood) {
        this.tryLinkGood = tryLinkGood;
    }

    public String getTryLinkPoor() {
        return tryLinkPoor;
    }

    public void setTryLinkPoor(String tryLinkPoor) {
        this.tryLinkPoor = tryLinkPoor;
    }

    public String getTeacherZgz() {
        return teacherZgz;
    }

    public void setTeacherZgz(String teacherZgz) {
        this.teacherZgz = teacherZgz;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it adds to this course.
     */
    public List<Lecture> getLectureList() {
        return lectureList;
    }

    /**
     * Passing null replaces the empty default, and getLectureList then returns null.
     */
    public void setLectureList(List<Lecture> lectureList) {
        this.lectureList = lectureList;
    }

    public String getFeeInfo() {
        return feeInfo;
    }

    public void setFeeInfo(String feeInfo) {
        this.feeInfo = feeInfo;
    }
}
