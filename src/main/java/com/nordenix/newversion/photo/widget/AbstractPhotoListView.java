/*
 * Builds a three-column photo grid with section headers and one trailing count row, all backed by
 * an AbsSectionListBean whose getAllList holds sections and photos in one flat list. The
 * constructors create the adapter, then let the subclass create its selector, then inflate and
 * wire the RecyclerView and fast scroller. setSectionListBean hands the list to the selector, span
 * lookup and adapter, and registers a listener so list changes come back as updateAll or delete.
 * Selection mode lives in isSelecting and the PhotoSelector; changes are reported through
 * OnSelectedChangeListener and redrawn with notifyThisScreen. Subclasses create and bind the
 * section and photo holders.
 */
package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.utils.UIUtil;

import java.util.List;

public abstract class AbstractPhotoListView extends RelativeLayout implements FastScrollerRecyclerView.HandleDescProvider, IPhotoListView {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private View footView;
    protected IPhotoListView.OnPhotoClickListener onPhotoClickListener;//图片点击事件
    private OnPhotoListStatusListener photoListStatusListener;
    /**
     * Created in initRecyclerView around gridLayoutManager; its SectionChecker asks the adapter
     * whether a position is a section row, and it receives the list in refreshBasicData.
     */
    protected PhotoSpanSizeLookup photoSpanSizeLookup;
    /**
     * Must be assigned by the subclass in initSelector, since refreshBasicData, delete, selectAll,
     * invertAll and setSelecting dereference it without a null check.
     */
    protected PhotoSelector photoListSelector;
    protected OnSelectedChangeListener onSelectedChangeListener;
    private FastScrollerRecyclerView fastScroller;
    /**
     * Null until setSectionListBean; the adapter then reports zero items, and setSelecting ignores
     * calls.
     */
    protected AbsSectionListBean sectionListBean;
    protected SectionPhotoListAdapter photoListAdapter;
    /**
     * Changed only through setSelecting and read by subclasses while binding rows.
     */
    protected boolean isSelecting = false;

    public AbstractPhotoListView(Context context) {
        super(context);
        initAbsPhotoListView();
    }

