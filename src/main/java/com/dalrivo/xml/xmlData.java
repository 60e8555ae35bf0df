/*
 * One downloaded course in the download index, holding its lectures in their read or insertion
 * order.
 */
package com.dalrivo.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载课程（下载索引中的一门课）
 */
public class xmlData {

    /**
     * Written to the index as the course's id attribute.
     */
    private String courseID;
    private String courseName;
    /** Listen end date, yyyy-MM-dd. */
    private String time;
    /** Never null; callers add and remove lectures in place. */
    private List<CompleteLecture> lectureList = new ArrayList<CompleteLecture>();

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<CompleteLecture> getLectureList() {
        return lectureList;
    }

    /**
     * Stores the given list itself; getList and saveTag work through whatever list is set here.
     */
    public void setLectureList(List<CompleteLecture> lectureList) {
        this.lectureList = lectureList;
    }
}
