/*
 * A generic three-overload click callback, separate from the nested
 * OnCustomClickListener.OnItemClickCallback.
 */
package com.evnotro.yqzyapp.listener;

public interface OnItemClickCallback<T> {
    void onItemClick(T item, int position);
    void onItemClick(int position);
    void onItemClick(int position, int name, String id);
}
