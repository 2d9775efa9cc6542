/*
 * Stand-in for MPAndroidChart's PieChart: only the members this app calls. A View that draws the
 * slices of its PieData plainly: each slice in its data set's colour, starting at the rotation
 * angle and sharing the max angle (360 by default, 270 for a gauge), with an optional hole and
 * translucent ring, the centre text (spans kept), values (as percentages when asked) and entry
 * labels, a legend and a description when set. animateXY/animateY grow the slices from nothing.
 * A tap highlights the slice under the finger (moved out by the selection shift) when enabled;
 * a drag turns the pie when rotation is enabled. Sizes given to the setters are in dp.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private String description = "";
    private CharSequence centerText = "";

    private boolean usePercentValues = false;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadiusPercent = 55f;
    private float rotationAngle = 270f;
    private float maxAngle = 360f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean dragDecelerationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    /** Index of the highlighted slice, or -1 for none. */
    private int highlighted = -1;

    private float phaseX = 1f;
    private float phaseY = 1f;
    private ValueAnimator animatorX;
    private ValueAnimator animatorY;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final DecimalFormat plainFormat = new DecimalFormat("###,###,##0.#");

    // Geometry of the last draw, used to find the slice under a touch.
    private float lastCenterX;
    private float lastCenterY;
    private float lastRadius;
    private float touchStartX;
    private float touchStartY;
    private float touchStartAngle;
    private boolean touchMoved;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
        invalidate();
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
        invalidate();
    }

    /** Radius of the translucent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle % 360f;
        invalidate();
    }

    /** The angle all slices share together, 360 for a full pie. */
    public void setMaxAngle(float angle) {
        this.maxAngle = Math.max(90f, Math.min(360f, angle));
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    /** Kept for callers; this stand-in turns the pie with the finger only, without a fling. */
    public void setDragDecelerationEnabled(boolean enabled) {
        this.dragDecelerationEnabled = enabled;
    }

    /** Kept for callers; see {@link #setDragDecelerationEnabled(boolean)}. */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
        invalidate();
    }

    /** Older name for {@link #setDrawEntryLabels(boolean)}. */
    public void setDrawSliceText(boolean enabled) {
        setDrawEntryLabels(enabled);
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
        invalidate();
    }

    public void setEntryLabelTextSize(float sizeDp) {
        this.entryLabelTextSize = sizeDp;
        invalidate();
    }

    /**
     * Highlights the slices at the given indexes (only the first is kept); null clears the
     * highlight.
     */
    public void highlightValues(int[] sliceIndexes) {
        // MPAndroidChart's highlightValues takes Highlight objects and can mark several values at
        // once, while this stub takes slice indexes and keeps only the first.
        highlighted = (sliceIndexes == null || sliceIndexes.length == 0) ? -1 : sliceIndexes[0];
        invalidate();
    }

    /** Grows the slices over durationMillisX and durationMillisY, both linearly. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatorX = startPhase(animatorX, durationMillisX, new LinearInterpolator(), true);
        animatorY = startPhase(animatorY, durationMillisY, new LinearInterpolator(), false);
    }

    /** Grows the slices over durationMillis with the given easing. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        TimeInterpolator interpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return easing == null ? input : easing.getInterpolation(input);
            }
        };
        animatorY = startPhase(animatorY, durationMillis, interpolator, false);
    }

    private ValueAnimator startPhase(ValueAnimator old, int duration, TimeInterpolator interpolator,
                                     final boolean x) {
        if (old != null) {
            old.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (x) {
                    phaseX = value;
                } else {
                    phaseY = value;
                }
                invalidate();
            }
        });
        if (x) {
            phaseX = 0f;
        } else {
            phaseY = 0f;
        }
        animator.start();
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorX != null) {
            animatorX.end();
        }
        if (animatorY != null) {
            animatorY.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(200f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }

        PieDataSet set = data != null ? data.getDataSet() : null;
        List<PieEntry> entries = set != null ? set.getEntries() : null;

        if (description.length() > 0) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(dp(9f));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, bottom - textPaint.descent(), textPaint);
            bottom -= textPaint.getFontSpacing();
        }
        if (legend.isEnabled() && entries != null && !entries.isEmpty()) {
            bottom = drawLegend(canvas, set, left, right, bottom);
        }

        float shift = set != null ? dp(Math.max(0f, set.getSelectionShift())) : 0f;
        float radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        lastCenterX = cx;
        lastCenterY = cy;
        lastRadius = radius;

        float total = data != null ? data.getYValueSum() : 0f;
        if (entries != null && total > 0f) {
            drawSlices(canvas, set, entries, total, cx, cy, radius, shift);
        }
        if (drawHole) {
            drawHole(canvas, cx, cy, radius);
        }
        if (entries != null && total > 0f) {
            drawValuesAndLabels(canvas, set, entries, total, cx, cy, radius);
        }
        drawCenterText(canvas, cx, cy, radius);
    }

    private void drawSlices(Canvas canvas, PieDataSet set, List<PieEntry> entries, float total,
                            float cx, float cy, float radius, float shift) {
        float phase = phaseX * phaseY;
        int visible = 0;
        for (PieEntry e : entries) {
            if (e.getValue() > 0f) {
                visible++;
            }
        }
        float gap = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float value = Math.max(0f, entries.get(i).getValue());
            float sweep = value / total * maxAngle * phase;
            if (sweep > 0f) {
                float start = angle;
                float drawSweep = sweep;
                if (gap > 0f && sweep > gap) {
                    start += gap / 2f;
                    drawSweep -= gap;
                }
                float ox = cx;
                float oy = cy;
                if (i == highlighted) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    ox += (float) (Math.cos(mid) * shift);
                    oy += (float) (Math.sin(mid) * shift);
                }
                oval.set(ox - radius, oy - radius, ox + radius, oy + radius);
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, start, drawSweep, true, slicePaint);
            }
            angle += sweep;
        }
    }

    private void drawHole(Canvas canvas, float cx, float cy, float radius) {
        float holeRadius = radius * holeRadiusPercent / 100f;
        float ringRadius = radius * transparentCircleRadiusPercent / 100f;
        if (ringRadius > holeRadius) {
            holePaint.setColor(transparentCircleColor);
            holePaint.setAlpha(Math.max(0, Math.min(255, transparentCircleAlpha)));
            canvas.drawCircle(cx, cy, ringRadius, holePaint);
        }
        if (holeRadius > 0f) {
            holePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeRadius, holePaint);
        }
    }

    private void drawValuesAndLabels(Canvas canvas, PieDataSet set, List<PieEntry> entries,
                                     float total, float cx, float cy, float radius) {
        boolean drawValues = set.isDrawValuesEnabled();
        if (!drawValues && !drawEntryLabels) {
            return;
        }
        float phase = phaseX * phaseY;
        float inner = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        float textRadius = drawHole ? (inner + radius) / 2f : radius * 0.6f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float value = Math.max(0f, e.getValue());
            float sweep = value / total * maxAngle * phase;
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (Math.cos(mid) * textRadius);
                float y = cy + (float) (Math.sin(mid) * textRadius);
                String valueText = drawValues ? formatValue(usePercentValues ? value / total * 100f : value) : null;
                String labelText = drawEntryLabels ? e.getLabel() : null;
                boolean both = valueText != null && !TextUtils.isEmpty(labelText);
                if (!TextUtils.isEmpty(labelText)) {
                    textPaint.setColor(entryLabelColor);
                    textPaint.setTextSize(dp(entryLabelTextSize));
                    float ly = both ? y - textPaint.descent() : y - (textPaint.ascent() + textPaint.descent()) / 2f;
                    canvas.drawText(labelText, x, ly, textPaint);
                }
                if (valueText != null) {
                    textPaint.setColor(data.getValueTextColor());
                    textPaint.setTextSize(dp(data.getValueTextSize()));
                    float vy = both ? y - textPaint.ascent() : y - (textPaint.ascent() + textPaint.descent()) / 2f;
                    canvas.drawText(valueText, x, vy, textPaint);
                }
            }
            angle += sweep;
        }
    }

    private String formatValue(float value) {
        if (data.getValueFormatter() != null) {
            return data.getValueFormatter().getFormattedValue(value);
        }
        return plainFormat.format(value);
    }

    private void drawCenterText(Canvas canvas, float cx, float cy, float radius) {
        if (centerText.length() == 0) {
            return;
        }
        float inner = drawHole ? radius * holeRadiusPercent / 100f : radius;
        int width = (int) Math.max(1f, inner * 2f * 0.8f);
        StaticLayout layout = new StaticLayout(centerText, centerTextPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Writes a colour box and label per slice, in rows from the bottom; returns the new bottom. */
    private float drawLegend(Canvas canvas, PieDataSet set, float left, float right, float bottom) {
        List<PieEntry> entries = set.getEntries();
        textPaint.setTextSize(dp(10f));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8f);
        float space = dp(6f);
        float lineHeight = Math.max(box, textPaint.getFontSpacing());
        // First pass: count the rows, so the legend can be laid out upwards from the bottom.
        int rows = 1;
        float x = left;
        for (PieEntry e : entries) {
            float w = box + space / 2f + textPaint.measureText(e.getLabel() == null ? "" : e.getLabel()) + space;
            if (x + w > right && x > left) {
                rows++;
                x = left;
            }
            x += w;
        }
        float y = bottom - rows * lineHeight;
        float newBottom = y - space;
        x = left;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            float w = box + space / 2f + textPaint.measureText(label) + space;
            if (x + w > right && x > left) {
                y += lineHeight;
                x = left;
            }
            slicePaint.setColor(set.getColor(i));
            float boxTop = y + (lineHeight - box) / 2f;
            canvas.drawRect(x, boxTop, x + box, boxTop + box, slicePaint);
            float baseline = y + lineHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(label, x + box + space / 2f, baseline, textPaint);
            x += w;
        }
        return newBottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data == null || (!highlightPerTapEnabled && !rotationEnabled)) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                touchStartAngle = angleAt(event.getX(), event.getY()) - rotationAngle;
                touchMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - touchStartX, event.getY() - touchStartY) > dp(8f)) {
                    touchMoved = true;
                }
                if (touchMoved && rotationEnabled) {
                    setRotationAngle(angleAt(event.getX(), event.getY()) - touchStartAngle);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!touchMoved) {
                    if (highlightPerTapEnabled) {
                        int index = sliceAt(event.getX(), event.getY());
                        highlighted = (index == highlighted) ? -1 : index;
                        invalidate();
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - lastCenterY, x - lastCenterX));
    }

    /** The index of the slice under (x, y), or -1 when the point is off the slices. */
    private int sliceAt(float x, float y) {
        float distance = (float) Math.hypot(x - lastCenterX, y - lastCenterY);
        float inner = drawHole ? lastRadius * holeRadiusPercent / 100f : 0f;
        float total = data.getYValueSum();
        if (distance > lastRadius || distance < inner || total <= 0f || data.getDataSet() == null) {
            return -1;
        }
        float angle = ((angleAt(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        List<PieEntry> entries = data.getDataSet().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0f, entries.get(i).getValue()) / total * maxAngle;
            if (angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }
}
