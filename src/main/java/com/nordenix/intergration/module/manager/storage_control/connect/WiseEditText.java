/*
 * Wraps the input connection the keyboard talks to. While a soft key listener is set, key events
 * sent by the keyboard go to that listener instead of the field. A one-character backspace sent as
 * a text deletion is first turned into DEL down and up events. With no listener, those converted
 * events reach the field as usual.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 输入框：设置了 setSoftKeyListener 时，软键盘的按键（包括删除）只交给该监听处理。
 */
public class WiseEditText extends EditText {
    private OnKeyListener softKeyListener;

    public WiseEditText(Context context) {
        super(context);
    }

    public void setSoftKeyListener(OnKeyListener softKeyListener) {
        this.softKeyListener = softKeyListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Passing true marks the wrapped connection as mutable.
        return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (softKeyListener != null) {
                    softKeyListener.onKey(WiseEditText.this, event.getKeyCode(), event);
                    // True is returned whatever the listener does, so the event never also reaches
                    // the field.
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Some keyboards delete with deleteSurroundingText(1, 0) instead of a DEL key.
                // Converting that case lets the listener see a backspace; other lengths pass
                // through unchanged.
                if (beforeLength == 1 && afterLength == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
