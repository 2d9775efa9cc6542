/*
 * Stand-in for achartengine's GraphicalView: only the members this app calls. A View that draws
 * its chart inside its padding on every draw; repaint() asks for a new draw from any thread, so
 * data refilled in the chart's dataset shows after it.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {

    private final AbstractChart chart;

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), getResources().getDisplayMetrics().density);
    }
}
