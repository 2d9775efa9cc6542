/*
 * Stand-in for MPAndroidChart's Legend: only the members this app calls (and the one the
 * stand-in PieChart reads). When enabled, the chart writes one colour box and label per slice
 * under the pie.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
