/*
 * The section index bar beside a file list. It hands a touched section, plain or image, to the
 * listener set through setOnTouchSectionListener.
 */
package com.nordenix.file.third.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nordenix.file.third.sidebar.sections.EasyImageSection;
import com.nordenix.file.third.sidebar.sections.EasySection;

public class EasyRecyclerViewSidebar extends View {

    private OnTouchSectionListener onTouchSectionListener;

    public EasyRecyclerViewSidebar(Context context) {
        super(context);
    }

    public EasyRecyclerViewSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchSectionListener(OnTouchSectionListener listener) {
        this.onTouchSectionListener = listener;
    }

    public interface OnTouchSectionListener {
        void onTouchImageSection(int position, EasyImageSection section);

        void onTouchSection(int position, EasySection section);
    }
}
