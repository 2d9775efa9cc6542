/*
 * Image view that clips its drawing to a rounded rectangle the size of the view, rebuilt on each
 * draw.
 */
package com.milevel.camuapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    /**
     * Static, so one corner radius in pixels is shared by every instance, and a change shows on
     * each view's next draw.
     */
    public static float radius = 50.0f;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw rounds the image content; the background, drawn earlier by
        // View.draw, is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
