/*
 * One course in the list that getMainCourseList returns. isactive is an int flag, and
 * course_resource_id names one resource.
 */
package com.evnotro.yqzyapp.mvp;

public class MainTypeCourseBean {
    private String id;
    private String name;
    private int isactive;
    private String course_resource_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsactive() {
        return isactive;
    }

    public String getCourse_resource_id() {
        return course_resource_id;
    }
}
