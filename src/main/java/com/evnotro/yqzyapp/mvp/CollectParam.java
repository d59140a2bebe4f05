/*
 * Body of addCollect: the resource to favourite, its course, a sort_order and a name, all fixed at
 * construction.
 */
package com.evnotro.yqzyapp.mvp;

public class CollectParam {
    private String course_id;
    private String course_resource_id;
    private int sort_order;
    private String name;

    public CollectParam(String course_id, String course_resource_id, int sort_order, String name) {
        this.course_id = course_id;
        this.course_resource_id = course_resource_id;
        this.sort_order = sort_order;
        this.name = name;
    }
}
