package com.dalrivo.mobile.activity;

/**
 * 课程（底栏"课程"入口）
 * The course catalogue under its own name, so FootAction highlights the courses button by
 * getLocalClassName() "activity.ListActivity". Callers start it with isFree=1.
 */
public class ListActivity extends CourseListActivity {
}
