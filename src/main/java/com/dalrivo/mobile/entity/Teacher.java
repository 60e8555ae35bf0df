/*
 * Holds a teacher's image URL and name as plain get/set properties.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;

/**
 * 教师实体
 */
public class Teacher implements Serializable {

    /**
     * Defaults to "": adapters call equals("") on it.
     */
    private String teacherImg = "";
    /**
     * No default, so it is null until set.
     */
    private String teacherName;

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
