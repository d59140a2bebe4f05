package com.evnotro.yqzyapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chart view the record screens declare and do not use yet.
 */
public class CurveChart extends View {
    public CurveChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
