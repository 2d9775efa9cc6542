/*
 * Stand-in for MPAndroidChart's PieDataSet: only the members this app calls (and those the
 * stand-in PieChart reads). Holds the slices, their colours (taken by index, repeating when
 * there are fewer colours than slices), whether values are drawn, the gap between slices and
 * how far a highlighted slice moves out (both in dp).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();
    private boolean drawValues = true;
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<PieEntry>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors != null) {
            this.colors.addAll(colors);
        }
    }

    public void setColors(int... colors) {
        this.colors.clear();
        if (colors != null) {
            for (int color : colors) {
                this.colors.add(color);
            }
        }
    }

    /** The colour of slice {@code index}; colours repeat when the list is shorter. */
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return Color.GRAY;
        }
        return colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setSliceSpace(float spaceDp) {
        this.sliceSpace = Math.max(0f, spaceDp);
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shiftDp) {
        this.selectionShift = shiftDp;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
