/*
 * Callbacks for a long total, an int current progress, and a final install step.
 */
package com.evnotro.yqzyapp.listener;

public interface ProgressUpdateListener {

    void getTotalValue(long totalValue);

    void callCurProgress(int value);

    void callBackInstall();

}
