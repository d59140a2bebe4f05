/*
 * Course id and resource id sent as the getCatalogList body; both are fixed at construction.
 */
package com.evnotro.yqzyapp.mvp;

public class CancelCollectParam {
    private String course_id;
    private String course_resource_id;

    public CancelCollectParam(String course_id, String course_resource_id) {
        this.course_id = course_id;
        this.course_resource_id = course_resource_id;
    }
}
