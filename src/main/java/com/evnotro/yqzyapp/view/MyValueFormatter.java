package com.evnotro.yqzyapp.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Writes an axis value with one decimal, the given separator standing for the decimal point.
 */
public class MyValueFormatter extends ValueFormatter {
    private final String separator;

    public MyValueFormatter(String separator) {
        this.separator = separator;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f", value).replace(".", separator);
    }
}
