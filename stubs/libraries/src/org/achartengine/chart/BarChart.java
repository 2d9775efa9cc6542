/*
 * Stand-in for achartengine's BarChart: only the members this app calls (Type) and the drawing the
 * stand-in GraphicalView asks of it. Draws the bars of every series of the dataset, read at draw
 * time, in the renderer's colours between its axis limits (limits left unset follow the data),
 * with the chart title, axis titles, y value labels, the renderer's x text labels, a grid when
 * asked and a legend of the series titles. Several series stand side by side at each x.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * On each draw, fits a plot rectangle inside the bounds, widening each margin until titles, labels
 * and legend fit. It then takes axis ranges from the renderer or the data and paints, in order,
 * the background, y labels and grid, x labels, clipped bars, axes, titles and legend.
 */
public class BarChart extends AbstractChart {

    /** DEFAULT: the bars of several series stand side by side. */
    public enum Type {
        /**
         * DEFAULT is the only type here, while the library also has STACKED; the stored type never
         * changes the drawing.
         */
        DEFAULT
    }

    /**
     * The stub always draws five y labels, whereas the library takes the count from the renderer's
     * y label setting.
     */
    private static final int Y_LABEL_COUNT = 5;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Type type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat labelFormat = new DecimalFormat("###,###,##0.##");

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type == null ? Type.DEFAULT : type;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    public Type getType() {
        return type;
    }

