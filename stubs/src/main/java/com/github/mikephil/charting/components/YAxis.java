/*
 * Stand-in for MPAndroidChart's YAxis: a vertical axis with its limit lines and flags. The
 * stand-in chart draws neither axis nor limit lines, so the values are only kept.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    private final List<LimitLine> limitLines = new ArrayList<>();
    private boolean drawZeroLine;
    private boolean drawLimitLinesBehindData;

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void setDrawZeroLine(boolean enabled) {
        this.drawZeroLine = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        this.drawLimitLinesBehindData = enabled;
    }
}
