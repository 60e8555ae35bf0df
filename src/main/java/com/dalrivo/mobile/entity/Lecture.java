/*
 * Holds one lecture of a course: its id, name, length, order number and its course-ware items, as
 * plain get/set properties.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 讲实体
 */
public class Lecture implements Serializable {

    private String lectureId;
    private String name;
    /**
     * length and orderNumber are Strings, so sorting or adding them needs parsing.
     */
    private String length;
    private String orderNumber;
    /**
     * May stay null when the lecture has no course ware.
     */
    private List<CourseWare> list;

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it change this lecture.
     */
    public List<CourseWare> getList() {
        return list;
    }

    public void setList(List<CourseWare> list) {
        this.list = list;
    }
}
