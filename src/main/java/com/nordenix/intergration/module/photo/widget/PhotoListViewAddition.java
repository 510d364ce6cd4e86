/*
 * Shows sectioned photos in a grid that is always in selecting mode, and marks photos found in a
 * map of existing photos. Binding draws each header's select-all mark and each photo's selection
 * icon from the shared photoListSelector. Clicks toggle selection there, refresh the affected rows
 * through photoListAdapter and report the new count to onSelectedChangeListener. setExistPhotoList
 * calls both photoListSelector and photoListAdapter, so it relies on both being set.
 */
package com.nordenix.intergration.module.photo.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.util.HashMap;
import java.util.Map;

public class PhotoListViewAddition extends AbstractPhotoListView {

    /**
     * Photos to mark as already present; only its keys are read here, by setPhotoExist. It starts
     * empty so binding works before setExistPhotoList is called.
     */
    private Map<PhotoBean, Integer> existPhotoList = new HashMap<>();

    public PhotoListViewAddition(Context context) {
        super(context);
        // This class never calls setSelecting(false), so every bind shows selection controls.
        setSelecting(true);
    }

    public PhotoListViewAddition(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelecting(true);
    }

    public PhotoListViewAddition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelecting(true);
    }

    @Override
    protected void initSelector() {
        this.photoListSelector = new PhotoSelectionManager(sectionListBean);
    }

    @Override
    RecyclerView.ViewHolder onCreateSectionHolder(ViewGroup parent) {
        return new SectionItemHolder(this, R.layout.nm_ph_section_item);
    }

    @Override
    RecyclerView.ViewHolder onCreatePhotoHolder(ViewGroup parent) {
        return new PhotoItemHolder(this, R.layout.v2_photo_item_normal);
    }

    @Override
    void onBindSectionHolder(RecyclerView.ViewHolder holder, AbsSectionBean sectionBean, int position) {
        SectionItemHolder sectionHolder = (SectionItemHolder) holder;

        final int sectionPosition = position;

        sectionHolder.setData((AbsSectionBean) sectionListBean.getAllList().get(position));
        sectionHolder.showSectionSelect();
        // The header's select-all mark comes from photoListSelector for this section, so it
        // reflects the photos under it.
        sectionHolder.selectSectionAll(photoListSelector.isSectionSelected(sectionBean));
        sectionClickFunction(sectionHolder, sectionPosition);
    }

    private void sectionClickFunction(SectionItemHolder holder, final int sectionPosition) {
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoListSelector.toggleSection(sectionPosition);
                if (onSelectedChangeListener != null) {
                    onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                }
                // Toggling a section can change the icon of any photo in it, so every row is
                // redrawn rather than only the changed ones.
                photoListAdapter.notifyItemRangeChanged(0, photoListAdapter.getItemCount());
            }
        });
    }

    @Override
    void onBindPhotoHolder(RecyclerView.ViewHolder holder, PhotoBean photoBean, int position) {
        PhotoItemHolder photoHolder = (PhotoItemHolder) holder;
        setItemClickListener(photoHolder, position);
        photoHolder.setStaticIcon(photoListSelector.isPhotoSelected(photoBean));
        photoHolder.setPhotoExist(existPhotoList.containsKey(photoBean));
        photoHolder.setData(photoBean);
    }

    private void setItemClickListener(PhotoItemHolder holder, final int photoPosition) {
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener(photoPosition);
            }
        });
        // A long press does the same as a tap and returns true, so the event is consumed and no
        // click follows.
        holder.itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener(photoPosition);
                return true;
            }
        });
    }

    private void itemClickListener(int photoPosition) {
        this.photoListSelector.togglePhoto(photoPosition);
        // Redraws the tapped photo and also its section header, because the header's select-all
        // mark depends on the photos under it.
        this.photoListAdapter.notifyItemChanged(photoPosition);
        this.photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(photoPosition));
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedCount());
        }
    }

    public void setExistPhotoList(Map<PhotoBean, Integer> existPhotoList) {
        this.existPhotoList = existPhotoList;
        // The map also goes to photoListSelector, then every row is redrawn so existence markers
        // and selection icons match the new map.
        photoListSelector.addExistingPhotos(existPhotoList);
        photoListAdapter.notifyDataSetChanged();
    }
}
