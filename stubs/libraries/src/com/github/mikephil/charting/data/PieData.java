/*
 * Stand-in for MPAndroidChart's PieData: only the members this app calls (and those the
 * stand-in PieChart reads). Wraps one PieDataSet with how its values are written: formatter,
 * text colour and text size (dp).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {

    private final PieDataSet dataSet;
    private PercentFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 13f;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** Sum of all slice values (negative values count as 0). */
    public float getYValueSum() {
        float sum = 0f;
        if (dataSet != null) {
            for (PieEntry e : dataSet.getEntries()) {
                sum += Math.max(0f, e.getValue());
            }
        }
        return sum;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float sizeDp) {
        this.valueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
