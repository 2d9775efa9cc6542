/*
 * Stand-in for achartengine's AbstractChart: only what the stand-in GraphicalView asks of every
 * chart it shows, drawing itself into a rectangle of the view.
 */
package org.achartengine.chart;

import android.graphics.Canvas;

public abstract class AbstractChart {

    /** Draws the chart into the rectangle (left, top, right, bottom); density turns dp into px. */
    public abstract void draw(Canvas canvas, float left, float top, float right, float bottom, float density);
}
