/*
 * Holds a study plan: its start and end times, a note, and its course entries kept as a raw
 * JSONArray. Unlike the other entities it does not implement Serializable, so it cannot go through
 * Java serialization.
 */
package com.dalrivo.mobile.entity;

import org.json.JSONArray;

/**
 * 学习计划实体
 */
public class StudyProgram {

    private String startTime;
    private String endTime;
    private String planNote;
    /**
     * The plan's course entries as parsed from "detailList".
     */
    private JSONArray detilList;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPlanNote() {
        return planNote;
    }

    public void setPlanNote(String planNote) {
        this.planNote = planNote;
    }

    /**
     * Returns the stored array itself, so changes to it change this plan.
     */
    public JSONArray getDetilList() {
        return detilList;
    }

    public void setDetilList(JSONArray detilList) {
        this.detilList = detilList;
    }
}
