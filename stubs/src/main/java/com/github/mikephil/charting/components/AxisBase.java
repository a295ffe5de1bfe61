/*
 * Stand-in for MPAndroidChart's AxisBase: styling shared by the x and y axes. The stand-in chart
 * draws no axes, so the values are only kept.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    private float[] gridDashedLine;

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDashedLine = new float[]{lineLength, spaceLength, phase};
    }
}
