// Stand-in for the MPAndroidChart ValueFormatter: turns a chart value into its label text.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
