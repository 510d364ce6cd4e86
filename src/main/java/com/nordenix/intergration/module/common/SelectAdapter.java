/*
 * Abstract list adapter that keeps a selection flag for each position beside its data list,
 * leaving getView to subclasses. Flags are keyed by position index in a map, so removeItem shifts
 * later keys down to keep them aligned. setList drops all flags, while addList keeps them. Every
 * method that changes the data or a flag calls notifyDataSetChanged so rows redraw, except
 * removeItem, which leaves that call to the caller.
 */
package com.nordenix.intergration.module.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 需要用户选择的adapter
 */

public abstract class SelectAdapter<T> extends BaseListAdapter<T> {
    private Context mContext = null;
    private List<T> data = null;

    /**
     * A missing key means not selected; getSelect and getSelectItem treat absent and false alike.
     */
    private HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();


    public SelectAdapter(Context context, List<T> data) {
        super(context, data);
        this.mContext = context;
        this.data = data;
    }

    /**
     * 从列表中移除指定位置的item
     */
    public boolean removeItem(int position) {
        boolean result = false;
        // An out-of-range position leaves the data unchanged and returns false.
        if (data != null && position < data.size()) {
            data.remove(position);
            result = true;
        }
        selectedMap.remove(position);
        if (result) {
            // Worked example: with {0, 2, 3} selected, removing position 1 shifts 2 and 3 down,
            // giving {0, 1, 2}.
            HashMap<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
            for (Integer key : selectedMap.keySet()) {
                shifted.put(key > position ? key - 1 : key, selectedMap.get(key));
            }
            selectedMap = shifted;
        }
        return result;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Covers only positions 0 to getCount()-1; flags set earlier at higher positions stay in
        // the map.
        for (int index = 0; index < getCount(); index++) {
            selectedMap.put(index, true);
        }
        notifyDataSetChanged();
    }

    /**
     * 取消全部选定
     */
    public void invertAll() {
        for (int index = 0; index < getCount(); index++) {
            selectedMap.put(index, false);
        }
        notifyDataSetChanged();
    }

    /**
     * 获得选取状态
     */
    public boolean getSelect(int position) {
        // containsKey guards the unboxing, so an absent position reads as false.
        return selectedMap.containsKey(position) && selectedMap.get(position);
    }

    /**
     * 单一选定
     *
     * @param select   是否选定
     */
    public void setSingleSelect(int position, boolean select) {
        // Positions at or beyond getCount are ignored, but the views are still notified.
        if (position < getCount()) {
            // Clearing every flag first leaves at most one selected position.
            invertAll();
            selectedMap.put(position, select);
        }
        notifyDataSetChanged();
    }

    /**
     * 多选选定
     */
    public void setMultiSelect(int position, boolean select) {
        if (position < getCount()) {
            selectedMap.put(position, select);
        }
        notifyDataSetChanged();
    }

    public void toggleSelect(int position) {
        if (getSelect(position)) {
            setMultiSelect(position, false);
        } else {
            setMultiSelect(position, true);
        }
    }

    /**
     * 获取选定的元素
     */
    public List<T> getSelectItem() {
        List<T> selectedList = new ArrayList<>();
        for (int index = 0; index < getCount(); index++) {
            if (selectedMap.containsKey(index) && selectedMap.get(index)) {
                selectedList.add(getItem(index));
            }
        }
        return selectedList;
    }


    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setList(List<T> list) {
        data = list;
        // Old flags refer to positions in the replaced list, so they are dropped.
        selectedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Appended items take new positions with no flags, so they start unselected; when data is
     * null, the passed list is adopted as is.
     */
    public void addList(List<T> list) {
        if (null == data) {
            data = list;
        } else if (null != list) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return data;
    }

    public View inflate(int resource) {
        return LayoutInflater.from(mContext).inflate(resource, null);
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just its position, so it changes after removeItem.
        return position;
    }


}
