/*
 * Shows a list of MenuInfo rows in a dialog fragment panel. Each row has an icon, a name and an
 * optional info line, under an optional title, and the tapped row is reported. Callers add items
 * and set the title and listener before calling showMenu. onCreateView installs the layout with
 * this object as its OnCreateView callback, and onCreateViewOk then sizes and centres the dialog
 * and binds an adapter over menuInfos. Each row is an Item panel that keeps its bound MenuInfo; on
 * click it passes that MenuInfo to the select listener and dismisses the dialog.
 */
package com.nordenix.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseListAdapter;
import com.nordenix.PanelView;
import com.nordenix.framework.R;

import java.util.ArrayList;

/**
 * Description :  列表选择的 Dialog (自动套 BaseDialogFragmentPanel)
 */

public class MenuChooserDialog extends BaseDialogFragmentPanel implements BaseDialogFragmentPanel.OnCreateView {

    private ListView listView;
    private TextView titleView;
    /**
     * Rows in insertion order, handed to the adapter in onCreateViewOk.
     */
    private ArrayList<MenuInfo> menuInfos = new ArrayList<>();
    private String title;
    private OnSelectItemListener selectListener;
    /**
     * Set by the Context constructor, or from the content view when left null; showMenu casts it
     * to FragmentActivity, so a plain Context fails there.
     */
    private Context context;
    private ListAdapter adapter;

    /**
     * Empty constructor leaves context null; onCreateViewOk then takes it from the content view.
     */
    public MenuChooserDialog() {
    }

    public MenuChooserDialog(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing this registers the dialog as the OnCreateView callback, which is where
        // onCreateViewOk comes from.
        this.setContentView(R.layout.common_menu_chooser_dialog, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void addItem(String name) {
        // Icon -1 means no icon and an empty info string hides the second line, so this row shows
        // only its name.
        this.menuInfos.add(new MenuInfo(-1, name, ""));
    }

    public void addInfo(MenuInfo info) {
        this.menuInfos.add(info);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreateViewOk(View contentView) {
        this.settWindowAnimations(-1);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Width ratio 0.8 of the available width.
        this.setDialogSizeRatio(0.8, -1.0);

        this.listView = (ListView) this.findViewById(R.id.list);
        this.listView.setDividerHeight(0);
        // Only the empty-constructor case reaches here with no context; the content view supplies
        // one.
        if (this.context == null) {
            this.context = contentView.getContext();
        }
        this.adapter = new ListAdapter(context, menuInfos);
        this.listView.setAdapter(adapter);

        this.titleView = (TextView) this.findViewById(R.id.titleTxt);
        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(this.title)) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.selectListener = listener;
    }

    public void showMenu() {
        // The context is cast to FragmentActivity to host the dialog.
        super.showDialog((FragmentActivity) context);
    }

    class ListAdapter extends BaseListAdapter<MenuInfo> {
        public ListAdapter(Context context, ArrayList<MenuInfo> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item = null;
            // Recycled rows reuse the Item stored in the view's tag; only new rows build one.
            if (convertView == null) {
                // Uses the dialog's context field, not the adapter's constructor argument.
                item = new Item(MenuChooserDialog.this.context);
                convertView = item.getContentView();
                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }
            item.bind(this.getItem(position));
            return convertView;
        }

    }

    class Item extends PanelView implements View.OnClickListener {
        private TextView nameView;
        private TextView infoView;
        private ImageView iconView;
        private Context context;
        private MenuInfo info;

        public Item(Context context) {
            super(context);
            this.context = context;
            this.setContentView(R.layout.common_menu_chooser_dialog_item);
            this.iconView = (ImageView) this.findViewById(R.id.icon_img);
            this.nameView = (TextView) this.findViewById(R.id.app_name_txt);
            this.infoView = (TextView) this.findViewById(R.id.app_name_info);
            this.getContentView().setOnClickListener(this);
        }

        public void bind(MenuInfo info) {
            this.info = info;
            // -1 hides the icon; any other value is loaded as an image resource.
            if (info.iconRes == -1) {
                this.iconView.setVisibility(View.GONE);
            } else {
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(info.iconRes);
            }

            // A drawable overrides the resource icon and shows the icon even when iconRes is -1.
            if (info.iconDrawable != null) {
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageDrawable(info.iconDrawable);
            }

            this.nameView.setText(info.name);
            // The empty default info hides the second line.
            if (info.info.isEmpty()) {
                this.infoView.setVisibility(View.GONE);
            } else {
                this.infoView.setVisibility(View.VISIBLE);
                this.infoView.setText(info.info);
            }
        }

        @Override
        public void onClick(View v) {
            if (MenuChooserDialog.this.selectListener != null) {
                MenuChooserDialog.this.selectListener.onItemSelected(info);
            }
            // The dialog is dismissed on any row click, even with no listener set.
            MenuChooserDialog.this.dismiss();
        }
    }

    public interface OnSelectItemListener {
        void onItemSelected(MenuInfo info);
    }

    public static class MenuInfo {
        /**
         * Defaults give a row with no icon, an empty name and no info line.
         */
        public int iconRes = -1;
        public String name = "";
        public Drawable iconDrawable;
        public String info = "";
        /**
         * Not read by this class; it travels with the MenuInfo back to the select listener.
         */
        public Object tag;

        public MenuInfo() {

        }

        public MenuInfo(int icon, String name, String info) {
            this.iconRes = icon;
            this.name = name;
            this.info = info;
        }
    }
}
