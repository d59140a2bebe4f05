/*
 * One callback, change, that receives an int named checkedRbId.
 */
package com.evnotro.yqzyapp.listener;

public interface MainChangeListener {
    void change(int checkedRbId);
}
