/*
 * Builds a bottom-sheet dialog that lists tappable rows, with an optional text title and extra
 * header views. Callers chain addItem, setTitle, addTitleView and setOnItemClickListener, then
 * call create(). create() inflates the layout, moves the header views in, binds the rows through
 * an inner RecyclerView adapter and opens the sheet expanded. The adapter reads the builder's
 * items list when it binds. Each row click dismisses whatever dialog the dialog field holds, then
 * passes the row's id and text to the listener. The title and the two cancel flags are applied
 * only inside create(), so setting them afterwards affects only dialogs created later.
 */
package com.nordenix.ui;

import android.app.Activity;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.framework.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetListDialogBuilder {
    private Activity activity;
    /**
     * Empty means no title: create() hides the title TextView when this is empty, and also when it
     * is null.
     */
    private String title = "";
    /**
     * Header views are kept in the order they were added, and create() appends them to the title
     * container in that same order.
     */
    private List<View> titleViews = new ArrayList<>();
    /**
     * Holds the dialog from the most recent create() call. Row click handlers read it when the
     * click happens, so they dismiss whatever dialog this refers to at that moment.
     */
    private CustomBottomSheetDialog dialog;
    private OnItemClickListener listener;
    private List<Item> items = new ArrayList<>();
    /**
     * Both flags default to true and are passed to the dialog only in create().
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public BottomSheetListDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * This is the full form. The shorter overloads fill in showLine false, padding 0, id 0 and
     * iconRes -1, and -1 hides the icon.
     */
    public BottomSheetListDialogBuilder addItem(int id, String text, int iconRes, boolean showLine, int lineLeftPadding) {
        items.add(new Item(id, text, iconRes, showLine, lineLeftPadding));
        return this;
    }

    public BottomSheetListDialogBuilder addItem(int id, String text, int iconRes) {
        return addItem(id, text, iconRes, false, 0);
    }

    /**
     * The id defaults to 0, so every row added this way reports id 0 to the listener and can only
     * be told apart by its text.
     */
    public BottomSheetListDialogBuilder addItem(String text, int iconRes) {
        return addItem(0, text, iconRes);
    }

    /**
     * An iconRes of -1 is the value the view holder treats as no icon.
     */
    public BottomSheetListDialogBuilder addItem(int id, String text) {
        return addItem(id, text, -1);
    }

    public BottomSheetListDialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomSheetListDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomSheetListDialogBuilder addTitleView(View view) {
        titleViews.add(view);
        return this;
    }

    /**
     * Each call builds a new dialog and replaces the dialog field. The dialog is returned without
     * being shown, so the caller still has to call show().
     */
    public BottomSheetDialog create() {
        dialog = new CustomBottomSheetDialog(activity);
        View rootView = View.inflate(activity, R.layout.bottom_sheet_list_dialog, null);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        // TextUtils.isEmpty is true for both null and "", so setTitle(null) also hides the title.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        LinearLayout ll_title_container = (LinearLayout) rootView.findViewById(R.id.ll_title_container);
        // A title view already attached to another parent is detached from it first, so calling
        // create() again moves the title views into the new dialog.
        for (View v : titleViews) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            ll_title_container.addView(v);
        }

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        MyAdapter adapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        dialog.setContentView(rootView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // After setContentView, rootView sits inside the dialog's bottom-sheet container, and
        // BottomSheetBehavior.from needs that parent to carry the behavior. STATE_EXPANDED opens
        // the sheet fully instead of at its peek height.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        return dialog;
    }

    /**
     * Holds the plain data for one row. Its fields are package-private and the view holder reads
     * them directly.
     */
    public static class Item {
        int id;
        String text;
        int iconRes;
        boolean showBottomLine;
        /**
         * Used as the divider's left padding, so a value of 16 insets the divider by 16 px from
         * the left edge.
         */
        int paddingLeft;

        public Item(int id, String text, int iconRes, boolean showLine, int lineLeftPadding) {
            this.id = id;
            this.text = text;
            this.iconRes = iconRes;
            this.showBottomLine = showLine;
            this.paddingLeft = lineLeftPadding;
        }


    }

    /**
     * The class is not static, so the click handler can reach the builder's dialog and listener
     * fields.
     */
    private class ViewHolder extends BaseRecyclerViewHolder {
        public TextView text;
        public RelativeLayout bottomLine;
        public ImageView icon;

        public ViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            this.text = (TextView) itemView.findViewById(R.id.tv_text);
            this.bottomLine = (RelativeLayout) itemView.findViewById(R.id.bottom_line);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }


        void bind(Item item) {
            this.text.setText(item.text);
            // Visibility is set on every bind, so a recycled holder that hid its icon shows it
            // again for a later item that has an icon.
            if (item.iconRes == -1) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.iconRes);
            }
            // A new listener is set on every bind, so a recycled holder reports the item it
            // currently shows. The dialog is dismissed before the listener runs.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) dialog.dismiss();
                    if (listener != null) listener.onItemClick(item.id, item.text);
                }
            });
            // The divider's visibility and padding are also set on every bind, so values from an
            // earlier item never carry over to a recycled row.
            this.bottomLine.setVisibility(item.showBottomLine ? View.VISIBLE : View.GONE);
            this.bottomLine.setPadding(item.paddingLeft, 0, 0, 0);

        }

    }


    public interface OnItemClickListener {
        /**
         * Receives the id and text of the row that was clicked.
         */
        void onItemClick(int id, String text);
    }

    /**
     * Uses a single view type. The RecyclerView callbacks hand the work to the two helper methods
     * below.
     */
    private class MyAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.bottom_sheet_list_dialog_item);
        }

        public void bindItemViewHolder(ViewHolder holder, int position) {
            // The position indexes items directly, which matches the count that getItemCount
            // reports from items.size().
            Item item = items.get(position);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }


}
