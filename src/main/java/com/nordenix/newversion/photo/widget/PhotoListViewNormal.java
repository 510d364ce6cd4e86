/*
 * Shows photos grouped under section headers in a grid with multi-select picking. Binding installs
 * click handlers on each holder. While picking, these handlers toggle a photo or a whole section
 * in the shared selector, redraw the affected rows and report the selected count to the change
 * listener. Outside picking, a tap is passed to the photo click listener instead. Picking mode is
 * entered only by a long press, and only on holders bound after a selection change listener was
 * set.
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

public class PhotoListViewNormal extends AbstractPhotoListView {

    public PhotoListViewNormal(Context context) {
        super(context);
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
        this.photoListSelector = new PhotoSelectorImpl(sectionListBean);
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
    void onBindSectionHolder(RecyclerView.ViewHolder holder, final AbsSectionBean child, final int position) {
        final SectionItemHolder sectionHolder = (SectionItemHolder) holder;
        sectionHolder.setData((AbsSectionBean) sectionListBean.getAllList().get(position));
        // Header select-all shows only while picking, and the header click handler is installed
        // only on this branch.
        if (isSelecting) {
            sectionHolder.showSectionSelect();
            sectionHolder.selectSectionAll(photoListSelector.isSectionSelected(child));
            sectionClickFunction(sectionHolder, position);
        } else {
            sectionHolder.hideSectionSelect();
            sectionHolder.itemView.setOnClickListener(null);
        }
    }

    private void sectionClickFunction(final SectionItemHolder sectionHolder, final int position) {
        sectionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelecting) {
                    return;
                }
                photoListSelector.toggleSection(position);
                if(PhotoListViewNormal.this.onSelectedChangeListener != null){
                    PhotoListViewNormal.this.onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                }
                // A section toggle can change every photo under it, so the whole item range is
                // redrawn.
                PhotoListViewNormal.this.photoListAdapter.notifyItemRangeChanged(0, photoListAdapter.getItemCount());
            }
        });
    }

    @Override
    void onBindPhotoHolder(RecyclerView.ViewHolder holder, PhotoBean child, final int position) {
        final PhotoItemHolder photoHolder = (PhotoItemHolder) holder;
        // Handlers are reinstalled on every bind because they capture this bind's position, which
        // a recycled holder would otherwise keep from its earlier use.
        setClickFunction(photoHolder, position);
        setLongClickFunction(photoHolder, position);

        // Outside picking mode the icon is forced off so recycled holders show no stale selection.
        if (isSelecting) {
            photoHolder.setStaticIcon(photoListSelector.isPhotoSelected(child));
        } else {
            photoHolder.setStaticIcon(false);
        }
        photoHolder.setData(child);
    }

    private void setClickFunction(final PhotoItemHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelecting) {
                    photoListSelector.togglePhoto(position);
                    photoListAdapter.notifyItemChanged(position);
                    // The photo's section header is redrawn as well, so its select-all check
                    // follows the change.
                    photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                    if(PhotoListViewNormal.this.onSelectedChangeListener != null){
                        PhotoListViewNormal.this.onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                    }
                } else {
                    // Not picking: the tap is forwarded with the holder's load state and the bean
                    // fetched by position from the shared list.
                    if (PhotoListViewNormal.this.onPhotoClickListener != null) {
                        PhotoListViewNormal.this.onPhotoClickListener.onPhotoClick(holder.itemView, holder.isLoadSuccess(), (PhotoBean) sectionListBean.getAllList().get(position));
                    }

                }
            }
        });
    }

    private void setLongClickFunction(final PhotoItemHolder holder, final int position) {
        // Long press is wired only if a selection change listener exists at bind time. If the
        // listener is missing, or is set after binding, this bind installs no long-press handler.
        if(onSelectedChangeListener != null){
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Enters picking mode if needed, toggles the pressed photo, and returns true
                    // to consume the press so no click follows.
                    if (!isSelecting) {
                        setSelecting(true);
                    }
                    photoListSelector.togglePhoto(position);
                    photoListAdapter.notifyItemChanged(position);
                    photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                    if(PhotoListViewNormal.this.onSelectedChangeListener != null){
                        PhotoListViewNormal.this.onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                    }
                    return true;
                }
            });
        }
    }

}
