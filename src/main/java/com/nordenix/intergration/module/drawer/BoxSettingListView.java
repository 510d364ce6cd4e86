/*
 * Shows a vertical list of settings rows inside a ListView inflated from v2_box_setting_list_view,
 * with each row described by an ItemData. Callers build rows with ItemDataBuilder and pass the
 * list to setList, and the inner adapter rebinds recycled row views through ItemViewHolder.bind.
 * The list is kept by reference, not copied, so later edits to it show only after the adapter is
 * notified again. Switch rows write their toggled state back into their ItemData, so that state
 * survives scrolling and view recycling.
 */
package com.nordenix.intergration.module.drawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.ui.CustomFrameLayout;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class BoxSettingListView extends LinearLayout {

    /**
     * Rows to display. It stays null until setList is called, and the adapter reports zero rows
     * while it is null.
     */
    private List<ItemData> dataList;
    private BoxListAdapter listAdapter;

    public BoxSettingListView(Context context) {
        super(context);
        initBoxSettingListView();
    }

    public BoxSettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBoxSettingListView();
    }

    public BoxSettingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBoxSettingListView();
    }

    /**
     * Every constructor ends here, so the layout is inflated as children of this view and
     * listAdapter exists before any setList call; setList relies on listAdapter being non-null.
     */
    private void initBoxSettingListView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_box_setting_list_view, this);
        initMainListView();
    }

    private void initMainListView() {
        ListView mainListView = findViewById(R.id.box_setting_main_list);
        listAdapter = new BoxListAdapter();
        mainListView.setAdapter(listAdapter);
    }

    /**
     * Passing null empties the list, because getCount then returns 0. Later changes to the same
     * list object need another setList call before they are drawn.
     */
    public void setList(List<ItemData> list) {
        dataList = list;
        listAdapter.notifyDataSetChanged();
    }

    private class BoxListAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id changes when rows are inserted or removed
            // before it.
            return position;
        }

        /**
         * Standard view recycling: a new row view gets its holder stored as the tag, and a
         * recycled one reuses that holder. In both cases bind then sets the row from the ItemData
         * at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.v2_box_setting_item_layout, parent, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.bind(dataList.get(position));
            return convertView;
        }

        private class ItemViewHolder {

            /**
             * Holds the alternative row bodies; bind passes the id of the body for the item's type
             * to showForeground.
             */
            private CustomFrameLayout frameLayout;
            private LinearLayout mainContainer;
            private LinearLayout normalContainer;
            private RelativeLayout customContainer;
            private TextView centerTitleView;
            private TextView notesView;
            private TextView titleView;
            private TextView infoView;
            private View clickView;
            private ImageView iconView;
            private ImageView arrowView;
            private View bottomLine;
            private View topLine;
            private SwitchButton switchButton;
            private Button centerButton;
            /**
             * Text colors of tv_info as inflated, captured once so rows without an info color can
             * fall back to them after a recycled view was tinted by an earlier row.
             */
            private ColorStateList defaultInfoColors;


            ItemViewHolder(View view) {
                frameLayout = view.findViewById(R.id.custom_framelayout);
                mainContainer = view.findViewById(R.id.ll_main_container);
                normalContainer = view.findViewById(R.id.ll_normal);
                customContainer = view.findViewById(R.id.rl_custom_container);
                centerTitleView = view.findViewById(R.id.tv_center_title);
                notesView = view.findViewById(R.id.tv_notes_title);
                titleView = view.findViewById(R.id.tv_title);
                infoView = view.findViewById(R.id.tv_info);
                defaultInfoColors = infoView.getTextColors();
                mainContainer = view.findViewById(R.id.ll_main_container);
                clickView = view.findViewById(R.id.iv_click);
                iconView = view.findViewById(R.id.iv_icon);
                arrowView = view.findViewById(R.id.iv_arrow);
                topLine = view.findViewById(R.id.top_line);
                bottomLine = view.findViewById(R.id.bottom_line);
                switchButton = view.findViewById(R.id.switch_btn);
                centerButton = view.findViewById(R.id.tv_center_button);
            }

            /**
             * Because views are recycled, each call must undo what an earlier bind on this view
             * set. For that reason the code below both sets and clears listeners, visibility and
             * colors rather than only setting them.
             */
            public void bind(final ItemData data) {
                switch (data.itemType) {
                    case NORMAL:
                        frameLayout.showForeground(R.id.ll_normal);
                        titleView.setText(data.title);
                        titleView.setTextColor(getResources().getColor(data.titleColorResId));
                        break;
                    case TITLE_CENTER:
                        frameLayout.showForeground(R.id.tv_center_title);
                        centerTitleView.setText(data.title);
                        centerTitleView.setTextColor(getResources().getColor(data.titleColorResId));
                        break;
                    case NOTES:
                        frameLayout.showForeground(R.id.tv_notes_title);
                        notesView.setText(data.title);
                        break;
                    case BUTTON:
                        frameLayout.showForeground(R.id.tv_center_button);
                        centerButton.setText(data.buttonInfo);
                        centerButton.setOnClickListener(data.onButtonClickListener);
                        break;
                    case CUSTOM:
                        frameLayout.showForeground(R.id.rl_custom_container);
                        customContainer.removeAllViews();
                        // The custom view is moved into this row. The container is emptied first,
                        // then every child of the view's current parent is removed, because
                        // Android rejects addView for a view that already has a parent.
                        ViewGroup viewParent = (ViewGroup) data.custom_view.getParent();
                        if (viewParent != null) {
                            viewParent.removeAllViews();
                        }
                        customContainer.addView(data.custom_view);
                        break;
                }
                // Info text is set for every item type, not only for NORMAL rows.
                infoView.setText(data.info);
                // Zero means no info color was set, so the layout's default color is restored.
                if (data.infoColorResId != 0) {
                    infoView.setTextColor(getResources().getColor(data.infoColorResId));
                } else {
                    infoView.setTextColor(defaultInfoColors);
                }

                // icon的点击
                if (data.iconResId != 0 && data.onIconClickListener != null) {
                    iconView.setVisibility(VISIBLE);
                    iconView.setImageResource(data.iconResId);
                    clickView.setOnClickListener(data.onIconClickListener);
                } else {
                    iconView.setVisibility(GONE);
                    clickView.setOnClickListener(null);
                }

                // 普通点击事件
                if (data.itemType == ItemData.ItemType.NORMAL) {
                    if (data.onClickListener != null) {
                        normalContainer.setOnClickListener(data.onClickListener);
                    } else {
                        // setOnClickListener(null) makes the view clickable again, so clickable is
                        // set false after it.
                        normalContainer.setClickable(false);
                        normalContainer.setOnClickListener(null);
                        normalContainer.setClickable(false);
                    }
                    centerTitleView.setOnClickListener(null);
                    centerTitleView.setClickable(false);
                } else {
                    if (data.onClickListener != null) {
                        centerTitleView.setOnClickListener(data.onClickListener);
                    } else {
                        centerTitleView.setOnClickListener(null);
                        centerTitleView.setClickable(false);
                    }
                    normalContainer.setOnClickListener(null);
                    normalContainer.setClickable(false);
                }

                // 上下划线
                topLine.setVisibility(data.topLine ? VISIBLE : GONE);
                topLine.setPadding(data.topLinePadding, 0, 0, 0);
                bottomLine.setVisibility(data.bottomLine ? VISIBLE : GONE);
                bottomLine.setPadding(data.bottomLinePadding, 0, 0, 0);


                // 箭头
                arrowView.setVisibility(data.hasArrow ? VISIBLE : GONE);

                // 开关按钮
                if (data.switchButtonChangeListener != null) {
                    switchButton.setVisibility(VISIBLE);
                    switchButton.setCheckedImmediately(data.switchOn);
                    // Touches are handled here instead of by the switch: returning true consumes
                    // every event, so the switch does not toggle on its own. On each ACTION_UP the
                    // stored state flips, the switch is set to it and the listener is told.
                    // Example: switchOn is false, the finger lifts, switchOn becomes true and
                    // onChange(true) runs.
                    switchButton.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                data.switchOn = !data.switchOn;
                                switchButton.setCheckedImmediately(data.switchOn);
                                // Checked again because the public field may have been set to null
                                // after this row was bound.
                                if (data.switchButtonChangeListener != null) {
                                    data.switchButtonChangeListener.onChange(data.switchOn);
                                }
                            }
                            return true;
                        }
                    });
                } else {
                    switchButton.setVisibility(GONE);
                    switchButton.setOnTouchListener(null);
                }

                // 设置padding
                mainContainer.setPadding(0, data.topPadding, 0, data.bottomPadding);
            }
        }
    }

    /**
     * Receives the new switch state after each tap on a switch row.
     */
    public interface SwitchButtonChangeListener {
        void onChange(boolean on);
    }

    /**
     * Public-field description of one row, read on every bind. The switchOn field is also written
     * by the switch touch handler, so the same ItemData object carries the live state.
     */
    public static class ItemData {

        public ItemType itemType;
        public String title = "";
        public int titleColorResId = R.color.color_1a1a1a;
        public String info = "";
        public int infoColorResId;
        /**
         * 0 hides the icon, and so does a null onIconClickListener.
         */
        public int iconResId;
        public View.OnClickListener onIconClickListener;
        public View.OnClickListener onClickListener;
        public View.OnClickListener onButtonClickListener;
        public String buttonInfo = "";
        @Px
        public int topPadding;
        @Px
        public int bottomPadding;
        @Px
        public int topLinePadding;
        @Px
        public int bottomLinePadding;
        public boolean hasArrow = false;
        public boolean topLine;
        public boolean bottomLine;
        public boolean switchOn;
        public SwitchButtonChangeListener switchButtonChangeListener;
        /**
         * Used only by CUSTOM rows and must be non-null for them, since bind reads its parent and
         * moves it into the row.
         */
        public View custom_view;

        /**
         * Copies every argument as given, so null strings passed here replace the empty-string
         * defaults of the fields.
         */
        public ItemData(ItemType itemType, String title, int titleColorResId, String info, int infoColorResId,
                        int iconResId, View.OnClickListener onIconClickListener, View.OnClickListener onClickListener, View.OnClickListener onButtonClickListener,
                        @Px int topPadding, @Px int bottomPadding, @Px int topLinePadding, @Px int bottomLinePadding,
                        boolean hasArrow, boolean topLine, boolean bottomLine, SwitchButtonChangeListener switchButtonChangeListener, boolean switchOn,
                        String buttonInfo, View custom_view) {
            this.itemType = itemType;
            this.title = title;
            this.titleColorResId = titleColorResId;
            this.info = info;
            this.infoColorResId = infoColorResId;
            this.iconResId = iconResId;
            this.onIconClickListener = onIconClickListener;
            this.onClickListener = onClickListener;
            this.onButtonClickListener = onButtonClickListener;
            this.topPadding = topPadding;
            this.bottomPadding = bottomPadding;
            this.topLinePadding = topLinePadding;
            this.bottomLinePadding = bottomLinePadding;
            this.hasArrow = hasArrow;
            this.topLine = topLine;
            this.bottomLine = bottomLine;
            this.switchButtonChangeListener = switchButtonChangeListener;
            this.switchOn = switchOn;
            this.buttonInfo = buttonInfo;
            this.custom_view = custom_view;
        }

        /**
         * Chooses which row body bind brings forward and whether onClickListener goes on the
         * normal container or on the centered title.
         */
        public enum ItemType {
            CUSTOM, NORMAL, TITLE_CENTER, BUTTON, MORE, NOTES,
        }
    }

    /**
     * Defaults for setters that are not called: NORMAL type, the same default title color as
     * ItemData, null strings, null listeners and custom view, and zero or false for the rest. Each
     * setter returns the builder for chaining. Each createItemData call makes a new ItemData from
     * the current values.
     */
    public static class ItemDataBuilder {
        private ItemData.ItemType itemType = ItemData.ItemType.NORMAL;
        private String title;
        private int titleColorResId = R.color.color_1a1a1a;
        private String info;
        private int infoColorResId;
        private int iconResId;
        private View.OnClickListener onIconClickListener;
        private View.OnClickListener onClickListener;
        private View.OnClickListener onButtonClickListener;
        private int topPadding;
        private int bottomPadding;
        private int topLinePadding;
        private int bottomLinePadding;
        private boolean hasArrow;
        private boolean topLine;
        private boolean bottomLine;
        private boolean switchOn;
        private SwitchButtonChangeListener switchButtonChangeListener;
        private String buttonInfo;
        private View custom_view;

        public ItemDataBuilder setItemType(ItemData.ItemType itemType) {
            this.itemType = itemType;
            return this;
        }

        public ItemDataBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ItemDataBuilder setTitleColorResId(int titleColorResId) {
            this.titleColorResId = titleColorResId;
            return this;
        }

        public ItemDataBuilder setInfo(String info) {
            this.info = info;
            return this;
        }

        public ItemDataBuilder setInfoColorResId(int infoColorResId) {
            this.infoColorResId = infoColorResId;
            return this;
        }

        public ItemDataBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public ItemDataBuilder setOnIconClickListener(View.OnClickListener onIconClickListener) {
            this.onIconClickListener = onIconClickListener;
            return this;
        }

        public ItemDataBuilder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public ItemDataBuilder setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
            this.onButtonClickListener = onButtonClickListener;
            return this;
        }

        public ItemDataBuilder setTopPadding(@Px int topPadding) {
            this.topPadding = topPadding;
            return this;
        }

        public ItemDataBuilder setBottomPadding(@Px int bottomPadding) {
            this.bottomPadding = bottomPadding;
            return this;
        }

        public ItemDataBuilder setTopLinePadding(@Px int topLinePadding) {
            this.topLinePadding = topLinePadding;
            return this;
        }

        public ItemDataBuilder setBottomLinePadding(@Px int bottomLinePadding) {
            this.bottomLinePadding = bottomLinePadding;
            return this;
        }

        public ItemDataBuilder setHasArrow(boolean hasArrow) {
            this.hasArrow = hasArrow;
            return this;
        }

        public ItemDataBuilder setTopLine(boolean topLine) {
            this.topLine = topLine;
            return this;
        }

        public ItemDataBuilder setBottomLine(boolean bottomLine) {
            this.bottomLine = bottomLine;
            return this;
        }

        public ItemDataBuilder setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
            return this;
        }

        public ItemDataBuilder setButtonInfo(String buttonInfo) {
            this.buttonInfo = buttonInfo;
            return this;
        }

        public ItemDataBuilder setSwitchButtonChangeListener(SwitchButtonChangeListener switchButtonChangeListener) {
            this.switchButtonChangeListener = switchButtonChangeListener;
            return this;
        }

        public ItemDataBuilder setCustom_view(View custom_view) {
            this.custom_view = custom_view;
            return this;
        }

        public ItemData createItemData() {
            return new ItemData(itemType, title, titleColorResId, info, infoColorResId, iconResId, onIconClickListener,
                    onClickListener, onButtonClickListener, topPadding, bottomPadding, topLinePadding, bottomLinePadding,
                    hasArrow, topLine, bottomLine, switchButtonChangeListener, switchOn, buttonInfo, custom_view);
        }
    }
}
