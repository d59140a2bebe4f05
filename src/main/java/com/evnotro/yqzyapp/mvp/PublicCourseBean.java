/*
 * The getPublicCourse answer: a course name and a video name, both read-only.
 */
package com.evnotro.yqzyapp.mvp;

public class PublicCourseBean {
    private String couse_name;
    private String video_name;

    public String getCouse_name() {
        return couse_name;
    }

    public String getVideo_name() {
        return video_name;
    }
}
