package com.nordenix.photo.ui.main.album.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.photo.widget.PhotoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A photo grid under section headers: a header fills a row, each photo is a PhotoItem cell. In
 * select mode a tap selects or unselects a photo; out of it a tap opens the photo viewer and a
 * long press selects the photo and enters select mode. The listener hears mode
 * changes and the selected count. Subclasses say which positions are headers and what they show.
 */
public abstract class SectionPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_PHOTO = 1;

    private boolean selectMode;
    /**
     * By identity, as the section lists hold each photo once.
     */
    private Set<PhotoBean> selected = Collections.newSetFromMap(new IdentityHashMap<PhotoBean, Boolean>());
    private OnSelectChangeListener selectChangeListener;

    protected SectionPhotoAdapter(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public abstract boolean isSection(int position);

    protected abstract String getSectionTitle(int position);

    protected abstract PhotoBean getPhoto(int position);

    /**
     * Every photo in display order, for the viewer to page through.
     */
    protected abstract List<PhotoBean> getPhotos();

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode drops the selection; a change of mode is told to the listener.
     */
    public void setSelectMode(boolean selectMode) {
        if (!selectMode) {
            selected.clear();
        }
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            if (selectChangeListener != null) {
                selectChangeListener.onSelectModeChanged(selectMode);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The selected photos in display order.
     */
    public ArrayList<PhotoBean> getSelectedPhotos() {
        ArrayList<PhotoBean> list = new ArrayList<>();
        for (PhotoBean photo : getPhotos()) {
            if (selected.contains(photo)) {
                list.add(photo);
            }
        }
        return list;
    }

    /**
     * Drops photos that are no longer shown from the selection.
     */
    protected void forget(List<PhotoBean> photos) {
        selected.removeAll(photos);
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? TYPE_SECTION : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_SECTION ? new TextView(parent.getContext()) : new PhotoItem(parent.getContext());
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSection(position)) {
            ((TextView) holder.itemView).setText(getSectionTitle(position));
            return;
        }
        final PhotoBean photo = getPhoto(position);
        final PhotoItem item = (PhotoItem) holder.itemView;
        item.setData(photo);
        if (selectMode) {
            item.setSelect(selected.contains(photo));
        } else {
            item.hideSelect();
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    if (!selected.remove(photo)) {
                        selected.add(photo);
                    }
                    item.setSelect(selected.contains(photo));
                    if (selectChangeListener != null) {
                        selectChangeListener.onItemSelected(selected.size());
                    }
                } else {
                    UIShowPhoto.showPhotoDisplay(v.getContext(), v, null, photo, getPhotos(), null, UIShowPhotoBottomMenu.FromType.FROM_LIBRARY, false);
                }
            }
        });
        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selectMode) {
                    selected.add(photo);
                    setSelectMode(true);
                    if (selectChangeListener != null) {
                        selectChangeListener.onItemSelected(selected.size());
                    }
                }
                return true;
            }
        });
    }
}
