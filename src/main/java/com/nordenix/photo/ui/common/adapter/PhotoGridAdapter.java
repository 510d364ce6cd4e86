/*
 * Grid adapter that renders PhotoBean items as PhotoItem cells and changes its behaviour by
 * Mode. In display and showMore modes the selection mark is hidden and a tap opens the photo
 * viewer. In the select modes a tap toggles the selection kept by SelectAdapter and reports the
 * new count. A long press outside selectMulti selects the pressed cell and switches the whole grid
 * to selectMulti. showMore shows a truncated list whose last cell opens the viewer over the full
 * list.
 */
package com.nordenix.photo.ui.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.photo.widget.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends SelectAdapter<PhotoBean> {

    OnPhotoItemClickListener itemClickListener;
    OnSelectChangeListener selectChangeListener;
    AlbumBean album;
    Mode mode = Mode.display;
    List<PhotoBean> photos;
    /**
     * Stays -1 until setDataWithLimit stores the cap, which is later used to compute the
     * hidden-photo count.
     */
    private int showMoreLimit = -1;

    public PhotoGridAdapter(Context context, List<PhotoBean> photos) {
        super(context, photos);
    }

    @Override
    public void setData(List<PhotoBean> photos) {
        super.setData(photos);
    }

    /**
     * Keeps the full list in photos but hands the base adapter a copy of the first limit items, so
     * 20 photos with a limit of 9 show 9 cells. The copy is needed because subList returns a view
     * backed by the full list. Goes through setData, which clears any selection.
     */
    public void setDataWithLimit(List<PhotoBean> photos, int limit) {
        this.showMoreLimit = limit;
        this.photos = photos;
        if (photos.size() > limit) {
            List<PhotoBean> beans = new ArrayList<PhotoBean>();
            beans.addAll(photos.subList(0,limit));
            setData(beans);
        } else {
            setData(photos);
        }
    }

    /**
     * Repaints all cells because both the selection mark and the click behaviour depend on the
     * mode.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoItem item;
        if (convertView == null) {
            item = new PhotoItem(getContext());
            convertView = item;
        } else {
            item = (PhotoItem) convertView;
        }
        if (mode == Mode.display || mode == Mode.showMore) {
            item.hideSelect();
        } else {
            item.setSelect(isSelected(position));
        }
        final PhotoBean bean = getItem(position);
        item.setData(bean);
        // The overflow cell exists only when the full list is longer than what is shown, and it is
        // the last visible cell. With 20 photos and a limit of 9, cell 8 reports 11 more and a tap
        // opens the viewer over all 20, at that photo.
        if (mode == Mode.showMore && photos.size() > getCount() && position == getCount() - 1) {
            item.showMoreCount(photos, photos.size() - showMoreLimit);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIShowPhoto.showPhotoDisplay(getContext(), v, null, bean, photos, null, UIShowPhotoBottomMenu.FromType.FROM_LIBRARY, false);
                }
            });
        } else {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == Mode.display || mode == Mode.showMore) {
                        UIShowPhoto.showPhotoDisplay(getContext(), v, null, bean, getData(), null, UIShowPhotoBottomMenu.FromType.FROM_LIBRARY, false);
                    } else {
                        item.setSelect(!item.isSelected());
                        toggleSelected(position);
                        if (selectChangeListener != null) {
                            selectChangeListener.onItemSelected(getSelectedItems().size());
                        }
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(bean);
                    }
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Selects the pressed cell before switching mode, so the repaint triggered by
                    // setMode already shows it marked. Returning true after the switch consumes
                    // the long press so no click follows it.
                    if (mode != Mode.selectMulti) {
                        updateSelected(position, true);
                        setMode(Mode.selectMulti);
                        if (selectChangeListener != null) {
                            selectChangeListener.onSelectModeChanged(true);
                            selectChangeListener.onItemSelected(1);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        return convertView;
    }

    public enum Mode {
        display, selectSingle, selectMulti, showMore
    }

    public interface OnPhotoItemClickListener {
        void onItemClick(PhotoBean bean);
    }

    public interface OnPhotoItemMoreClickListener {

    }
}
