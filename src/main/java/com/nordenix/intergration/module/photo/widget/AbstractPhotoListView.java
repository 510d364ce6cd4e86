/*
 * Hosts a sectioned photo grid: a three-column RecyclerView whose items come from one flat list of
 * section headers and photos held by an AbsSectionListBean, with a fast scroller and a footer view
 * inflated from the same layout. The constructors build the adapter, let the subclass create the
 * selector, then inflate and wire the list and the scroller, in that order. Subclasses create and
 * bind the two holder types, while this class routes each adapter call to them by checking whether
 * the item is an AbsSectionBean. Selection calls update the selector, tell the selection listener
 * the new count, and rebind only the rows now on screen.
 */
package com.nordenix.intergration.module.photo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.photo.AbsSectionBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.library.utils.TimeUtil;

import java.util.List;

/**
 * Implements HandleDescProvider so the fast scroller can label its handle with the month of the
 * item under it.
 */
public abstract class AbstractPhotoListView extends RelativeLayout implements FastScrollerRecyclerView.HandleDescProvider, IPhotoListView {
    protected IPhotoListView.OnPhotoClickListener onPhotoClickListener;

    /**
     * Optional; every call site checks it for null before use.
     */
    private OnPhotoListStatusListener photoListStatusListener;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    private FastScrollerRecyclerView fastScroller;
    private View footView;

    /**
     * Read by subclasses when binding; setSelecting writes it and clears the selection when it
     * becomes false.
     */
    protected boolean isSelecting;
    protected PhotoSpanSizeLookup photoSpanSizeLookup;
    /**
     * Must be assigned by the subclass in initSelector, since refreshBasicData and every selection
     * method use it without a null check.
     */
    protected PhotoSelection photoListSelector;

    protected SectionPhotoListAdapter photoListAdapter;
    /**
     * Stays null until setSectionListBean runs; until then the adapter reports zero items.
     */
    protected AbsSectionListBean sectionListBean;
    protected OnSelectedChangeListener onSelectedChangeListener;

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
     * and attaches it, and the recycler view must be found before initFastScroller hands it to the
     * scroller.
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
     * Runs from the superclass constructor, before any field initializers of the subclass have
     * executed, so the implementation should rely only on state it sets itself.
     */
    protected abstract void initSelector();

    private void initRecyclerView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_photo_list_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 3dp of left padding; with clipping off, items still draw inside the padding area while
        // scrolling.
        recyclerView.setPadding(UIUtil.dp2px(3.0F), 0, 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 50 header holders and 200 photo holders in the pool for reuse, so fast
        // scrolling through many photos creates fewer new holders.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(photoListAdapter.SECTION, 50);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(photoListAdapter.PHOTO, 200);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // The lookup gets the grid and a callback that asks the adapter whether a position holds a
        // section header; it receives the list itself later, in refreshBasicData.
        photoSpanSizeLookup = new PhotoSpanSizeLookup(gridLayoutManager, new PhotoSpanSizeLookup.SectionChecker() {
            @Override
            public boolean isSection(int i) {
                return photoListAdapter.isSection(i);
            }
        });
        // With no item animator, the range rebinds done by notifyThisScreen apply without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(photoListAdapter);
    }

    private void initFastScroller() {
        fastScroller = (FastScrollerRecyclerView) findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setDescProvider(this);
        footView = findViewById(R.id.recycler_foot_view);
        // The footer starts hidden and is shown only through showFootView.
        footView.setVisibility(GONE);
    }

    abstract RecyclerView.ViewHolder onCreateSectionHolder(ViewGroup parent);

    abstract RecyclerView.ViewHolder onCreatePhotoHolder(ViewGroup parent);

    abstract void onBindSectionHolder(RecyclerView.ViewHolder sectionHolder, AbsSectionBean sectionBean, int position);

    abstract void onBindPhotoHolder(RecyclerView.ViewHolder photoHolder, PhotoBean photoBean, int position);

