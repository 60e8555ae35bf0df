/*
 * One downloaded lecture in the download index: its id, its title and the section files saved for
 * it.
 */
package com.dalrivo.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的讲
 */
public class CompleteLecture {

    /** Numeric text; lectures are sorted by its int value. */
    private String lectureID;
    /**
     * Written to the index as the title attribute.
     */
    private String lectureTitle;
    /** Never null; callers remove files in place. */
    private List<CompleteFileData> completeFileDataList = new ArrayList<CompleteFileData>();

    public String getLectureID() {
        return lectureID;
    }

    public void setLectureID(String lectureID) {
        this.lectureID = lectureID;
    }

    public String getLectureTitle() {
        return lectureTitle;
    }

    public void setLectureTitle(String lectureTitle) {
        this.lectureTitle = lectureTitle;
    }

    public List<CompleteFileData> getCompleteFileDataList() {
        return completeFileDataList;
    }

    /**
     * Stores the given list itself, so later changes through either reference are shared.
     */
    public void setCompleteFileDataList(List<CompleteFileData> completeFileDataList) {
        this.completeFileDataList = completeFileDataList;
    }
}
