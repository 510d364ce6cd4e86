/*
 * Displays photos grouped under section headers in a grid and lets the user pick them, with an
 * optional single-pick mode. Binding installs per-position click handlers on each holder. These
 * handlers change state through the shared selector, ask the adapter to redraw the touched photo
 * and its section header, and report the new selected count to the change listener. When
 * multi-select is off, selectedIndex remembers the one picked photo so the next pick clears it
 * first, and a plain tap starts picking instead of opening the photo. getDesc turns a list
 * position into a year/month label for the item there.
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
import com.nordenix.library.utils.TimeUtil;

public class PhotoListViewChild extends AbstractPhotoListView {

    /**
     * Adapter position of the photo picked in single-pick mode; -1 means nothing has been picked
     * yet. It is only read and written when isCanMulti is false.
     */
    private int selectedIndex = -1;
    /**
     * When false, headers show no select-all control, each pick replaces the previous one, and a
     * tap outside picking mode picks the photo instead of firing onPhotoClick.
     */
    private boolean isCanMulti = true;

    public PhotoListViewChild(Context context) {
        super(context);
        setSelecting(false);
    }

    public PhotoListViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelecting(false);
    }

    public PhotoListViewChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelecting(false);
    }

    /**
     * Click handlers read this flag when they fire, so a change applies to the next click, while
     * section headers only show or hide their select control on their next bind.
     */
    public void setIsCanMulti(boolean isCanMulti) {
        this.isCanMulti = isCanMulti;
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
        // Header select-all is offered only while picking with multi-select on, since toggling a
        // whole section can pick several photos at once.
        if (isSelecting && isCanMulti) {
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
                if(PhotoListViewChild.this.onSelectedChangeListener != null){
                    PhotoListViewChild.this.onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                }
                // Toggling a section can change every photo under it, so all rows are redrawn
                // rather than only the header.
                PhotoListViewChild.this.photoListAdapter.notifyItemRangeChanged(0, photoListAdapter.getItemCount());
            }
        });
    }

    @Override
    void onBindPhotoHolder(RecyclerView.ViewHolder holder, PhotoBean child, final int position) {
        final PhotoItemHolder photoHolder = (PhotoItemHolder) holder;
        // Handlers are reinstalled on every bind because they capture this bind's position; a
        // recycled holder would otherwise act on the position it had before.
        setClickFunction(photoHolder, position);
        setLongClickFunction(photoHolder, position);

        // Outside picking mode the check icon is forced off so a recycled holder never shows a
        // stale selection.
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
                    if(!isCanMulti){
                        // Single-pick rule: clear and redraw the earlier pick before toggling the
                        // new one, so at most one photo stays picked. Example: with photo 5
                        // picked, tapping photo 8 deselects 5, sets selectedIndex to 8, then
                        // toggles 8 on.
                        if(selectedIndex != -1){
                            photoListSelector.unselectPhoto(selectedIndex);
                            photoListAdapter.notifyItemChanged(selectedIndex);
                        }
                        selectedIndex = position;
                    }
                    photoListSelector.togglePhoto(position);
                    photoListAdapter.notifyItemChanged(position);
                    // The photo's section header is redrawn too, so its select-all state follows
                    // its photos.
                    photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                    if(PhotoListViewChild.this.onSelectedChangeListener != null){
                        PhotoListViewChild.this.onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                    }
                } else {
                    // In single-pick mode a tap outside picking mode enters it and then runs the
                    // same clear-and-pick steps as the branch above.
                    if(!isCanMulti){
                        setSelecting(true);
                        if(selectedIndex != -1){
                            photoListSelector.unselectPhoto(selectedIndex);
                            photoListAdapter.notifyItemChanged(selectedIndex);
                        }
                        selectedIndex = position;
                        photoListSelector.togglePhoto(position);
                        photoListAdapter.notifyItemChanged(position);
                        photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                        if(PhotoListViewChild.this.onSelectedChangeListener != null){
                            PhotoListViewChild.this.onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                        }
                    }else {
                        // Multi-select and not picking: the tap opens the photo through the
                        // listener, with the bean looked up again by position in the shared list.
                        if (PhotoListViewChild.this.onPhotoClickListener != null) {
                            PhotoListViewChild.this.onPhotoClickListener.onPhotoClick(holder.itemView, holder.isLoadSuccess(), (PhotoBean) sectionListBean.getAllList().get(position));
                        }
                    }
                }
            }
        });
    }

    private void setLongClickFunction(final PhotoItemHolder holder, final int position) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press always ends in picking mode and toggles the pressed photo, applying
                // the single-pick rule when multi-select is off. Returning true consumes the press
                // so the click handler does not also fire.
                if (!isSelecting) {
                    setSelecting(true);
                }
                if(!isCanMulti){
                    if(selectedIndex != -1){
                        photoListSelector.unselectPhoto(selectedIndex);
                        photoListAdapter.notifyItemChanged(selectedIndex);
                    }
                    selectedIndex = position;
                }
                photoListSelector.togglePhoto(position);
                photoListAdapter.notifyItemChanged(position);
                photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                if(PhotoListViewChild.this.onSelectedChangeListener != null){
                    PhotoListViewChild.this.onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                }
                return true;
            }
        });
    }

    @Override
    public String getDesc(final int position) {
        // Positions past the end, such as a trailing row, are clamped to the last item; this
        // assumes the list is non-empty.
        int pos = position;
        if (position >= sectionListBean.getAllList().size()) {
            pos = sectionListBean.getAllList().size() - 1;
        }
        long tm = 0L;
        // Headers supply their date and photos their taken time; either value is multiplied by
        // 1000 below before being formatted as year/month.
        if (sectionListBean.getAllList().get(pos) instanceof AbsSectionBean) {
            AbsSectionBean curChild = (AbsSectionBean) sectionListBean.getAllList().get(pos);
            tm = curChild.getDate();
        } else {
            PhotoBean curChild = (PhotoBean) sectionListBean.getAllList().get(pos);
            tm = curChild.getTakePhotoTm();
        }
        return TimeUtil.format(tm * 1000, "yyyy/MM");
    }

    @Override
    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }
}
