/*
 * A TextView that draws its text through its own centered StaticLayout instead of the standard
 * text drawing. The layout is rebuilt whenever the size or the text changes. It is also rebuilt at
 * draw time if the text color or text size no longer match the stored paint.
 */
package com.nordenix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class CenterTextView extends AppCompatTextView {
    /**
     * Its width is taken from getWidth() when it is built. A build that runs before the view has
     * been laid out uses width 0, and onSizeChanged later replaces it.
     */
    private StaticLayout layout;

    public CenterTextView(Context context) {
        super(context);
    }

    public CenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateLayout();
    }

    private void updateLayout() {
        // The fresh paint copies only the text size and color from the view, so other TextView
        // paint settings are not carried into the layout.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        layout = new StaticLayout(getText(), paint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This catches color or size changes that did not come through setText or a size change.
        if (layout.getPaint().getColor() != getCurrentTextColor() || layout.getPaint().getTextSize() != getTextSize()) {
            updateLayout();
        }
        // super.onDraw is not called, so this layout is the only thing drawn.
        layout.draw(canvas);
    }
}
