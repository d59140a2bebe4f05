/*
 * Body of getPublicCourse, naming one course by its id.
 */
package com.evnotro.yqzyapp.mvp;

public class PublicCourseParam {
    private String course_id;

    public PublicCourseParam(String course_id) {
        this.course_id = course_id;
    }
}
