/*
 * Stand-in for MPAndroidChart's ILineDataSet: the read side of a line data set, limited to what
 * the stand-in LineChart needs to draw it and find the entry nearest to a touch.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    /** Line width in dp. */
    float getLineWidth();
}
