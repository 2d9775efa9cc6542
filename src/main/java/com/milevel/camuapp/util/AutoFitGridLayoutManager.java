/*
 * Grid layout manager that sizes columns in one of two ways. Given a column width,
 * onLayoutChildren sets the span count to how many columns fit across the available width or
 * height, and recomputes it only after setColumnWidth changes the width. Given a layout resource,
 * the inflated item's measured size lets callers compute a column count and spacing from the
 * screen width.
 */
package com.milevel.camuapp.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int width;
    private int height;
    private DisplayMetrics displayMetrics;
    private int remaining;
    private int columnWidth;
    private boolean columnWidthChanged = true;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    /**
     * Leaves columnWidth at 0, so onLayoutChildren keeps the span count of 1 unless setColumnWidth
     * is called later.
     */
    public AutoFitGridLayoutManager(int layoutId, Context context) {
        super(context, 1);
        View view = View.inflate(context, layoutId, null);
        view.measure(0, 0);
        this.width = view.getMeasuredWidth();
        this.height = view.getMeasuredHeight();
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Needs the layout-resource constructor, which sets width and displayMetrics. Example: a 1080
     * px screen and a 350 px item give 3 columns with 30 px left, which is 5 px per side; that is
     * under 15, so the count drops to 2 with 380 px left.
     */
    public int calculateNoOfColumns() {
        int totalSpace = this.displayMetrics.widthPixels;
        int columns = totalSpace / this.width;
        this.remaining = totalSpace - columns * this.width;
        int div = this.remaining / (columns * 2);
        if (div < 15 && columns > 1) {
            columns--;
            remaining = totalSpace - columns * this.width;
        }
        return columns;
    }

    /**
     * Splits the leftover width into equal gaps on both sides of each column; in the example
     * above, 380 / 4 = 95 px.
     */
    public int calculateSpacing() {
        int numColumns = calculateNoOfColumns();
        return this.remaining / (numColumns * 2);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (columnWidthChanged && columnWidth > 0) {
            int totalSpace;
            if (getOrientation() == RecyclerView.VERTICAL) {
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
            }
            // At least one span is kept even when the space is narrower than a column; for
            // example, 1080 px with 250 px columns gives 4.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            columnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }

    public void setColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            columnWidthChanged = true;
        }
    }
}
