/*
 * Stand-in for MPAndroidChart's LineChart: a plain View that draws each data set of its LineData
 * as a polyline scaled to the view's own size (bounds taken from the entries), in the set's colour
 * and line width. A touch highlights the entry nearest in x and reports it to the
 * OnChartValueSelectedListener; the marker, if set, is drawn at the highlighted point. Axes,
 * legend, description, grid, limit lines, zoom and animation are not drawn or performed; their
 * settings are only kept.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    /** Space kept free around the plotted line, in dp, so thick lines are not clipped. */
    private static final float CONTENT_INSET_DP = 4f;

    private LineData data;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener valueSelectedListener;
    private MarkerView marker;

    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean autoScaleMinMax;
    private int animateXDurationMillis;

    private Highlight highlight;
    private Entry highlightedEntry;

    private final int touchSlop;
    private float downX;
    private float downY;
    private ChartGesture currentGesture = ChartGesture.NONE;
    private ChartGesture lastGesture = ChartGesture.NONE;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    // Data bounds and content rectangle, refreshed by computeBounds().
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private float contentLeft;
    private float contentTop;
    private float contentRight;
    private float contentBottom;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    // ---- data ----

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data and any highlight; getData() returns null afterwards. */
    public void clear() {
        data = null;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    // ---- components and settings ----

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** When disabled, moving a finger no longer moves the highlight along the line. */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        this.autoScaleMinMax = enabled;
    }

    /** No animation is run; the chart is drawn in full at once. */
    public void animateX(int durationMillis) {
        this.animateXDurationMillis = durationMillis;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.valueSelectedListener = listener;
    }

    // ---- highlighting ----

    /**
     * With null or an empty array, clears the highlight and, if there was one, tells the
     * OnChartValueSelectedListener through onNothingSelected. Otherwise highlights the entry of
     * the first Highlight's data set that is nearest to its x, without a listener callback.
     */
    public void highlightValues(Highlight[] highs) {
        if (highs == null || highs.length == 0 || highs[0] == null) {
            boolean hadHighlight = highlight != null;
            highlight = null;
            highlightedEntry = null;
            invalidate();
            if (hadHighlight && valueSelectedListener != null) {
                valueSelectedListener.onNothingSelected();
            }
            return;
        }
        Highlight h = highs[0];
        ILineDataSet set = data != null ? data.getDataSetByIndex(h.getDataSetIndex()) : null;
        Entry nearest = null;
        if (set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(e.getX() - h.getX()) < Math.abs(nearest.getX() - h.getX())) {
                    nearest = e;
                }
            }
        }
        highlight = nearest != null ? h : null;
        highlightedEntry = nearest;
        invalidate();
    }

    /** Highlights the entry nearest in x to the touch (ties: nearest in y) and reports a change. */
    private void highlightNearest(float touchX, float touchY) {
        if (!computeBounds()) {
            return;
        }
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(pixelX(e.getX()) - touchX);
                float dy = Math.abs(pixelY(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = s;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null || best == highlightedEntry) {
            return;
        }
        highlightedEntry = best;
        highlight = new Highlight(best.getX(), best.getY(), bestSet);
        invalidate();
        if (valueSelectedListener != null) {
            valueSelectedListener.onValueSelected(best, highlight);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                currentGesture = ChartGesture.NONE;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, lastGesture);
                }
                highlightNearest(event.getX(), event.getY());
                return true;

            case MotionEvent.ACTION_MOVE:
                if (currentGesture == ChartGesture.NONE
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    currentGesture = ChartGesture.DRAG;
                    ViewParent parent = getParent();
                    if (dragEnabled && parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (currentGesture == ChartGesture.DRAG && dragEnabled) {
                    highlightNearest(event.getX(), event.getY());
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (currentGesture == ChartGesture.NONE) {
                    currentGesture = ChartGesture.SINGLE_TAP;
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    performClick();
                }
                endGesture(event);
                return true;

            case MotionEvent.ACTION_CANCEL:
                endGesture(event);
                return true;

            default:
                return true;
        }
    }

    private void endGesture(MotionEvent event) {
        lastGesture = currentGesture;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeBounds()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (set == null || set.getEntryCount() == 0) {
                continue;
            }
            linePath.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = pixelX(e.getX());
                float py = pixelY(e.getY());
                if (i == 0) {
                    linePath.moveTo(px, py);
                } else {
                    linePath.lineTo(px, py);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(Math.max(1f, set.getLineWidth() * density));
            canvas.drawPath(linePath, linePaint);
        }
        if (marker != null && highlight != null && highlightedEntry != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, pixelX(highlightedEntry.getX()), pixelY(highlightedEntry.getY()));
        }
    }

    /** Refreshes the data bounds and content rectangle; false when there is nothing to plot. */
    private boolean computeBounds() {
        if (data == null) {
            return false;
        }
        boolean any = false;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (set == null) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (!any) {
                    xMin = xMax = e.getX();
                    yMin = yMax = e.getY();
                    any = true;
                } else {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        float inset = CONTENT_INSET_DP * getResources().getDisplayMetrics().density;
        contentLeft = getPaddingLeft() + inset;
        contentTop = getPaddingTop() + inset;
        contentRight = getWidth() - getPaddingRight() - inset;
        contentBottom = getHeight() - getPaddingBottom() - inset;
        return any;
    }

    private float pixelX(float x) {
        if (xMax == xMin) {
            return (contentLeft + contentRight) / 2f;
        }
        return contentLeft + (x - xMin) / (xMax - xMin) * (contentRight - contentLeft);
    }

    private float pixelY(float y) {
        if (yMax == yMin) {
            return (contentTop + contentBottom) / 2f;
        }
        return contentBottom - (y - yMin) / (yMax - yMin) * (contentBottom - contentTop);
    }
}
