/*
 * One row of getMyCourseRecordList: the ids of a course and a resource plus their display names,
 * read-only after parsing.
 */
package com.evnotro.yqzyapp.mvp;

public class MyLearnCourseBean {
    private String course_id;
    private String course_resource_id;
    private String course_name;
    private String resource_name;

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_resource_id() {
        return course_resource_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getResource_name() {
        return resource_name;
    }
}
