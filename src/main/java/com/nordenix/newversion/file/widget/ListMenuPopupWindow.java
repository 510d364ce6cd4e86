/*
 * Drop-down menu built from groups of rows: each MenuListHolder owns an ordered list of MenuItem2
 * rows, and the popup lays out the groups in the order they were added. Every row is tagged with
 * itself, so one shared click handler can report the clicked row's group index and item index to
 * OnMenuListClickListener. A static lookup of rows by item index, shared by every holder, lets
 * setSelectIndex move a marker icon from one row to another. The constructor resets that lookup,
 * so the popup must be created before any holder adds rows.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListMenuPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Groups keyed by their index; a HashMap keeps no order, hence indexList.
     */
    private HashMap<Integer, MenuListHolder> holderArrayMap;
    private ArrayList<Integer> indexList;//记录各 MenuListHolder 的添加顺序
    private OnMenuListClickListener menuListClickListener;

    public ListMenuPopupWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.my_menu_list, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On some platform versions PopupWindow only closes on outside touches when it has a
        // background, hence the empty drawable.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setTouchable(true);
        // Creates the shared lookup anew, dropping rows from any earlier popup; addMenuItem called
        // before this point finds it null.
        MenuListHolder.menuItemSparseArray = new SparseArray<>();
        holderArrayMap = new HashMap<>();
        indexList = new ArrayList<>();
    }

    public ListMenuPopupWindow addMenuListHolder(MenuListHolder holder) {
        holderArrayMap.put(holder.holderIndex, holder);
        indexList.add(holder.holderIndex);
        return this;
    }

    public HashMap<Integer, MenuListHolder> getHolderArrayMap() {
        return holderArrayMap;
    }

    private void showMenu() {

        LinearLayout layout = (LinearLayout) getContentView().findViewById(R.id.content);
        for (int index : indexList) {
            // Rows are put into the layout only here, on showing, and each gets this popup as its
            // click handler.
            for (MenuItem2 menuItem : holderArrayMap.get(index).fileMenuItemArrayList) {
                menuItem.contentView.setOnClickListener(this);
                layout.addView(menuItem.contentView);
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showMenu();
    }

    @Override
    public void onClick(View v) {
        if (menuListClickListener != null) {
            // The tag was set to the row itself in setLabel, so both indices come straight from
            // the clicked row.
            menuListClickListener.onMenuClick(((MenuItem2) v.getTag()).holderIndex, ((MenuItem2) v.getTag()).itemIndex);
        }

    }

    public ListMenuPopupWindow setMenuListClickListener(OnMenuListClickListener menuListClickListener) {
        this.menuListClickListener = menuListClickListener;
        return this;
    }

    private static class MenuItem2 extends PanelView {

        private TextView label;

        private ImageView icon;
        private View funView;


        int holderIndex;
        int itemIndex;

        MenuItem2(Context context, int holderIndex, int itemIndex) {
            super(context);

            setContentView(R.layout.v3_file_menu_popup_window);
            icon = ((ImageView) findViewById(R.id.v3_file_menu_image));
            label = ((TextView) findViewById(R.id.v3_file_menu_text));
            funView = findViewById(R.id.v3_bottom_fun_view);
            this.holderIndex = holderIndex;
            this.itemIndex = itemIndex;
        }

        void setLabel(String labelText, boolean isFun) {
            funView.setVisibility(isFun ? View.VISIBLE : View.GONE);
            label.setText(labelText);
            // contentView comes from PanelView; tagging it with the row is what onClick relies on.
            contentView.setTag(this);
        }

        void setIconVisible(boolean isVisible) {
            icon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public static class MenuListHolder {
        /**
         * Keyed by itemIndex alone across every holder, so a later row with the same itemIndex
         * replaces the earlier one in this lookup.
         */
        private static SparseArray<MenuItem2> menuItemSparseArray;
        private int holderIndex;
        private ArrayList<MenuItem2> fileMenuItemArrayList = new ArrayList<>();
        private MenuItem2 selectItem = null;//默认无选择
        private Context context;

        public MenuListHolder(Context context, int holderIndex) {
            this.holderIndex = holderIndex;
            this.context = context;
        }

        public MenuListHolder addMenuItem(int itemIndex, String labelText, boolean isFun) {
            MenuItem2 item = new MenuItem2(context, holderIndex, itemIndex);
            item.setLabel(labelText, isFun);
            menuItemSparseArray.put(itemIndex, item);
            fileMenuItemArrayList.add(item);
            return this;
        }

        public MenuListHolder addMenuItem(int itemIndex, String labelText) {
            MenuItem2 item = new MenuItem2(context, holderIndex, itemIndex);
            item.setLabel(labelText, false);
            menuItemSparseArray.put(itemIndex, item);
            fileMenuItemArrayList.add(item);
            return this;
        }

        /**
         * itemIndex must already have been added; the icon is hidden on the old selection before
         * it is shown on the new one, and nothing changes if that row is already selected.
         */
        public MenuListHolder setSelectIndex(int itemIndex) {
            if (selectItem == null) {
                selectItem = menuItemSparseArray.get(itemIndex);
                selectItem.setIconVisible(true);
            } else if (selectItem.itemIndex != itemIndex) {
                selectItem.setIconVisible(false);
                selectItem = menuItemSparseArray.get(itemIndex);
                selectItem.setIconVisible(true);
            }
            return this;
        }
    }

    public interface OnMenuListClickListener {
        void onMenuClick(int holderIndex, int itemIndex);
    }
}
