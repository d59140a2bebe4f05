/*
 * One chapter entry of a course catalog as parsed from a response, plus two flags kept alongside
 * it. Most fields are read-only. isfav and course_resource_watch_time also have setters, so a row
 * can be updated in place without reloading the list.
 */
package com.evnotro.yqzyapp.mvp;

public class CourseCatalogBean {
    private String id;
    private String course_id;
    private String title;
    private String name;
    private String resource_brief;
    private String video_name;
    private int sort_order;
    /**
     * Stored as an int, so callers compare it with numbers rather than true or false.
     */
    private int isfav;
    private int course_resource_watch_time;
    private int course_resource_total_time;
    /**
     * Both flags start as false on a parsed entry unless the response carries them, and they
     * change through their setters.
     */
    private boolean playing;
    private boolean add90RecordLock;

    public String getId() {
        return id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getResource_brief() {
        return resource_brief;
    }

    public String getVideo_name() {
        return video_name;
    }

    public int getSort_order() {
        return sort_order;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public int getCourse_resource_watch_time() {
        return course_resource_watch_time;
    }

    public void setCourse_resource_watch_time(int course_resource_watch_time) {
        this.course_resource_watch_time = course_resource_watch_time;
    }

    public int getCourse_resource_total_time() {
        return course_resource_total_time;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isAdd90RecordLock() {
        return add90RecordLock;
    }

    public void setAdd90RecordLock(boolean add90RecordLock) {
        this.add90RecordLock = add90RecordLock;
    }
}
