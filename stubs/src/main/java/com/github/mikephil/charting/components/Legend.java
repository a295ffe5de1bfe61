/*
 * Stand-in for MPAndroidChart's Legend: the chart legend. Not drawn by the stand-in chart; its
 * form is only kept.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm {
        LINE
    }

    private LegendForm form;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
