/*
 * Binds a list of PopBean entries to menu rows that use a view-holder pattern. Each row shows its
 * enum's icon and title and an optional divider. A row is either clickable, reported through
 * OnItemClickListener, or holds a switch whose changes go through OnSwitchClickedListener, and
 * both callbacks report the row's list position. Because rows are recycled, getView sets click and
 * switch state again on every bind.
 */
package com.nordenix.file.widget.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * Description 分组式列表Adapter
 */

public class GroupedListAdapter extends BaseAdapter {

    private Context context;
    OnSwitchClickedListener switchListener;
    private List<PopBean> items;
    private LayoutInflater inflater;

    /**
     * Leaves the list and inflater null; getCount then reports 0, and getView returns before it
     * uses the inflater.
     */
    public GroupedListAdapter() {
    }

    public GroupedListAdapter(Context context, List<PopBean> data) {
        this.context = context;
        this.items = data;
        inflater = LayoutInflater.from(context);
    }

    public void setSwitchClickedListener(OnSwitchClickedListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface OnSwitchClickedListener {
        void onSwitchClicked(CompoundButton view, boolean isChecked, int position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, not as an error.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the row id, so ids are only stable while the list order does
        // not change.
        return position;
    }

    /**
     * Caches the row's child views in the root view's tag, so recycled rows skip the findViewById
     * calls.
     */
    private class ViewHolder {
        View root;
        ImageView icon;
        TextView title;
        ImageView extraImage;
        SwitchButton switchButton;
        View divider;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Returns null with no view for a null list or a position past the end.
        if (null == items || items.size() <= position) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fl_groupeditem_listview_item, null);
            holder = new ViewHolder();
            holder.root = convertView;
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.extraImage = (ImageView) convertView.findViewById(R.id.image);
            holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switch_btn);
            holder.divider = convertView.findViewById(R.id.listview_viewline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PopBean item = items.get(position);
        // Icon and label come from the bean's GroupedItemEnum constant, so a bean with a null item
        // throws here.
        holder.icon.setImageResource(item.getItem().iconResId);
        holder.title.setText(item.getItem().title);
        // The listener is set again on every bind because a recycled row may have been bound to
        // another position; position is final so each listener reports the row it was bound for.
        if (!item.isSwitchable()) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
        } else {
            // On a switch row the row itself is made non-clickable and its click listener is
            // removed, so only the switch responds to the user.
            holder.root.setBackgroundDrawable(new ColorDrawable());
            holder.root.setOnClickListener(null);
            holder.root.setClickable(false);
        }
        if (item.isSwitchable()) {
            holder.switchButton.setVisibility(View.VISIBLE);
            // The switch shows the bean's checked value, and toggling it does not write back to
            // the bean, so binding the row again restores the bean's value.
            holder.switchButton.setOnCheckedChangeListener(null);
            holder.switchButton.setCheckedImmediately(item.isChecked());
            holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (switchListener != null) {
                        switchListener.onSwitchClicked(buttonView, isChecked, position);
                    }
                }
            });
        } else {
            holder.switchButton.setVisibility(View.GONE);
        }

        // Each bean decides its own divider, and it is set both ways because a recycled row may
        // keep the other state.
        if (!item.isShowDivider()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Read when a row is tapped rather than when it is bound, so a listener set after binding
     * still receives clicks.
     */
    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
