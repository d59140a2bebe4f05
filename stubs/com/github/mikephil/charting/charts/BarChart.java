// Renderer stand-in for MPAndroidChart v3 (which is not served on Maven Central),
// holding only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws only bars, value texts and x labels, scaled between the left axis minimum and the largest
 * y. Unlike MPAndroidChart, it draws no axis lines, grid lines, legend or description, takes no
 * touch or zoom, and ignores the pinch-zoom, bar-shadow, grid-background and fit-bars flags.
 */
public class BarChart extends View {

    private static final float LABEL_TEXT_SP = 10f;
    private static final float BAR_WIDTH = 0.85f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ValueFormatter valueFormatter = new ValueFormatter();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    /**
     * Stored but never read: MPAndroidChart hides values when more entries than this are visible,
     * and this stub never does.
     */
    private int maxVisibleValueCount = 100;
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean fitBars;

    {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** No animation in this stand-in; the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float base = axisLeft.getAxisMinimum();
        float range = maxY > base ? maxY - base : 1f;

        boolean drawLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float labelSize = sp(LABEL_TEXT_SP);
        float valueSize = sp(data.getValueTextSize());
        float gap = labelSize / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop() + valueSize + gap;
        float bottom = getHeight() - getPaddingBottom() - (drawLabels ? labelSize + gap : 0f);
        float slot = (getWidth() - getPaddingRight() - left) / (maxX - minX + 1f);
        float halfBar = slot * BAR_WIDTH / 2f;
        if (bottom <= top || slot <= 0f) {
            return;
        }

        for (IBarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                float cx = left + (e.getX() - minX + 0.5f) * slot;
                float y = Math.max(e.getY(), base);
                float barTop = bottom - (y - base) / range * (bottom - top);
                canvas.drawRect(cx - halfBar, barTop, cx + halfBar, bottom, barPaint);
                if (set.isDrawValuesEnabled()) {
                    textPaint.setTextSize(valueSize);
                    canvas.drawText(valueFormatter.getFormattedValue(e.getY()), cx,
                            barTop - gap / 2f, textPaint);
                }
                // Labels always go below the bars, one per entry, whatever position is set;
                // MPAndroidChart draws them above for TOP.
                if (drawLabels) {
                    textPaint.setTextSize(labelSize);
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX()), cx,
                            bottom + gap / 2f + labelSize, textPaint);
                }
            }
        }
    }
}
