/*
 * Study summary delivered to getMemberrecordSuccess by both getMemberrecord and getStudentRecord.
 * Today's time arrives as text while the total is a long, and daylist holds LearnRecordBean
 * entries.
 */
package com.evnotro.yqzyapp.mvp;

import java.util.List;

public class LearnCourseBean {
    private int ismr;
    private String today_watch_time;
    private long total_watch_time;
    private int sum_watch_day;
    private List<LearnRecordBean> daylist;

    public int getIsmr() {
        return ismr;
    }

    public String getToday_watch_time() {
        return today_watch_time;
    }

    public long getTotal_watch_time() {
        return total_watch_time;
    }

    public int getSum_watch_day() {
        return sum_watch_day;
    }

    public List<LearnRecordBean> getDaylist() {
        return daylist;
    }
}
