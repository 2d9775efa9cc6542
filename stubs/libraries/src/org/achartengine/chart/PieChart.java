/*
 * Stand-in for achartengine's PieChart: only the drawing the stand-in GraphicalView asks of it.
 * Draws the values of the category series, read at draw time, as slices of a pie going clockwise
 * from three o'clock, each in the colour of the renderer at its index and sized by its share of
 * the total, with the chart title above, each category's name beside its slice when labels are
 * shown and its value inside when values are displayed. Categories worth 0 get no slice.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import java.text.DecimalFormat;

public class PieChart extends AbstractChart {

    private final CategorySeries dataset;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.##");

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, float left, float top, float right, float bottom, float density) {
        if (right <= left || bottom <= top) {
            return;
        }
        float gap = 4 * density;
        float titleSize = renderer.getChartTitleTextSize() * density;
        float labelSize = renderer.getLabelsTextSize() * density;

        if (renderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        if (renderer.getChartTitle().length() > 0) {
            paint.setTextSize(titleSize);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(renderer.getChartTitle(), (left + right) / 2f, top + gap - paint.ascent(), paint);
            top += titleSize + 2 * gap;
        }

        // The pie leaves room around it for the widest category name.
        int count = dataset.getItemCount();
        double total = 0;
        float labelWidth = 0;
        paint.setTextSize(labelSize);
        for (int i = 0; i < count; i++) {
            total += Math.max(0, dataset.getValue(i));
            if (renderer.isShowLabels()) {
                labelWidth = Math.max(labelWidth, paint.measureText(label(dataset.getCategory(i))));
            }
        }
        float around = renderer.isShowLabels() ? 3 * gap : gap;
        float radius = Math.min((right - left) / 2f - labelWidth - around, (bottom - top) / 2f - labelSize - around);
        if (radius <= 0 || total <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = 0;
        for (int i = 0; i < count; i++) {
            double value = dataset.getValue(i);
            if (value <= 0) {
                continue;
            }
            float sweep = (float) (value / total * 360);
            int color = renderer.getSeriesRendererAt(i).getColor();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawArc(oval, start, sweep, true, paint);

            double middle = Math.toRadians(start + sweep / 2f);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            paint.setTextSize(labelSize);
            float centring = (paint.ascent() + paint.descent()) / 2f;
            if (renderer.isShowLabels()) {
                // A short line from the rim, then the name, on the side the slice points to.
                float ex = cx + (radius + 2 * gap) * cos;
                float ey = cy + (radius + 2 * gap) * sin;
                paint.setColor(renderer.getLabelsColor());
                paint.setStrokeWidth(Math.max(1f, density));
                canvas.drawLine(cx + radius * cos, cy + radius * sin, ex, ey, paint);
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(label(dataset.getCategory(i)), ex + (cos >= 0 ? gap : -gap), ey - centring, paint);
            }
            if (renderer.isDisplayValues()) {
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(textColorOn(color));
                canvas.drawText(valueFormat.format(value), cx + radius / 2f * cos, cy + radius / 2f * sin - centring, paint);
            }
            start += sweep;
        }
    }

    private static String label(String category) {
        return category == null ? "" : category;
    }

    /** White text on dark slices, dark grey on light ones. */
    private static int textColorOn(int background) {
        double luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background)) / 255;
        return luminance < 0.6 ? Color.WHITE : Color.DKGRAY;
    }
}
