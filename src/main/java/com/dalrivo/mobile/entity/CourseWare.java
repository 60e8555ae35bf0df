/*
 * Holds one course-ware item of a lecture: its id, its order number, and the lectureId that ties
 * it to its Lecture.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;

/**
 * 课件（节）实体
 */
public class CourseWare implements Serializable {

    private String id;
    /**
     * Text, not a number, so a text sort puts "10" before "2".
     */
    private String orderNumber;
    private String lectureId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }
}
