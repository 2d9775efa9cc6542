/*
 * Stand-in for achartengine's DefaultRenderer: only the members this app calls (and the getters
 * the stand-in pie chart reads). How a pie chart looks: its title and text sizes, the background,
 * the colour of its labels, whether the category labels and the values are written, and one
 * renderer (colour) per category. Text sizes are taken as dp.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private String chartTitle = "";
    private float chartTitleTextSize = 15f;
    private float labelsTextSize = 10f;
    private int labelsColor = Color.LTGRAY;
    private boolean applyBackgroundColor = false;
    private int backgroundColor = Color.BLACK;
    private boolean showLabels = true;
    private boolean displayValues = false;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setChartTitle(String title) {
        this.chartTitle = title == null ? "" : title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Whether each slice's category name is written beside it. */
    public void setShowLabels(boolean show) {
        this.showLabels = show;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    /** Whether each slice's value is written inside it. */
    public void setDisplayValues(boolean display) {
        this.displayValues = display;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }
}
