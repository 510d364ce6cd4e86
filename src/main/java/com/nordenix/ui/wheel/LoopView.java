/*
 * Keeps a list of texts and a selected index: onDraw paints the selected text at the vertical
 * centre with its neighbours one line above and below, and onTouchEvent moves the index on each
 * release. Both wrap around the ends unless setNotLoop was called, in which case they stop at
 * them. setItems and setInitPosition pass through initWheel, which clamps the index to the list
 * and redraws.
 */
package com.nordenix.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items (year, month, day pickers): it shows the selected item between its
 * neighbours; a tap on the upper or lower half moves the selection one item and tells the listener.
 */
public class LoopView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int selected;
    private OnItemSelectedListener listener;
    private boolean loop = true;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public void prepare() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void initWheel() {
        // Example: 5 items and position 7 give 4; an empty list gives min(7, -1) = -1, then max(0,
        // -1) = 0, so drawing and touch check emptiness themselves.
        selected = Math.max(0, Math.min(selected, items.size() - 1));
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items = items;
        initWheel();
    }

    public List<String> getItems() {
        return items;
    }

    public void setInitPosition(int position) {
        selected = position;
        initWheel();
    }

    public int getSelectedItem() {
        return selected;
    }

    /**
     * The wheel stops at its first and last item instead of wrapping round.
     */
    public void setNotLoop() {
        // No redraw follows, so the change shows on the next draw or tap.
        loop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            // A release above the vertical middle steps back one item; at or below it steps
            // forward.
            int next = selected + (event.getY() < getHeight() / 2f ? -1 : 1);
            // Example with 5 items at 0 and an upper tap: looping gives (-1 + 5) % 5 = 4,
            // otherwise it clamps to 0, and the listener is told even when the index did not
            // change.
            selected = loop ? (next + items.size()) % items.size() : Math.max(0, Math.min(next, items.size() - 1));
            invalidate();
            if (listener != null) {
                listener.onItemSelected(selected);
            }
        }
        // Every event is consumed so the view receives the whole gesture up to ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows are spaced 1.6 times the text size.
        float line = paint.getTextSize() * 1.6f;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int offset = -1; offset <= 1; offset++) {
            // Without looping, neighbours past the ends give -1 or the list size and are skipped
            // by the range check; an empty list draws nothing.
            int index = loop && !items.isEmpty() ? (selected + offset + items.size()) % items.size() : selected + offset;
            if (index >= 0 && index < items.size()) {
                // Neighbours are drawn at alpha 110 of 255, the selected text fully opaque.
                paint.setAlpha(offset == 0 ? 255 : 110);
                // The selected text's baseline sits on the vertical centre.
                canvas.drawText(items.get(index), x, getHeight() / 2f + offset * line, paint);
            }
        }
    }
}
