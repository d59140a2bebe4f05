/*
 * The getCatalogList answer: info, a single CourseCatalogBean, and courselist, the chapter
 * entries. Either is null if the response omits it.
 */
package com.evnotro.yqzyapp.mvp;

import java.util.List;

public class CourseCatalogDetail {
    private CourseCatalogBean info;
    private List<CourseCatalogBean> courselist;

    public CourseCatalogBean getInfo() {
        return info;
    }

    public List<CourseCatalogBean> getCourselist() {
        return courselist;
    }
}
