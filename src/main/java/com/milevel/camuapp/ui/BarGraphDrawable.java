/*
 * Draws a bar chart into its bounds, one column per outer array entry. The constructor scans every
 * value once to find the largest, which is at least 1. draw then scales each inner value against
 * that largest value and paints its bar from the bottom in the same column, so later bars overlap
 * earlier ones. colors must have the same shape as data.
 */
package com.milevel.camuapp.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;

public class BarGraphDrawable extends PaintDrawable {

    private final long[][] data;
    private final int[][] colors;
    /**
     * Starting at 1 keeps the division in draw valid when all values are zero or the data is
     * empty.
     */
    private long max = 1;

    private final static int MIN_HEIGHT = 4;
    private static final int SPACING_X = 1;

    public BarGraphDrawable(final long[][] data, final int[][] colors) {
        super(android.R.color.transparent);
        this.data = data;
        this.colors = colors;

        for (int x = 0; x < data.length; x++)
            for (int i = 0; i < data[x].length; i++)
                max = Math.max(max, data[x][i]);
    }

    @Override
    public void draw(final Canvas canvas) {
        Paint paint = getPaint();
        Rect bounds = getBounds();

        // Example: a width of 100 with 4 columns gives 100/4 - 1 = 24px per bar, and the 1px
        // spacing is added back when moving to the next column.
        float pixelPerDay = (float) bounds.width() / data.length - SPACING_X;
        int canvasHeight = bounds.height();

        float startX = 0;

        for (int x = 0; x < data.length; x++) {
            //iterate over each day

            for (int i = 0; i < data[x].length; i++) {
                //iterate over each obligation for the day
                paint.setColor(colors[x][i]);
                // Example: value 5, max 10 and height 200 give a 100px bar, while a zero value
                // still shows as a 4px stub through MIN_HEIGHT.
                float barHeight = (float) data[x][i] / max * canvasHeight;
                float actualHeight = Math.max(MIN_HEIGHT, barHeight);
                canvas.drawRect(startX, canvasHeight - actualHeight, startX + pixelPerDay, bounds.bottom, paint);
            }
            startX += pixelPerDay + SPACING_X;
        }

    }
}
