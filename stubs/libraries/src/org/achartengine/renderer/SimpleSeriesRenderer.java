/*
 * Stand-in for achartengine's SimpleSeriesRenderer: only the members this app calls (and the one
 * the stand-in charts read). The colour one series, or one pie slice, is drawn in.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int color = Color.BLUE;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
