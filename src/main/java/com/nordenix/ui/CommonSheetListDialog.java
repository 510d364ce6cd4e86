/*
 * A dialog fragment that slides a titled list up from the bottom, where each row carries its own
 * click listener. Items are added before the dialog is shown. onCreateView hands the layout to the
 * base panel with this as its callback. onCreateViewOk sets size, animation and bottom gravity,
 * fills the title and binds the items to a ListView. Tapping a row dismisses the dialog, then
 * calls that row's listener with its text and value.
 */
package com.nordenix.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.framework.R;
import com.nordenix.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonSheetListDialog extends BaseDialogFragmentPanel implements AdapterView.OnItemClickListener, BaseDialogFragmentPanel.OnCreateView {
    private TextView titleView;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Items must be added before onCreateViewOk builds the adapter from this list.
     */
    private List<Item> items = new ArrayList<>();
    private String title;

    public CommonSheetListDialog() {
    }

    /**
     * A title that is null or empty hides the title view.
     */
    public CommonSheetListDialog(String title) {
        this.title = title;
    }

    /**
     * An iconRes of -1 hides the icon. The listener must not be null, because onItemClick calls it
     * without a check.
     */
    public void addItem(String text, String value, int iconRes, OnItemClickListener listener) {
        this.items.add(new Item(text, value, iconRes, listener));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.common_sheet_list_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewOk(View rootView) {
        // Size, animation and bottom gravity are set before the views are filled.
        setDialogSizeRatio(1, 0);
        settWindowAnimations(R.style.AnimDownInDownOut);
        setGravity(Gravity.BOTTOM);

        titleView = (TextView) findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        listView = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter(getContext(), this.items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the row's listener runs.
        this.dismiss();
        // The adapter was built on items, so position indexes that list directly.
        Item item = adapter.getItem(position);
        item.listener.onItemClick2(item.text, item.value);
    }

    public static class Item {
        String text;
        /**
         * value is passed to the listener but is never shown in the row.
         */
        String value;
        int iconRes;
        OnItemClickListener listener;

        public Item(String text, String value, int iconRes, OnItemClickListener listener) {
            this.text = text;
            this.value = value;
            this.iconRes = iconRes;
            this.listener = listener;
        }
    }

    public interface OnItemClickListener {
        void onItemClick2(String text, String value);
    }

    private class MyAdapter extends BaseListAdapter<Item> {


        public MyAdapter(Context context, List<Item> data) {
            super(context, data);
        }

        /**
         * On first inflate the holder is stored in the view's tag, and later calls reuse it from
         * the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext2()).inflate(R.layout.common_sheet_list_dialog_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.tv_text);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }
    }

    class ViewHolder {
        public TextView text;
        public ImageView icon;

        void bind(Item item) {
            // The row shows text. Both text and value are passed to the listener.
            this.text.setText(item.text);
            // Visibility is set on every bind, so a recycled row shows or hides its icon per item.
            if (item.iconRes == -1) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.iconRes);
            }
        }

    }


}
