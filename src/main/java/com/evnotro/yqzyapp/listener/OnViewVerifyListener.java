/*
 * Declares a single no-argument callback, viewVerify, that returns nothing.
 */
package com.evnotro.yqzyapp.listener;

public interface OnViewVerifyListener {

    void viewVerify();
}
