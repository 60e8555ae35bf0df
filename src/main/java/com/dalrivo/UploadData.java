/*
 * Carries one download task to the upload table. In MyjhCourseInfoActivity, id and
 * courseFileDatFilePath both hold the bare file name courseID_lectureID_section.mp4, and the
 * course and lecture details sit behind getters and setters.
 */
package com.dalrivo;

/**
 * 下载任务数据（对应upload表的一行）
 */
public class UploadData {

    /** Public fields, read directly by DBHelper. state 4 means finished; progress 100 means done. */
    public String id;
    /**
     * Left at 0 when MyjhCourseInfoActivity inserts a row; that screen later marks the row
     * finished through DBHelper.updateState, not through this field.
     */
    public int state;
    /**
     * downloadSize and progress keep their zero defaults on insert; the percentage shown during a
     * fetch is never written back here.
     */
    public long downloadSize;
    public int progress;
    private String couuserTitle;
    /**
     * The URL returned for a download request (getWay "2"), fetched as-is.
     */
    private String downloadUrl;
    /**
     * A string, not a number, and not filled in by the download in MyjhCourseInfoActivity.
     */
    private String totleLength;
    private String courseFileDatFilePath;
    private String courserLectureJie;
    /**
     * courserLectureJie holds the section number (for example "1" for a lecture without
     * coursewares) and courserLectureID holds the lecture id. Together with courseId they make up
     * the file name.
     */
    private String courserLectureID;
    private String courseId;
    private String courserLectureName;
    private String courserTeacher;
    /**
     * The course's end-of-listen date, copied unchanged from the intent; nothing here parses it.
     */
    private String courserEndTime;

    public String getCouuserTitle() {
        return couuserTitle;
    }

    public void setCouuserTitle(String couuserTitle) {
        this.couuserTitle = couuserTitle;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTotleLength() {
        return totleLength;
    }

    public void setTotleLength(String totleLength) {
        this.totleLength = totleLength;
    }

    public String getCourseFileDatFilePath() {
        return courseFileDatFilePath;
    }

    public void setCourseFileDatFilePath(String courseFileDatFilePath) {
        this.courseFileDatFilePath = courseFileDatFilePath;
    }

    public String getCourserLectureJie() {
        return courserLectureJie;
    }

    public void setCourserLectureJie(String courserLectureJie) {
        this.courserLectureJie = courserLectureJie;
    }

    public String getCourserLectureID() {
        return courserLectureID;
    }

    public void setCourserLectureID(String courserLectureID) {
        this.courserLectureID = courserLectureID;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourserLectureName() {
        return courserLectureName;
    }

    public void setCourserLectureName(String courserLectureName) {
        this.courserLectureName = courserLectureName;
    }

    public String getCourserTeacher() {
        return courserTeacher;
    }

    public void setCourserTeacher(String courserTeacher) {
        this.courserTeacher = courserTeacher;
    }

    public String getCourserEndTime() {
        return courserEndTime;
    }

    public void setCourserEndTime(String courserEndTime) {
        this.courserEndTime = courserEndTime;
    }
}
