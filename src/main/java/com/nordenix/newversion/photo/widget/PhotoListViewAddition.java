/*
 * Photo list in multi-select mode, with selection turned on from construction. Section headers and
 * photo tiles are bound from the shared section list. Tapping a header toggles the whole section,
 * and tapping or long-pressing a photo toggles that photo. Each change refreshes the affected rows
 * and reports the new count to the selection listener. A map of photos that already exist marks
 * those tiles and seeds the selector's starting selection.
 */
package com.nordenix.newversion.photo.widget;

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
     * Starts empty, so no tile is marked as existing until setExistPhotoList is called. Binding
     * calls containsKey on this map, so it must not be null.
     */
    private Map<PhotoBean, Integer> existPhotoList = new HashMap<>();

    public PhotoListViewAddition(Context context) {
        super(context);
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
        // The selector receives the section list, and the click handlers below pass it adapter
        // positions.
        photoListSelector = new PhotoSelectorImpl(sectionListBean);
    }

    @Override
    RecyclerView.ViewHolder onCreateSectionHolder(ViewGroup parent) {
        return new SectionItemHolder(this, R.layout.nm_ph_section_item);
    }

    @Override
    RecyclerView.ViewHolder onCreatePhotoHolder(ViewGroup parent) {
        return new PhotoItemHolder(this, R.layout.v3_photo_item_normal);
    }

    @Override
    void onBindSectionHolder(RecyclerView.ViewHolder holder, AbsSectionBean section, final int position) {
        SectionItemHolder sectionItemViewHolder = (SectionItemHolder) holder;
        sectionItemViewHolder.setData((AbsSectionBean) sectionListBean.getAllList().get(position));
        sectionItemViewHolder.showSectionSelect();
        sectionItemViewHolder.selectSectionAll(photoListSelector.isSectionSelected(section));
        // The click handler keeps the position from this bind.
        sectionClickFunction(sectionItemViewHolder, position);
    }

    private void sectionClickFunction(SectionItemHolder sectionItemViewHolder, final int position) {
        sectionItemViewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoListSelector.toggleSection(position);
                if (onSelectedChangeListener != null) {
                    onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                }
                // Toggling a section can change every photo under it, so the whole range is
                // rebound rather than one row.
                photoListAdapter.notifyItemRangeChanged(0, photoListAdapter.getItemCount());
            }
        });
    }

    @Override
    void onBindPhotoHolder(RecyclerView.ViewHolder holder, PhotoBean photoBean, int position) {
        PhotoItemHolder photoItemHolder = (PhotoItemHolder) holder;
        setItemClickListener(photoItemHolder, position);
        photoItemHolder.setStaticIcon(photoListSelector.isPhotoSelected(photoBean));
        photoItemHolder.setPhotoExist(existPhotoList.containsKey(photoBean));
        photoItemHolder.setData(photoBean);
    }

    private void setItemClickListener(final PhotoItemHolder photoItemHolder, final int position) {
        photoItemHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener(position);
            }
        });
        photoItemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press does the same as a tap and returns true to consume the event, so no
                // click follows it.
                itemClickListener(position);
                return true;
            }
        });
    }

    private void itemClickListener(int position) {
        photoListSelector.togglePhoto(position);
        photoListAdapter.notifyItemChanged(position);
        // The photo's section header is also rebound so that its select-all state follows the
        // change.
        photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedCount());
        }
    }

    public void setExistPhotoList(Map<PhotoBean, Integer> existPhotoList) {
        this.existPhotoList = existPhotoList;
        // The new map both marks existing tiles and restores them as the selection;
        // notifyDataSetChanged then rebinds every row with both states.
        photoListSelector.restoreSelection(existPhotoList);
        photoListAdapter.notifyDataSetChanged();
    }
}
