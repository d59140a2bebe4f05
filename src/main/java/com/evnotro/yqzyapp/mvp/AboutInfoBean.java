/*
 * The agreement text, given to the WebView as HTML.
 */
package com.evnotro.yqzyapp.mvp;

public class AboutInfoBean {
    private String content;

    public String getContent() {
        return content;
    }
}