    public AbstractPhotoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAbsPhotoListView();
    }

    public AbstractPhotoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAbsPhotoListView();
    }

    /**
     * The order matters: the adapter must exist before initRecyclerView reads its view-type ids
     * and installs it, and the span lookup's checker calls into it.
     */
    private void initAbsPhotoListView() {
        initPhotoListAdapter();
        initSelector();
        initRecyclerView();
        initFastScroller();
    }

    private void initPhotoListAdapter() {
        photoListAdapter = new SectionPhotoListAdapter();
    }

    /**
     * Called from this class's constructor, before a subclass's own field initializers have run,
     * so it can rely only on fields set here.
     */
    protected abstract void initSelector();

    private void initRecyclerView() {
        // The inflated layout must contain recycler_view, fast_scroller and recycler_foot_view,
        // because their lookups are used without null checks.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_photo_list_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Only the left edge gets 3dp; setInnerPadding keeps this left value while it changes the
        // bottom.
        recyclerView.setPadding(UIUtil.dp2px(3.0F), 0, 0, 0);
        recyclerView.setClipToPadding(true);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 10 section holders and 30 photo holders for reuse; the count row uses the
        // pool's default limit.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(photoListAdapter.SECTION, 10);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(photoListAdapter.PHOTO, 30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        photoSpanSizeLookup = new PhotoSpanSizeLookup(gridLayoutManager, new PhotoSpanSizeLookup.SectionChecker() {
            @Override
            public boolean isSection(int position) {
                return photoListAdapter.isSection(position);
            }
        });
        // With no item animator, the range updates from notifyThisScreen rebind rows in place
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(photoListAdapter);
    }

    private void initFastScroller() {
        fastScroller = (FastScrollerRecyclerView) findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setDescProvider(this);
        footView = findViewById(R.id.recycler_foot_view);
        // Starts hidden; showFootView and hideFootView toggle it afterwards.
        footView.setVisibility(GONE);
    }

    @Override
    public void setSectionListBean(final AbsSectionListBean listBean) {
        Logger2.log("setSectionListBean ");
        listBean.setOnPhotoChangeListener(new AbsSectionListBean.OnPhotoChangeListener() {
            @Override
            public void onChange() {
                if (photoListStatusListener != null) {
                    photoListStatusListener.showPhotoList(listBean.isEmpty());
                }
                AbstractPhotoListView.this.updateAll();
            }

            @Override
            public void onDelete(int position, PhotoBean photoBean) {
                if (photoListStatusListener != null) {
                    photoListStatusListener.showPhotoList(listBean.isEmpty());
                }
                AbstractPhotoListView.this.delete(position);
            }
        });
        sectionListBean = listBean;
        refreshBasicData();
    }

    /**
     * Reports emptiness, gives the new list to the selector and span lookup, then rebinds every
     * row.
     */
    private void refreshBasicData() {
        if (photoListStatusListener != null) {
            photoListStatusListener.showPhotoList(sectionListBean.isEmpty());
        }
        photoListSelector.setListBean(sectionListBean);
        photoSpanSizeLookup.setSectionListBean(sectionListBean);
        photoListAdapter.notifyDataSetChanged();
    }


    @Override
    public AbsSectionListBean getSectionListBean() {
        return sectionListBean;
    }


    @Override
    public void showScrollBar(boolean show) {
        fastScroller.setVisibility(show ? VISIBLE : GONE);
    }


    @Override
    public void delete(int photoPosition) {
        photoListSelector.unselectPhoto(photoPosition);
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedCount());
        }
        notifyThisScreen();
    }

    @Override
    public void updateAll() {
        photoListAdapter.notifyDataSetChanged();
    }


    @Override
    public void selectAll() {
        photoListSelector.selectAll();
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectNumChange(getSelectList().size());
        }
        photoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void invertAll() {
        photoListSelector.clearSelection();
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectNumChange(0);
        }
        photoListAdapter.notifyDataSetChanged();
    }

    @Override
    public int scrollToPhoto(PhotoBean photo) {
        int photoPosition = sectionListBean.findPhotoPosition(photo);
        if (photoPosition >= 0 && getSectionListBean().getAllList().size() > photoPosition) {
            gridLayoutManager.scrollToPosition(photoPosition);
        } else {
            photoPosition = 0;
        }
        return photoPosition;
    }

    @Override
    public View findPositionView(int position) {
        return gridLayoutManager.findViewByPosition(position);
    }

    @Override
    public int getPosition(PhotoBean photoBean) {
        return sectionListBean.findPhotoPosition(photoBean);
    }

    @Override
    public void setSelecting(boolean selecting) {
        if (sectionListBean == null || (sectionListBean.isEmpty() && selecting)) {
            return;
        }
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectStatusChange(selecting);
            onSelectedChangeListener.onSelectNumChange(0);
        }
        isSelecting = selecting;
        if (!isSelecting) {
            photoListSelector.clearSelection();
        }
        notifyThisScreen();
    }


    @Override
    public void setOnPhotoClickListener(IPhotoListView.OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }


    @Override
    public List<PhotoBean> getSelectList() {
        return photoListSelector.getSelectedPhotos();
    }

    @Override
    public void setInnerPadding(int padding) {
        recyclerView.setPadding(UIUtil.dp2px(3.0F), 0, 0, padding);
    }

    @Override
    public boolean getSelectStatus() {
        return isSelecting;
    }

    @Override
    public String getDesc(int position) {
        if (position >= sectionListBean.getAllList().size()) {
            position = sectionListBean.getAllList().size() - 1;
        }
        long createTime = 0;
        Object item = sectionListBean.getAllList().get(position);
        if (item instanceof AbsSectionBean) {
            createTime = ((AbsSectionBean) item).getDate();
        } else {
            createTime = ((PhotoBean) item).getTakePhotoTm();
        }
        return TimeUtil.formatDate(createTime, "yyyy/MM");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写手机返回键后的数据
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelecting) {
                setSelecting(false);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * The adapter calls these four hooks to create and bind the section and photo rows; each
     * holder's type must match what its bind hook casts to.
     */
    abstract RecyclerView.ViewHolder onCreateSectionHolder(ViewGroup parent);

    abstract RecyclerView.ViewHolder onCreatePhotoHolder(ViewGroup parent);

    abstract void onBindPhotoHolder(RecyclerView.ViewHolder holder, PhotoBean item, int position);

    abstract void onBindSectionHolder(RecyclerView.ViewHolder holder, AbsSectionBean item, int position);

    /**
     * Called only for the COUNT row, whose holder onCreateViewHolder always builds as a
     * CountItemHolder.
     */
    void onBindCountHolder(RecyclerView.ViewHolder holder) {
        CountItemHolder countItemHolder = (CountItemHolder) holder;
        countItemHolder.setData(sectionListBean.getPhotoCount(), sectionListBean.getVideoCount());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public void showFootView() {
        footView.setVisibility(View.VISIBLE);
    }

    public void hideFootView() {
        footView.setVisibility(View.GONE);
    }


    /**
     * Rebinds only the rows on screen so the selection marks update without a full reset. When no
     * position is visible, nothing is refreshed.
     */
    public void notifyThisScreen() {
        int firstVisibility = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibility = gridLayoutManager.findLastVisibleItemPosition();
        Logger2.log("notifyThisScreen " + firstVisibility + "   " + lastVisibility);
        if (firstVisibility != RecyclerView.NO_POSITION && lastVisibility != RecyclerView.NO_POSITION) {
            // The range is inclusive: first 12 and last 29 rebind 18 rows starting at 12. A null
            // payload makes each row a full rebind.
            photoListAdapter.notifyItemRangeChanged(firstVisibility, (lastVisibility - firstVisibility + 1), null);
        }
    }

    public void setPhotoListStatusListener(OnPhotoListStatusListener photoListStatusListener) {
        this.photoListStatusListener = photoListStatusListener;
    }

    /**
     * The row count is the flat list size plus one. Positions below the size are SECTION or PHOTO
     * according to the entry's class, and position size is the COUNT row. For example, 3 sections
     * and 40 photos give 44 rows, and row 43 shows the counts.
     */
    protected class SectionPhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These view-type ids double as keys for the recycled-view pool limits set in
         * initRecyclerView.
         */
        int SECTION = 0;
        int PHOTO = 1;
        int COUNT = 2;

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Only photo holders get cancelLoad when they are recycled.
            if (holder instanceof PhotoItemHolder) {
                ((PhotoItemHolder) holder).cancelLoad();
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than SECTION or PHOTO builds a count holder.
            return viewType == SECTION ? onCreateSectionHolder(parent)
                    : (viewType == PHOTO ? onCreatePhotoHolder(parent)
                    : new CountItemHolder(parent, R.layout.v3_photo_list_bottom_count_view));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == SECTION) {
                AbsSectionBean sectionBean = (AbsSectionBean) getItem(position);
                onBindSectionHolder(holder, sectionBean, position);
            } else if (getItemViewType(position) == PHOTO) {
                PhotoBean photoBean = (PhotoBean) getItem(position);
                onBindPhotoHolder(holder, photoBean, position);
            } else {
                onBindCountHolder(holder);
            }
        }

        @Override
        public int getItemCount() {
            return sectionListBean == null ? 0 : sectionListBean.getAllList().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return (sectionListBean != null && position < sectionListBean.getAllList().size())
                    ? (getItem(position) instanceof AbsSectionBean ? SECTION : PHOTO) : COUNT;
        }

        public Object getItem(int position) {
            return sectionListBean == null ? 0 : sectionListBean.getAllList().get(position);
        }

        boolean isSection(int position) {
            return getItemViewType(position) == SECTION;
        }
    }

    protected class SectionItemHolder extends BaseRecyclerViewHolder {
        /**
         * One TextView shows the section name, the other the select-all toggle label.
         */
        private TextView photoListSectionName, photoListSectionSelect;

        SectionItemHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            photoListSectionSelect = (TextView) itemView.findViewById(R.id.tv_section_select);
            photoListSectionName = (TextView) itemView.findViewById(R.id.tv_section_name);
        }

        void setData(AbsSectionBean sectionBean) {
            photoListSectionName.setText(sectionBean.getName());
        }

        void showSectionSelect() {
            photoListSectionSelect.setVisibility(View.VISIBLE);
        }

        void hideSectionSelect() {
            // INVISIBLE rather than GONE keeps the label's space, so the header layout does not
            // shift.
            photoListSectionSelect.setVisibility(View.INVISIBLE);
        }

        void selectSectionAll(boolean isSelecting) {
            // true shows the cancel-all text, and false shows the select-all text.
            photoListSectionSelect.setText(isSelecting ? getResources().getString(R.string.all_cancel) : getResources().getString(R.string.all_selectAll));
        }
    }

    protected class PhotoItemHolder extends BaseRecyclerViewHolder {
        private PhotoItemNormal photoItem;

        PhotoItemHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            photoItem = (PhotoItemNormal) itemView.findViewById(R.id.v3_photo_item_normal);
            photoItem.setBackgroundColor(Color.WHITE);
        }

        boolean isLoadSuccess() {
            // Reads the view's tag under image_load_key; only the string "success" gives true, and
            // a null or any other tag gives false.
            return "success".equals(photoItem.getTag(R.string.image_load_key));
        }

        void cancelLoad() {
        }

        void setStaticIcon(boolean isSelect) {
            photoItem.setSelectStatus(isSelect);
        }

        void setPhotoExist(boolean exist) {
            photoItem.setPhotoExist(exist);
        }

        void setData(PhotoBean photoBean) {
            // The thumbnail is requested only for items that have one. The compress mark is shown
            // only when there is no real local path and no thumbnail exists.
            boolean isVideo = photoBean.getType() == PhotoType.video;
            photoItem.setVideo(isVideo, photoBean.getDuration());
            photoItem.setNoneThumb(photoBean.isNoneThumb(), photoBean.getExtend());
            if (!photoBean.isNoneThumb()) {
                PhotoImageLoader.loadThumb200(photoItem, photoBean.getReqPhotoParam());
            }
            if (TextUtils.isEmpty(photoBean.getRealLocalPath()) && !photoBean.isThumbExist()) {
                photoItem.setCompressStatus(true);
            } else {
                photoItem.setCompressStatus(false);
            }
        }
    }

    protected class CountItemHolder extends BaseRecyclerViewHolder {
        private TextView photoCountText;

        public CountItemHolder(ViewGroup parent, int resId) {
            super(parent, resId);
            photoCountText = (TextView) itemView.findViewById(R.id.photo_list_count_text);
        }

        public void setData(long photoCount, long videoCount) {
            // The format string gets the photo count as its first argument and the video count as
            // its second, both as decimal strings.
            String desc = String.format(getResources().getString(R.string.photo_photosAddToAlbum_chooseAmount),
                    String.valueOf(photoCount), String.valueOf(videoCount));
            photoCountText.setText(desc);
        }
    }

    public interface OnSelectedChangeListener {
        public void onSelectStatusChange(boolean isSelecting);

        public void onSelectNumChange(int selectNum);
    }

    public interface OnPhotoListStatusListener {
        public void showPhotoList(boolean isEmpty);
    }


}
