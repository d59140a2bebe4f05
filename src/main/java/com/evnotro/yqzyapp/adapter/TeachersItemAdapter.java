/*
 * Shows each teacher's name as one text row through TextRowAdapter.
 */
package com.evnotro.yqzyapp.adapter;

import android.content.Context;

import com.evnotro.yqzyapp.listener.OnItemSubClick;
import com.evnotro.yqzyapp.mvp.TeachersBean;

import java.util.List;

/**
 * One row a teacher; a tap calls onItemClick(position).
 */
public class TeachersItemAdapter extends TextRowAdapter<TeachersBean> {
    private final OnItemSubClick callback;

    public TeachersItemAdapter(Context context, List<TeachersBean> list, OnItemSubClick callback) {
        super(context, list);
        this.callback = callback;
    }

    @Override
    protected String getText(TeachersBean item) {
        return item.getName();
    }

    @Override
    protected void onRowClick(int position, TeachersBean item) {
        // Only the position is passed on; the caller looks the teacher up in its own list.
        callback.onItemClick(position);
    }
}
