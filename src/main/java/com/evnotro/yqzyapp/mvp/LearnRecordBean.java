/*
 * One daylist entry; its watch total arrives as a String, not a number.
 */
package com.evnotro.yqzyapp.mvp;

public class LearnRecordBean {
    private String sum_watch_times;

    public String getSum_watch_times() {
        return sum_watch_times;
    }
}
