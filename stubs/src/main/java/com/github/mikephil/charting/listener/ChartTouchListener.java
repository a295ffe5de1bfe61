/*
 * Stand-in for MPAndroidChart's ChartTouchListener: here only a holder for the ChartGesture kinds
 * that the stand-in LineChart reports to an OnChartGestureListener.
 */
package com.github.mikephil.charting.listener;

public final class ChartTouchListener {

    private ChartTouchListener() {
    }

    public enum ChartGesture {
        /** No gesture recognised yet (touch just went down). */
        NONE,
        /** The finger moved past the touch slop. */
        DRAG,
        /** The finger went up without moving past the touch slop. */
        SINGLE_TAP
    }
}
