/*
 * Base list adapter for grouped photo grids, where each row item of type T carries its own photo
 * list. setData builds one PhotoGridAdapter per item and also gathers every photo into one flat
 * list. Rows are counted and fetched from the item list, so the row at position i pairs with
 * getAdapter(i). Subclasses supply the row views.
 */
package com.nordenix.photo.ui.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nordenix.photo.bean.BasePhotosBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiGridAdapter<T extends BasePhotosBean> extends BaseAdapter {

    private List<T> items;
    private List<PhotoBean> photos = new ArrayList<>();
    private Context context;
    private List<PhotoGridAdapter> adapters = new ArrayList<>();
    private int showMoreCount;
    private PhotoGridAdapter.Mode mode;


    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PhotoGridAdapter getAdapter(int i) {
        return adapters.get(i);
    }

    /**
     * Rebuilds every child grid from scratch. In showMore mode each grid keeps at most
     * showMoreCount photos, so a day of 12 photos with a limit of 8 shows 8 cells.
     */
    public void setData(List<T> list) {
        this.items = list;
        adapters.clear();
        photos.clear();
        for (int i = 0; i < list.size(); i++) {
            List<PhotoBean> dayPhotoBeans = list.get(i).getPhotoList();
            PhotoGridAdapter adapter = new PhotoGridAdapter(getContext(), null);
            adapter.setMode(mode);
            if(mode == PhotoGridAdapter.Mode.showMore){
                adapter.setDataWithLimit(dayPhotoBeans,showMoreCount);
            }else{
                adapter.setData(dayPhotoBeans);
            }
            adapters.add(adapter);
            photos.addAll(dayPhotoBeans);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Out-of-range indexes and a null item list both yield null rather than throwing.
     */
    public T getItemAt(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
