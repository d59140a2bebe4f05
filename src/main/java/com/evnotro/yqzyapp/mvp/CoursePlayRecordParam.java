/*
 * Body of addPlayRecord for one resource. In the tests, a back press after 45 s sends watch_time
 * 45 with is_finish 0, and reaching the end of a 600 s chapter sends watch_time 600 with is_finish
 * 1.
 */
package com.evnotro.yqzyapp.mvp;

public class CoursePlayRecordParam {
    private String course_id;
    private String course_resource_id;
    private int watch_time;
    private int is_finish;
    private int play_time;
    private int total_time;

    public CoursePlayRecordParam(String course_id, String course_resource_id, int watch_time, int is_finish, int play_time, int total_time) {
        this.course_id = course_id;
        this.course_resource_id = course_resource_id;
        this.watch_time = watch_time;
        this.is_finish = is_finish;
        this.play_time = play_time;
        this.total_time = total_time;
    }
}
