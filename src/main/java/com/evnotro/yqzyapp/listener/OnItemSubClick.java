/*
 * Implements the raw OnItemClickCallback with empty bodies, so the item arrives as Object and
 * subclasses override only what they need.
 */
package com.evnotro.yqzyapp.listener;

public abstract class OnItemSubClick<T> implements OnItemClickCallback {
    @Override
    public void onItemClick(Object item, int position) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(int position, int name, String id) {

    }
}
