package com.milevel.camuapp.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, so that it can sit inside a ScrollView, which then
 * does the scrolling.
 */
public class CamuNonScrollableListView extends ListView {

    public CamuNonScrollableListView(Context context) {
        super(context);
    }

    public CamuNonScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamuNonScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size MeasureSpec can carry, unbounded: the list measures all its rows.
        int fullHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeightSpec);
    }
}
