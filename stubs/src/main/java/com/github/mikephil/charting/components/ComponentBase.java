/*
 * Stand-in for MPAndroidChart's ComponentBase: the enabled flag shared by the chart's axes and
 * description. The stand-in chart does not draw these components, so the flag is only kept.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
