// Stand-in for the MPAndroidChart PercentFormatter: formats a value with one decimal and " %", e.g. "75.0 %".
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