    @Override
    public void draw(Canvas canvas, float left, float top, float right, float bottom, float density) {
        if (right <= left || bottom <= top) {
            return;
        }
        float d = density;
        int[] m = renderer.getMargins();
        float titleSize = renderer.getChartTitleTextSize() * d;
        float axisTitleSize = renderer.getAxisTitleTextSize() * d;
        float labelSize = renderer.getLabelsTextSize() * d;
        float legendSize = renderer.getLegendTextSize() * d;
        float gap = 4 * d;
        // Text, axis and grid colours follow the background's brightness here, while the library
        // uses the label and axes colours set on its renderer.
        int textColor = textColorFor(renderer.isApplyBackgroundColor() ? renderer.getMarginsColor() : Color.WHITE);

        int seriesCount = dataset.getSeriesCount();

        // Room for the texts around the plot; the margins are the least room on each side.
        float needTop = renderer.getChartTitle().length() > 0 ? titleSize + 2 * gap : 0;
        float needBottom = labelSize + gap * 2
                + (renderer.getXTitle().length() > 0 ? axisTitleSize + gap : 0)
                + (seriesCount > 0 ? legendSize + gap : 0);
        paint.setTextSize(labelSize);
        float needLeft = paint.measureText("0000") + gap * 2
                + (renderer.getYTitle().length() > 0 ? axisTitleSize + gap : 0);
        RectF plot = new RectF(left + Math.max(m[1] * d, needLeft), top + Math.max(m[0] * d, needTop),
                right - m[3] * d, bottom - Math.max(m[2] * d, needBottom));
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        if (renderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }

        // Axis ranges: the renderer's limits, else the data's (bars stand on 0).
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = 0;
        boolean any = false;
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
                any = true;
            }
        }
        if (!any) {
            minX = 0;
            maxX = 1;
        }
        double xMin = !Double.isNaN(renderer.getXAxisMin()) ? renderer.getXAxisMin() : minX - 0.5;
        double xMax = !Double.isNaN(renderer.getXAxisMax()) ? renderer.getXAxisMax() : maxX + 0.5;
        double yMin = !Double.isNaN(renderer.getYAxisMin()) ? renderer.getYAxisMin() : minY;
        double yMax = !Double.isNaN(renderer.getYAxisMax()) ? renderer.getYAxisMax() : maxY;
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        // Y labels (and grid lines), evenly between the limits.
        paint.setTextSize(labelSize);
        paint.setStrokeWidth(Math.max(1f, d));
        for (int k = 0; k < Y_LABEL_COUNT; k++) {
            double value = yMin + (yMax - yMin) * k / (Y_LABEL_COUNT - 1);
            float y = yToPx(value, yMin, yMax, plot);
            if (renderer.isShowGrid()) {
                paint.setColor(Color.argb(80, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            paint.setColor(textColor);
            String text = labelFormat.format(value);
            float baseline = y - (paint.ascent() + paint.descent()) / 2f;
            Paint.Align align = renderer.getYLabelsAlign();
            paint.setTextAlign(align);
            if (align == Paint.Align.LEFT) {
                canvas.drawText(text, plot.left + gap, baseline, paint);
            } else if (align == Paint.Align.RIGHT) {
                canvas.drawText(text, plot.left - gap, baseline, paint);
            } else {
                canvas.drawText(text, plot.left - gap - paint.measureText("0000") / 2f, baseline, paint);
            }
        }

        // X labels: the text labels, then numeric ones when asked for.
        paint.setTextAlign(Paint.Align.CENTER);
        float xLabelBaseline = plot.bottom + gap - paint.ascent();
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            double x = label.getKey();
            if (x < xMin || x > xMax) {
                continue;
            }
            float px = xToPx(x, xMin, xMax, plot);
            if (renderer.isShowGrid()) {
                paint.setColor(Color.argb(80, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            }
            paint.setColor(textColor);
            canvas.drawText(label.getValue() == null ? "" : label.getValue(), px, xLabelBaseline, paint);
        }
        int xLabels = renderer.getXLabels();
        if (xLabels > 0) {
            paint.setColor(textColor);
            for (int k = 0; k < xLabels; k++) {
                double x = xLabels == 1 ? (xMin + xMax) / 2 : xMin + (xMax - xMin) * k / (xLabels - 1);
                canvas.drawText(labelFormat.format(x), xToPx(x, xMin, xMax, plot), xLabelBaseline, paint);
            }
        }

        // Bars: one group per x, one bar per series in the group.
        if (seriesCount > 0) {
            float unit = (float) (plot.width() / (xMax - xMin));
            float groupWidth = (float) (unit / (1 + renderer.getBarSpacing()));
            float barWidth = groupWidth / seriesCount;
            float base = yToPx(Math.max(yMin, Math.min(yMax, 0)), yMin, yMax, plot);
            canvas.save();
            canvas.clipRect(plot);
            paint.setStyle(Paint.Style.FILL);
            for (int s = 0; s < seriesCount; s++) {
                XYSeries series = dataset.getSeriesAt(s);
                paint.setColor(seriesColor(s));
                for (int i = 0; i < series.getItemCount(); i++) {
                    float barLeft = xToPx(series.getX(i), xMin, xMax, plot) - groupWidth / 2f + s * barWidth;
                    float value = yToPx(Math.max(yMin, Math.min(yMax, series.getY(i))), yMin, yMax, plot);
                    canvas.drawRect(barLeft, Math.min(base, value), barLeft + barWidth, Math.max(base, value), paint);
                }
            }
            canvas.restore();
        }

        // Axes.
        paint.setColor(textColor);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

        // Titles.
        paint.setTextAlign(Paint.Align.CENTER);
        if (renderer.getChartTitle().length() > 0) {
            paint.setTextSize(titleSize);
            canvas.drawText(renderer.getChartTitle(), (left + right) / 2f, plot.top - gap - paint.descent(), paint);
        }
        float below = xLabelBaseline + paint.descent();
        if (renderer.getXTitle().length() > 0) {
            paint.setTextSize(axisTitleSize);
            canvas.drawText(renderer.getXTitle(), plot.centerX(), below + gap - paint.ascent(), paint);
            below += gap + axisTitleSize;
        }
        if (renderer.getYTitle().length() > 0) {
            paint.setTextSize(axisTitleSize);
            canvas.save();
            float x = left + gap - paint.ascent();
            canvas.rotate(-90, x, plot.centerY());
            canvas.drawText(renderer.getYTitle(), x, plot.centerY(), paint);
            canvas.restore();
        }

        // Legend: a colour box and the title of each series.
        if (seriesCount > 0) {
            // A legend is drawn whenever there is a series, with no renderer switch to hide it as
            // the library has.
            paint.setTextSize(legendSize);
            paint.setTextAlign(Paint.Align.LEFT);
            float x = plot.left;
            float baseline = below + gap - paint.ascent();
            float box = legendSize * 0.8f;
            for (int s = 0; s < seriesCount; s++) {
                String title = dataset.getSeriesAt(s).getTitle() == null ? "" : dataset.getSeriesAt(s).getTitle();
                paint.setColor(seriesColor(s));
                canvas.drawRect(x, baseline - box, x + box, baseline, paint);
                paint.setColor(textColor);
                canvas.drawText(title, x + box + gap, baseline, paint);
                x += box + gap * 3 + paint.measureText(title);
            }
        }
    }

    /**
     * A series without a renderer of its own takes the last renderer's colour, or blue when there
     * are none. The library's ChartFactory instead refuses a dataset and renderer whose series
     * counts differ.
     */
    private int seriesColor(int index) {
        int count = renderer.getSeriesRendererCount();
        if (count == 0) {
            return Color.BLUE;
        }
        return renderer.getSeriesRendererAt(Math.min(index, count - 1)).getColor();
    }

    private static float xToPx(double x, double xMin, double xMax, RectF plot) {
        return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
    }

    private static float yToPx(double y, double yMin, double yMax, RectF plot) {
        return (float) (plot.bottom - (y - yMin) / (yMax - yMin) * plot.height());
    }

    /** White text on dark backgrounds, dark grey on light ones. */
    private static int textColorFor(int background) {
        if (Color.alpha(background) < 128) {
            return Color.DKGRAY;
        }
        double luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background)) / 255;
        return luminance < 0.6 ? Color.WHITE : Color.DKGRAY;
    }
}
