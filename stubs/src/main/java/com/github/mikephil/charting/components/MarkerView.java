/*
 * Stand-in for MPAndroidChart's MarkerView: a RelativeLayout inflated from a layout resource that
 * the chart draws next to the highlighted point. Subclasses fill in their views in
 * refreshContent and then call super.refreshContent, which measures and lays the marker out.
 * The marker is drawn centred above the point and kept inside the chart view given to
 * setChartView (shown below the point when there is no room above).
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public void setChartView(LineChart chart) {
        this.chartView = chart;
    }

    public void refreshContent(Entry e, Highlight highlight) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker for the point at (posX, posY), in the chart's pixel coordinates. */
    public void draw(Canvas canvas, float posX, float posY) {
        float width = getWidth();
        float height = getHeight();
        float left = posX - width / 2f;
        float top = posY - height;
        if (chartView != null) {
            if (left + width > chartView.getWidth()) {
                left = chartView.getWidth() - width;
            }
            if (left < 0) {
                left = 0;
            }
            if (top < 0) {
                top = posY;
            }
            if (top + height > chartView.getHeight()) {
                top = Math.max(0, chartView.getHeight() - height);
            }
        }
        int saved = canvas.save();
        canvas.translate(left, top);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
