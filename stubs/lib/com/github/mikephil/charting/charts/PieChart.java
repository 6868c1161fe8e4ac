// Stand-in for the MPAndroidChart PieChart: a View that keeps the data it is given; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHoleEnabled;
    private boolean holeColorTransparent;
    private float holeRadius;
    private float transparentCircleRadius;
    private String description;
    private float rotationAngle;
    private boolean rotationEnabled;
    private boolean drawSliceText;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These styling setters only store values that nothing here reads, while MPAndroidChart uses
     * them when drawing.
     */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHoleEnabled = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        this.holeColorTransparent = enabled;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
    }

    /**
     * Only keeps the reference; this stub draws nothing, where MPAndroidChart renders the pie from
     * it.
     */
    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    /** Highlights are not tracked; null (clear all) and any other value are accepted and ignored. */
    public void highlightValues(Object[] highs) {
    }

    public Legend getLegend() {
        return legend;
    }
}
