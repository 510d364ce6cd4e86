/*
 * Builds one row per GoodsBean inside this LinearLayout and keeps exactly one row selected,
 * tracked by goods id. setGoodsValueList inflates and appends the rows, indexes each in
 * goodsItemArray by id, then selects the first. A row click moves the check icon from the old
 * selection to the tapped row. getSelectGoodsId and getSelectedPrice read the current choice,
 * where an id of 0 means nothing has been selected yet.
 */
package com.nordenix.newversion.more.boxmgr.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.manager.GoodsBean;

import java.util.List;

public class GoodsListView extends LinearLayout {

    /**
     * Maps goods id to its row, so a selection change can reach the old and new rows directly. A
     * repeated id replaces the earlier entry.
     */
    private SparseArray<GoodsItemView> goodsItemArray;

    /**
     * 0 marks "no selection", and refreshSelectItem skips clearing an old row in that case.
     */
    private int selectedId;

    public GoodsListView(Context context) {
        super(context);
        initGoodsListView();
    }

    public GoodsListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGoodsListView();

    }

    public GoodsListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGoodsListView();
    }

    private void initGoodsListView() {
        this.goodsItemArray = new SparseArray<>();
        this.selectedId = 0;
    }

    /**
     * Clears the old row before checking the new one. Tapping the row that is already selected
     * clears it and then sets it again, so it stays checked.
     */
    private void refreshSelectItem(int goodsId) {
        if (this.selectedId != 0) this.goodsItemArray.get(this.selectedId).setIconChecked(false);
        this.goodsItemArray.get(goodsId).setIconChecked(true);
        this.selectedId = goodsId;
    }

    /**
     * Every row except the last shows its fun view. With three goods, indices 0 and 1 show it and
     * index 2 hides it. Rows are appended, so a second call adds to the rows already present.
     */
    public void setGoodsValueList(List<GoodsBean> goodsList) {
        for (int i = 0; i < goodsList.size(); i++) {
            boolean isLast = (i == goodsList.size() - 1);
            GoodsItemView itemView = new GoodsItemView(goodsList.get(i));
            addItemViewToList(itemView, isLast);
        }
        // The first goods in the list becomes the default selection.
        GoodsBean goodsBean = goodsList.get(0);
        refreshSelectItem(goodsBean.getId());
    }

    private void addItemViewToList(GoodsItemView itemView, boolean isLast) {
        // Registering the row by id before adding it lets a click on it find the row in
        // refreshSelectItem.
        goodsItemArray.put(itemView.getGoodsId(), itemView);
        addView(itemView.setFunVisible(isLast).getRootView());
    }

    private class GoodsItemView {

        private View rootView;
        private ImageView iconView;
        private View funView;

        private int price;
        private int goodsId;

        GoodsItemView(GoodsBean goodsBean) {
            this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.v3_upgrade_item_view, null);
            bindGoods(goodsBean);
            initViews();
        }

        /**
         * The info text puts the unit first and then the price divided by 100. A price of 1500
         * shows as "<unit>  ¥15.0". The raw integer is kept for getSelectedPrice.
         */
        private void bindGoods(GoodsBean goodsBean) {
            ((TextView) rootView.findViewById(R.id.v3_upgrade_item_title)).setText(goodsBean.getName());
            ((TextView) rootView.findViewById(R.id.v3_upgrade_item_info))
                    .setText(goodsBean.getUnit() + "  ¥" + goodsBean.getPrice() / 100f);
            this.price = goodsBean.getPrice();
            this.goodsId = goodsBean.getId();
        }

        private void initViews() {
            iconView = (ImageView) rootView.findViewById(R.id.v3_upgrade_item_icon);
            funView = rootView.findViewById(R.id.v3_upgrade_item_fun);
            // Each row's click selects its own goods id, captured from bindGoods, which runs
            // before initViews.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSelectItem(goodsId);
                }
            });
        }

        // The fun view is hidden for the last item
        GoodsItemView setFunVisible(boolean isLast) {
            this.funView.setVisibility(isLast ? GONE : VISIBLE);
            return this;
        }

        void setIconChecked(boolean checked) {
            // Resource 0 clears the image rather than showing an unchecked icon.
            this.iconView.setImageResource(checked ? R.mipmap.v3_ic_check_menu : 0);
        }

        View getRootView() {
            return rootView;
        }

        int getPrice() {
            return price;
        }

        int getGoodsId() {
            return goodsId;
        }
    }

    public int getSelectGoodsId() {
        return this.selectedId;
    }

    /**
     * Looks up the row of the current selection. Call it only after setGoodsValueList has selected
     * a row.
     */
    public int getSelectedPrice() {
        return this.goodsItemArray.get(this.selectedId).getPrice();
    }
}