    protected class SectionPhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View-type ids: any item that is an AbsSectionBean is a header, and everything else is
         * treated as a photo.
         */
        int SECTION = 0, PHOTO = 1;

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Only photo holders have an image load to cancel; header holders are recycled as they
            // are.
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
            return viewType == SECTION ? onCreateSectionHolder(parent) : onCreatePhotoHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The casts follow the view type, so an item must be a PhotoBean whenever it is not an
            // AbsSectionBean.
            if (getItemViewType(position) == SECTION)
                onBindSectionHolder(holder, (AbsSectionBean) getItem(position), position);
            else
                onBindPhotoHolder(holder, (PhotoBean) getItem(position), position);
        }

        @Override
        public int getItemCount() {
            // Counts headers and photos together, because getAllList holds both in one flat list
            // in display order.
            return sectionListBean == null ? 0 : sectionListBean.getAllList().size();
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof AbsSectionBean ? SECTION : PHOTO;
        }

        public Object getItem(int position) {
            return sectionListBean == null ? 0 : sectionListBean.getAllList().get(position);
        }

        boolean isSection(int pos) {
            return getItemViewType(pos) == SECTION;
        }
    }

    @Override
    public void setSectionListBean(final AbsSectionListBean listBean) {
        Logger2.log("setSectionListBean ");
        // Installs a listener on the list so later changes to it reach this view: a general change
        // rebinds everything, while a delete drops the position from the selection and rebinds the
        // visible rows. listBean must not be null.
        listBean.setOnPhotoChangeListener(new AbsSectionListBean.OnPhotoChangeListener() {
            @Override
            public void onChange() {
                if (photoListStatusListener != null)
                    photoListStatusListener.showPhotoList(listBean.isEmpty());
                updateAll();
            }

            @Override
            public void onDelete(int pos, PhotoBean photo) {
                if (photoListStatusListener != null)
                    photoListStatusListener.showPhotoList(listBean.isEmpty());
                delete(pos);
            }
        });
        // The listener is attached before the list is stored and pushed to the selector, the span
        // lookup and the adapter.
        sectionListBean = listBean;
        refreshBasicData();
    }

    /**
     * Shares the current list with the selector and the span lookup before the adapter rebinds, so
     * spans and selection state match the new data; sectionListBean must be set first.
     */
    private void refreshBasicData() {
        if (photoListStatusListener != null)
            photoListStatusListener.showPhotoList(sectionListBean.isEmpty());
        photoListSelector.setListBean(sectionListBean);
        photoSpanSizeLookup.setSectionList(sectionListBean);
        photoListAdapter.notifyDataSetChanged();
    }

    //返回图片数据源
    @Override
    public AbsSectionListBean getSectionListBean() {
        return sectionListBean;
    }

    @Override
    public void showScrollBar(boolean value) {
        fastScroller.setVisibility(value ? VISIBLE : GONE);
    }

    @Override
    public void delete(int pos) {
        // The adapter is not told about a removal here; only the rows currently visible are
        // rebound, after the selector has dropped the position and the new count has been
        // reported.
        photoListSelector.deselectPhoto(pos);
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
        // The selector fills its selection first, so the count passed on afterwards reflects it.
        photoListSelector.loadSelection();
        if (onSelectedChangeListener != null)
            onSelectedChangeListener.onSelectNumChange(photoListSelector.getSelectedCount());
        notifyThisScreen();
    }

    @Override
    public void invertAll() {
        // Clears every selection and reports a count of zero without asking the selector for it.
        photoListSelector.clearSelection();
        if (onSelectedChangeListener != null)
            onSelectedChangeListener.onSelectNumChange(0);
        notifyThisScreen();
    }

    @Override
    public int scrollToPhoto(PhotoBean photoBean) {
        // Scrolls the grid to the flat position the list gives for the photo and returns that same
        // position.
        int pos = sectionListBean.findPhotoPosition(photoBean);
        gridLayoutManager.scrollToPosition(pos);
        return pos;
    }

    @Override
    public View findPositionView(int pos) {
        // Returns null when the row at pos is not currently laid out.
        return gridLayoutManager.findViewByPosition(pos);
    }

    @Override
    public int getPosition(PhotoBean bean) {
        return sectionListBean.findPhotoPosition(bean);
    }

    @Override
    public void setSelecting(boolean isSelecting) {
        // The listener hears of the new state and a count of zero before the field changes;
        // leaving selection mode also clears the selector, and the visible rows are rebound either
        // way.
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectStatusChange(isSelecting);
            onSelectedChangeListener.onSelectNumChange(0);
        }
        this.isSelecting = isSelecting;
        if (!this.isSelecting) {
            photoListSelector.clearSelection();
        }
        notifyThisScreen();
    }

    @Override
    public void setOnPhotoClickListener(IPhotoListView.OnPhotoClickListener listener) {
        onPhotoClickListener = listener;
    }

    @Override
    public List<PhotoBean> getSelectList() {
        return photoListSelector.getSelectedPhotos();
    }

    @Override
    public void setInnerPadding(int bottomPadding) {
        // Keeps the fixed 3dp left padding and changes only the bottom padding.
        recyclerView.setPadding(UIUtil.dp2px(3.0F), 0, 0, bottomPadding);
    }

    @Override
    public boolean getSelectStatus() {
        return isSelecting;
    }

    @Override
    public String getDesc(int pos) {
        // Labels the fast scroller with the year and month of the item at pos, using a header's
        // date or a photo's capture time; pos must lie inside the flat list.
        return TimeUtil.format(sectionListBean.getAllList().get(pos) instanceof AbsSectionBean ?
                ((AbsSectionBean) sectionListBean.getAllList().get(pos)).getDate() : ((PhotoBean) sectionListBean.getAllList().get(pos)).getTakePhotoTm(), "yyyy年MM月");
    }

    /**
     * Holder for a header row; the subclass sets the select label's visibility and text through
     * these methods.
     */
    protected class SectionItemHolder extends BaseRecyclerViewHolder {
        private TextView photoListSectionSelect;
        private TextView photoListSectionName;


        SectionItemHolder(ViewGroup viewGroup, int layoutId) {
            super(viewGroup, layoutId);
            photoListSectionSelect = (TextView) itemView.findViewById(R.id.tv_section_select);
            photoListSectionName = (TextView) itemView.findViewById(R.id.tv_section_name);
        }

        void setData(AbsSectionBean sectionBean) {
            photoListSectionName.setText(sectionBean.getName());

        }

        void showSectionSelect() {
            photoListSectionSelect.setVisibility(VISIBLE);
        }

        void hideSectionSelect() {
            // INVISIBLE keeps the label's space, so the header layout does not shift when
            // selection mode toggles.
            photoListSectionSelect.setVisibility(INVISIBLE);
        }

        void selectSectionAll(boolean isSelectAll) {
            // Shows the cancel text when the whole section is selected, otherwise the select-all
            // text.
            photoListSectionSelect.setText(isSelectAll ? getResources().getString(R.string.all_cancel)
                    : getResources().getString(R.string.all_selectAll));
        }
    }

    protected class PhotoItemHolder extends BaseRecyclerViewHolder {
        private PhotoItemNormal photoItem;

        PhotoItemHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            this.photoItem = (PhotoItemNormal) this.itemView.findViewById(R.id.v2_photo_item_normal);
            photoItem.setBackgroundColor(Color.WHITE);
        }

        boolean isLoadSuccess() {
            // True only if the tag stored under the image_load_key resource id equals "success".
            return "success".equals(photoItem.getTag(R.string.image_load_key));
        }

        public Drawable getPhotoDrawable() {
            return photoItem.getDrawable();
        }

        void cancelLoad() {
            // Asks Glide to clear any request tied to the item view; onViewRecycled calls this
            // when the holder goes back to the pool.
            Glide.with(itemView.getContext()).clear(itemView);
        }

        void setStaticIcon(boolean isSelected) {
            photoItem.setSelectStatus(isSelected);
        }

        void setPhotoExist(boolean hasPhotoScan) {
            photoItem.setPhotoExist(hasPhotoScan);
        }

        void setData(PhotoBean photoBean) {
            photoItem.setIsVideo(photoBean.getType() == PhotoType.video);
            PhotoImageLoader.loadThumb200(photoItem, photoBean.getReqPhotoParam());
            // Marks the item as compressed only when the photo has no real local path and no
            // thumbnail exists; for example, an empty path with a thumbnail present gives false.
            if (TextUtils.isEmpty(photoBean.getRealLocalPath()) && !photoBean.isThumbExist()) {
                photoItem.setCompressStatus(true);
            } else {
                photoItem.setCompressStatus(false);
            }
        }
    }

    public void showFootView() {
        footView.setVisibility(VISIBLE);
    }

    public void hideFootView() {
        footView.setVisibility(GONE);
    }

    public void notifyThisScreen() {
        // Rebinds only the on-screen range: with first 6 and last 20, 15 items starting at
        // position 6 are notified, and the null payload means a full rebind of each.
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int last = gridLayoutManager.findLastVisibleItemPosition();
        Logger2.log("notifyThisScreen " + first + "   " + last);
        // When no position is visible, nothing is refreshed.
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            photoListAdapter.notifyItemRangeChanged(first, last - first + 1, null);
        }
    }

    /**
     * Receives selection changes from setSelecting, selectAll, invertAll and delete.
     */
    public interface OnSelectedChangeListener {
        //当整体照片选择状态发生改变
        void onSelectStatusChange(boolean isSelecting);

        //当所选照片的数量改变
        void onSelectNumChange(int selectedNum);
    }

    public interface OnPhotoListStatusListener {
        /**
         * Called with the list's isEmpty result whenever the list is set, changed, or has an item
         * deleted.
         */
        void showPhotoList(boolean isShow);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public void setPhotoListStatusListener(OnPhotoListStatusListener photoListStatusListener) {
        this.photoListStatusListener = photoListStatusListener;
    }
}
