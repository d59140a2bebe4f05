/*
 * Two no-argument callbacks: one for a dialog click and one for cancel.
 */
package com.evnotro.yqzyapp.listener;

public interface OnDialogClickListener {
    void onDialogClick();
    void onDialogCancel();
}
