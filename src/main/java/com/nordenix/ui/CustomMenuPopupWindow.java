/*
 * Shows a wrap-content popup menu of text rows inside a menu layout. addItem collects rows.
 * showAsDropDown opens the popup and then attaches each row to the layout's content container,
 * routing its clicks back here. Each row view carries its CustomMenuItem as a tag, so onClick can
 * read the row's text, pass it to the registered listener and dismiss. Rows added while the popup
 * is open appear only on the next showAsDropDown.
 */
package com.nordenix.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.framework.R;

import java.util.ArrayList;

/**
 * Description :  样式随意的 PopupWindow
 */

public class CustomMenuPopupWindow extends PopupWindow implements View.OnClickListener{

    private Context context;
    /**
     * Rows in insertion order; the same row views are reused every time the popup is shown.
     */
    private ArrayList<CustomMenuItem> items = new ArrayList<>();
    private LinearLayout contentLayout;
    private OnMenuItemClickListener listener;

    public CustomMenuPopupWindow(Context context) {
        super();
        this.context = context;
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        this.setContentView(inflater.inflate(R.layout.my_menu_list, null));

        // Setting a background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setTouchable(true);
    }

    public void addItem(String text) {
        // Icon resource 0 makes CustomMenuItem hide its icon, so rows added here are text only.
        CustomMenuItem item = new CustomMenuItem(context, 0, text);
        items.add(item);
    }

    /**
     * Runs on every showAsDropDown; each item view is detached from the layout before being added
     * again.
     */
    private void bindItemViews() {
        contentLayout = (LinearLayout) getContentView().findViewById(R.id.content);
        for (CustomMenuItem item : this.items) {
            contentLayout.removeView(item.getContentView());
            contentLayout.addView(item.getContentView());
            item.getContentView().setOnClickListener(this);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click neither reports the row nor dismisses the popup.
        if(listener != null){
            // The tag holds the row's CustomMenuItem, set in its constructor. Its private text
            // field is readable here because the nested class belongs to this class.
            CustomMenuItem tag = (CustomMenuItem) v.getTag();
            listener.onItemClick(tag.text);
            this.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The popup is shown first and the rows are bound afterwards, so rows added with addItem
        // become visible here.
        super.showAsDropDown(anchor);
        bindItemViews();
    }

    public static interface OnMenuItemClickListener{
        void onItemClick(String name);
    }

    public static class CustomMenuItem extends PanelView {

        private int iconRes;
        private String text;

        public CustomMenuItem(Context context, int iconRes, String text) {
            super(context);
            this.iconRes = iconRes;
            this.text = text;
            this.setContentView(R.layout.my_menu_list_item);
            ImageView icon = (ImageView) this.findViewById(R.id.icon);
            TextView textView = (TextView) this.findViewById(R.id.text);

            if (iconRes <= 0) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setImageResource(iconRes);
            }
            textView.setText(text);

            // The tag lets the single shared click handler map a clicked view back to this item
            // and its text.
            getContentView().setTag(this);
        }
    }
}
