/*
 * Image view that clips its drawn image to an oval filling the view bounds. It draws the image
 * into an offscreen layer, then composites a rounded-rectangle mask over it.
 */
package com.milevel.camuapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The offscreen layer stops DST_IN from clearing what lies behind the view. restoreToCount
        // then composites only the masked result back.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        Bitmap rounderBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(rounderBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        int width = getWidth();
        int height = getHeight();

        RectF rect = new RectF(0, 0, width, height);

        // Corner radii equal to the full width and height are clamped to half, so the shape
        // becomes an ellipse. For example, a 100 by 60 view gets a 100 by 60 oval.
        c.drawRoundRect(rect, width, height, paint);

        // mask the already drawn image with the rounded shape
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // DST_IN keeps image pixels only where the mask is opaque, so the corners outside the oval
        // become transparent.
        canvas.drawBitmap(rounderBitmap, 0, 0, paint);
        canvas.restoreToCount(saveCount);
    }

}
