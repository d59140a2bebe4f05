package com.evnotro.yqzyapp.adapter;

import android.content.Context;

import com.evnotro.yqzyapp.listener.OnCustomClickListener;
import com.evnotro.yqzyapp.mvp.MyLearnCourseBean;

import java.util.List;

/**
 * One row a course the member studies, with the chapter last played when showChapter is set; a tap
 * calls onItemClick(position, bean).
 */
public class MyStudyCourseAdapter extends TextRowAdapter<MyLearnCourseBean> {
    private final boolean showChapter;
    private final OnCustomClickListener.OnItemClickCallback<MyLearnCourseBean> callback;

    public MyStudyCourseAdapter(Context context, List<MyLearnCourseBean> list, boolean showChapter, OnCustomClickListener.OnItemClickCallback<MyLearnCourseBean> callback) {
        super(context, list);
        this.showChapter = showChapter;
        this.callback = callback;
    }

    @Override
    protected String getText(MyLearnCourseBean item) {
        return showChapter ? item.getCourse_name() + "  " + item.getResource_name() : item.getCourse_name();
    }

    @Override
    protected void onRowClick(int position, MyLearnCourseBean item) {
        callback.onItemClick(position, item);
    }
}
