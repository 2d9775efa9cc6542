/*
 * Stand-in for MPAndroidChart's PercentFormatter: only the members this app calls (and the one
 * the stand-in PieChart uses). Writes a value with one decimal and a percent sign, e.g. "37.5 %".
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
