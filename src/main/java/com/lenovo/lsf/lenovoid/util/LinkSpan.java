/*
 * A clickable text span drawn in a caller-given color, without underline, on a light background,
 * that forwards clicks to an optional listener.
 */
package com.lenovo.lsf.lenovoid.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A class that defines ClickableSpan style
 */
public final class LinkSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    public String color;

    public LinkSpan(View.OnClickListener listener, String color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so color must
        // hold a value such as "#RRGGBB".
        ds.setColor(Color.parseColor(color));
        ds.setUnderlineText(false);
        ds.bgColor = Color.parseColor("#fafafa");
    }

    @Override
    public final void onClick(View widget) {
        // A null listener makes clicks a no-op.
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
