/*
 * Draws the adapter's sections as letters in a strip along the right edge and turns touches on
 * that strip into jumps. sections() is the single gate: when the adapter is no SectionIndexer, or
 * has no sections, nothing is drawn and every touch goes to the normal list handling.
 */
package com.evveto.currencyexchange.currencyconverter.indexablelistview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with an index bar down its right side: the sections of its adapter's
 * SectionIndexer are drawn one under the other, and a touch on the bar scrolls to the
 * position the adapter gives for the touched section.
 */
public class IndexableRecylerView extends RecyclerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;

    public IndexableRecylerView(Context context) {
        this(context, null);
    }

    public IndexableRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The strip is 24dp wide and its text is 11dp, both turned into pixels by the screen
        // density.
        barWidth = 24 * density;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private Object[] sections() {
        if (getAdapter() instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) getAdapter()).getSections();
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections == null) {
            return;
        }
        // Each section gets an equal slice of the whole view height, with its text baseline
        // centred in the slice. For example, 800px and 26 sections give slices of about 30.8px,
        // and the first letter sits at (30.8 + text size) / 2.
        float height = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), getWidth() - barWidth / 2,
                    height * i + (height + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming bar touches here keeps them from the rows under the bar and sends the rest of
        // the gesture to onTouchEvent.
        return onIndexBar(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        if (!onIndexBar(event) || sections == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The touch's share of the height picks the slice. For example, y = 384.6 on an 800px
            // view with 26 sections gives 12.5, which truncates to index 12.
            int section = (int) (event.getY() / getHeight() * sections.length);
            // A drag can run above or below the view, giving a negative index or one equal to the
            // count. Clamping keeps it between 0 and length - 1.
            section = Math.max(0, Math.min(sections.length - 1, section));
            int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
            // Offset 0 puts the section's first row at the very top. Plain scrollToPosition would
            // only scroll until that row is visible somewhere.
            if (getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                scrollToPosition(position);
            }
        }
        // Every bar event is consumed, ACTION_UP included, so the list never scrolls from a touch
        // on the bar.
        return true;
    }

    private boolean onIndexBar(MotionEvent event) {
        return sections() != null && event.getX() >= getWidth() - barWidth;
    }
}
