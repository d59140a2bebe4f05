/*
 * Course id and resource id sent by deleteSingleCollect to remove one favourite, fixed at
 * construction.
 */
package com.evnotro.yqzyapp.mvp;

public class CollectDelSingleParam {
    private String course_id;
    private String course_resource_id;

    public CollectDelSingleParam(String course_id, String course_resource_id) {
        this.course_id = course_id;
        this.course_resource_id = course_resource_id;
    }
}
