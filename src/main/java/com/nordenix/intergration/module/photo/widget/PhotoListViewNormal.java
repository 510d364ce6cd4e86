/*
 * Shows sectioned photos in a grid that starts in browsing mode. Headers show select controls only
 * while selecting. A tap either toggles selection in photoListSelector or goes to
 * onPhotoClickListener, and changes are redrawn through photoListAdapter and counted to
 * onSelectedChangeListener. A long press enters selecting mode only if a selection listener was
 * set before the photo row was bound.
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

public class PhotoListViewNormal extends AbstractPhotoListView {

    public PhotoListViewNormal(Context context) {
        super(context);
        // Starts in browsing mode; the long-press handler is the only place here that turns
        // selecting on.
        setSelecting(false);
    }

    public PhotoListViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelecting(false);
    }

    public PhotoListViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelecting(false);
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
        // Headers show and react to select-all only while selecting, and this is decided when the
        // header is bound.
        if (isSelecting) {
            sectionHolder.showSectionSelect();
            sectionHolder.selectSectionAll(photoListSelector.isSectionSelected(sectionBean));
            sectionClickFunction(sectionHolder, sectionPosition);
        } else {
            sectionHolder.hideSectionSelect();
            sectionHolder.itemView.setOnClickListener(null);
        }
    }

    private void sectionClickFunction(SectionItemHolder holder, final int sectionPosition) {
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoListSelector.toggleSection(sectionPosition);
                if (onSelectedChangeListener != null) {
                    onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                }
                // Every row is redrawn because toggling a section can change the icon of each
                // photo in it.
                photoListAdapter.notifyItemRangeChanged(0, photoListAdapter.getItemCount());
            }
        });
    }

    @Override
    void onBindPhotoHolder(RecyclerView.ViewHolder holder, PhotoBean photoBean, int position) {
        PhotoItemHolder photoHolder = (PhotoItemHolder) holder;
        // Both listeners are set on each bind so they capture this row's position.
        setClickFunction(photoHolder, position);
        setLongClickFunction(photoHolder, position);
        if (isSelecting) {
            photoHolder.setStaticIcon(photoListSelector.isPhotoSelected(photoBean));
        } else {
            // The selection icon is forced off outside selecting mode, whatever photoListSelector
            // holds.
            photoHolder.setStaticIcon(false);
        }
        photoHolder.setData(photoBean);
    }

    private void setClickFunction(final PhotoItemHolder holder, final int position) {
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelecting) {
                    photoListSelector.togglePhoto(position);
                    photoListAdapter.notifyItemChanged(position);
                    // The photo's section header is redrawn as well, because its select-all mark
                    // depends on the photos in it.
                    photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                    if (onSelectedChangeListener != null) {
                        onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                    }
                } else {
                    if (onPhotoClickListener != null) {
                        // Outside selecting mode the tap is forwarded with the row view, the
                        // holder's isLoadSuccess result and the photo at this position.
                        onPhotoClickListener.onPhotoClick(holder.itemView, holder.isLoadSuccess(), (PhotoBean) sectionListBean.getAllList().get(position));
                    }
                }
            }
        });
    }

    private void setLongClickFunction(final PhotoItemHolder holder, final int position) {
        // The long-press listener is attached only if onSelectedChangeListener is already set when
        // the row is bound. Rows bound earlier get no long-press handler until they are rebound.
        if (null != onSelectedChangeListener) {
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Selecting mode is turned on before the toggle, so the first long press
                    // starts selection with the pressed photo already toggled.
                    if (!isSelecting) {
                        setSelecting(true);
                    }
                    photoListSelector.togglePhoto(position);
                    photoListAdapter.notifyItemChanged(position);
                    photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                    if (onSelectedChangeListener != null) {
                        onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                    }
                    return true;
                }
            });
        }

    }
}
