/*
 * List adapter that tracks selected positions in a map from position to flag, kept apart from the
 * item list. Selection is by index rather than by item, so setData clears the map, and a missing
 * key counts as unselected. Every mutator ends with notifyDataSetChanged so the views repaint
 * their marks.
 */
package com.nordenix.photo.ui.common.adapter;

import android.content.Context;

import com.nordenix.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SelectAdapter<T> extends BaseListAdapter<T> {

    private Context context = null;
    private List<T> items = null;
    private HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();

    public SelectAdapter(Context context, List<T> items) {
        super(context, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Marks every current position true. Items later supplied through setData start unselected
     * because the map is cleared.
     */
    public void selectAll() {
        for (int i = 0; i < getCount(); i++) {
            selectionMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < getCount(); i++) {
            selectionMap.put(i, false);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int item) {
        return selectionMap.containsKey(item) && selectionMap.get(item);
    }

    /**
     * Single selection: clears every flag first, then sets this one. An index beyond the list only
     * triggers a repaint.
     */
    public void setSelected(int item, boolean selected) {
        if (item < getCount()) {
            deselectAll();
            selectionMap.put(item, selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Changes one flag and leaves the others as they are, unlike setSelected.
     */
    public void updateSelected(int item, boolean selected) {
        if (item < getCount()) {
            selectionMap.put(item, selected);
        }
        notifyDataSetChanged();
    }

    public void toggleSelected(int item) {
        if (isSelected(item)) {
            updateSelected(item, false);
        } else {
            updateSelected(item, true);
        }
    }

    /**
     * Walks positions in list order, so the result follows display order: flags set at 4 and then
     * 1 return item 1 before item 4.
     */
    public List<T> getSelectedItems() {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < getCount(); i++) {
            if (selectionMap.containsKey(i) && selectionMap.get(i)) {
                list.add(getItem(i));
            }
        }
        return list;
    }

    public void setData(List<T> items) {
        this.items = items;
        selectionMap.clear();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
