/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer: only the members this app calls (and the
 * getters the stand-in bar chart reads). How an XY chart looks: to DefaultRenderer's title,
 * background, label size and one renderer per series it adds the axis titles, legend size, margin
 * colour, margins, axis limits (unset limits follow the data), text labels on the x axis, the
 * number of numeric x labels, grid and bar spacing. Text sizes and margins are taken as dp.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

    /** HORIZONTAL: x runs left to right and bars stand up from it. */
    public enum Orientation {
        HORIZONTAL
    }

    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private String xTitle = "";
    private String yTitle = "";
    private float axisTitleTextSize = 12f;
    private float legendTextSize = 12f;
    private int marginsColor = Color.TRANSPARENT;
    private int[] margins = new int[]{20, 30, 10, 20};
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int xLabels = 5;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private boolean showGrid = false;
    private double barSpacing = 0;
    private Orientation orientation = Orientation.HORIZONTAL;

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void setXTitle(String title) {
        this.xTitle = title == null ? "" : title;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setYTitle(String title) {
        this.yTitle = title == null ? "" : title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setLegendTextSize(float size) {
        this.legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    /** The colour of the area outside the plot (the margins). */
    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    /** Margins around the plot: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        if (margins != null && margins.length == 4) {
            this.margins = margins.clone();
        }
    }

    public int[] getMargins() {
        return margins;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    /** How many numeric labels the x axis gets; 0 leaves only the text labels. */
    public void setXLabels(int count) {
        this.xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align == null ? Paint.Align.CENTER : align;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setShowGrid(boolean show) {
        this.showGrid = show;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    /** Space between bars, as a share of a bar's width (0.5 = half a bar). */
    public void setBarSpacing(double spacing) {
        this.barSpacing = Math.max(0, spacing);
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
