/*
 * Base list adapter that serves items from a list it holds by reference and treats a null list as
 * empty; subclasses supply getView.
 */
package com.nordenix;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context context = null;
    private List<T> items = null;

    public BaseListAdapter(Context context, List<T> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show after the next
     * notifyDataSetChanged.
     */
    public void setItems(List<T> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems(){
        return items;
    }
    
    public  void setItemsAndRefresh(List<T> items,boolean force){
    	this.items = items;
        notifyDataSetChanged();
    }

    public Context getContext2(){
        return context;
    }

    @Override
    public boolean isEmpty(){
        return items == null || items.isEmpty();
    }

    @Override
    public int getCount(){
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position){
        // Out-of-range positions and a null list give null instead of an exception.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position){
        // The position doubles as the id, so ids are not stable across changes.
        return position;
    }

    
}
