// Stand-in for the MPAndroidChart Legend: keeps the position and spacing it is given; it draws nothing.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        LEFT_OF_CHART, RIGHT_OF_CHART
    }

    private LegendPosition position;
    private float textSize;
    private float xEntrySpace;
    private float yEntrySpace;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }
}
