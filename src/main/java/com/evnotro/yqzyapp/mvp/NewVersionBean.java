/*
 * The checkNewVersion answer: a status code and a link, both read-only.
 */
package com.evnotro.yqzyapp.mvp;

public class NewVersionBean {
    private String link;
    private int status;

    public String getLink() {
        return link;
    }

    public int getStatus() {
        return status;
    }
}
