/*
 * Shows sectioned photos in a grid that starts in browsing mode and switches to selecting mode on
 * a long press. In browsing mode headers hide their select control, and a tap on a photo is passed
 * to onPhotoClickListener. In selecting mode, headers and taps toggle selection in the shared
 * photoListSelector, refresh the affected rows through photoListAdapter and report the selected
 * count to onSelectedChangeListener. getDesc gives a year-and-month label for any row, section or
 * photo.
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
import com.nordenix.library.utils.TimeUtil;

public class PhotoListViewChild extends AbstractPhotoListView {

    public PhotoListViewChild(Context context) {
        super(context);
        // Browsing mode by default; only the long-press handler here turns selecting on.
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
        // The isSelecting check runs at bind time, so a header only switches between hidden and
        // shown select controls once it is rebound.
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
                // A section toggle can change every photo under it, so all rows are redrawn.
                photoListAdapter.notifyItemRangeChanged(0, photoListAdapter.getItemCount());
            }
        });
    }

    @Override
    void onBindPhotoHolder(RecyclerView.ViewHolder holder, PhotoBean photoBean, int position) {
        PhotoItemHolder photoHolder = (PhotoItemHolder) holder;
        // Listeners are set again on every bind so they capture this row's position, which stays
        // fixed until the holder is rebound.
        setClickFunction(photoHolder, position);
        setLongClickFunction(photoHolder, position);
        if (isSelecting) {
            photoHolder.setStaticIcon(photoListSelector.isPhotoSelected(photoBean));
        } else {
            // Outside selecting mode the icon is cleared regardless of what photoListSelector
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
                    // The header row is redrawn too, because its select-all mark depends on this
                    // photo.
                    photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                    if (onSelectedChangeListener != null) {
                        onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                    }
                } else {
                    if (onPhotoClickListener != null) {
                        // Forwards the row view, the holder's isLoadSuccess result and the photo
                        // looked up by position in the full row list.
                        onPhotoClickListener.onPhotoClick(holder.itemView, holder.isLoadSuccess(), (PhotoBean) sectionListBean.getAllList().get(position));
                    }
                }
            }
        });
    }

    private void setLongClickFunction(final PhotoItemHolder holder, final int position) {
        holder.itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The pressed photo is toggled first and selecting mode is entered afterwards, so
                // the first long press both starts selection and toggles that photo. Once
                // selecting, a long press acts like a tap.
                photoListSelector.togglePhoto(position);
                photoListAdapter.notifyItemChanged(position);
                photoListAdapter.notifyItemChanged(sectionListBean.findPhotoSectionPosition(position));
                if (onSelectedChangeListener != null) {
                    onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedPhotos().size());
                }
                if (!isSelecting) {
                    setSelecting(true);
                }
                return true;
            }
        });
    }

    @Override
    public String getDesc(int position) {
        long time;
        // Rows are either section headers or photos: headers use their date, and photos use
        // getTakePhotoTm.
        if (sectionListBean.getAllList().get(position) instanceof AbsSectionBean) {
            time = ((AbsSectionBean) sectionListBean.getAllList().get(position)).getDate();
        } else {
            time = ((PhotoBean) sectionListBean.getAllList().get(position)).getTakePhotoTm();
        }
        // Times are in seconds and are scaled by 1000 to milliseconds before formatting. The
        // pattern keeps only the year and month, so all rows in the same month share one label.
        return TimeUtil.formatTime(time * 1000L, "yyyy年MM月");
    }

    @Override
    public void setOnPhotoClickListener(IPhotoListView.OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }
}
