/*
 * Request body for course/activate; Gson sends the fields by name, so the names must match the
 * server's keys.
 */
package com.evnotro.yqzyapp.mvp;

public class ActivateCodeParam {
    private String code;
    private String course_id;
    private String card;
    private String phone;

    public ActivateCodeParam(String code, String course_id, String card, String phone) {
        this.code = code;
        this.course_id = course_id;
        this.card = card;
        this.phone = phone;
    }
}
