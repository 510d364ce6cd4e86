/*
 * Shows a three-column grid of photo albums grouped either by location or by year, depending on
 * the boolean "isLocale" extra in the launching intent. onCreate sets the toolbar title, prepares
 * the frame layout that switches between loading, empty and list views, and builds the grid before
 * calling getData. getData runs the repository query on an io thread and hands the result to the
 * adapter on the main thread, then shows either the list or the empty panel. Tapping a cell opens
 * the album screen with the matching album type and the album last bound to that cell.
 */
package com.nordenix.newversion.photo;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Subscriber;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CustomFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 本页面展现的是地点模式和时间模式的列表
 */
public class ActivityAlbumLocaleTimeNormal extends BaseActivity {
    private PhotoAlbumAdapter photoViewAdapter;
    private RecyclerView recyclerView;
    /**
     * Read once in onCreate, defaulting to false (time mode). It picks the title, the repository
     * query, how bind formats names and which album type a tap opens.
     */
    private boolean isLocale;
    private CustomFrameLayout customFrameLayout;
    private TextView emptyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album_locale_time);
        isLocale = getIntent().getBooleanExtra("isLocale", false);
        if (isLocale) {
            initToolBar(getResources().getString(R.string.photo_gallery_type_locale));
        } else {
            initToolBar(getResources().getString(R.string.photo_gallery_type_time));
        }
        // Order matters: getData calls showLoading, which needs customFrameLayout, and its
        // callbacks write to photoViewAdapter, so both must exist before getData starts.
        initCustomFrameLayout();
        initList();
        getData();
    }

    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // Registers the three child views that showLoading, showList, showEmpty and showErrorEmpty
        // later switch between through showForeground.
        customFrameLayout.setList(new int[]{R.id.fragment_file_loading, R.id.fragment_file_empty, R.id.rv_album_list});
        emptyInfo = (TextView) findViewById(R.id.v3_common_empty_info);
    }

    private void getData() {
        // Shows the loading view first. The two branches below differ only in which repository
        // query they run.
        showLoading();
        if (isLocale) {
            // The query runs on the io scheduler and results are observed on the main thread,
            // because adapter updates and view switching touch views.
            Observable.create(new Observable.OnSubscribe<List<AlbumBean>>() {
                @Override
                public void call(Subscriber<? super List<AlbumBean>> subscriber) {
                    try {
                        List<AlbumBean> localeAlbums = new ArrayList<AlbumBean>();
                        localeAlbums = CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbums();
                        subscriber.onNext(localeAlbums);
                        subscriber.onCompleted();
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        // A repository failure goes to the error action below instead of onNext,
                        // so the adapter keeps its initial empty list.
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<AlbumBean>>() {
                        @Override
                        public void call(List<AlbumBean> albumBeen) {
                            photoViewAdapter.setAlbums(albumBeen);
                            // An empty result shows the empty panel with the no-photos message
                            // rather than a blank grid.
                            if (albumBeen.size() == 0) {
                                showEmpty();
                            } else {
                                showList();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The exception message is shown as a toast, and the empty panel gets
                            // the could-not-get-data text instead of the no-photos text.
                            ToastUtil.show(throwable.getMessage());
                            showErrorEmpty(getResources().getString(R.string.all_notGetData));
                        }
                    });
        } else {
            Observable.create(new Observable.OnSubscribe<List<AlbumBean>>() {
                @Override
                public void call(Subscriber<? super List<AlbumBean>> subscriber) {
                    try {
                        List<AlbumBean> albumBeans = new ArrayList<AlbumBean>();
                        // Fetches albums grouped by year; bind compares these names against the
                        // current year.
                        albumBeans = CoreRegistry.getCurrent().getPhotoRepository().getTimeAlbums();
                        subscriber.onNext(albumBeans);
                        subscriber.onCompleted();
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<AlbumBean>>() {
                        @Override
                        public void call(List<AlbumBean> albumBeens) {
                            photoViewAdapter.setAlbums(albumBeens);
                            if (albumBeens.size() == 0) {
                                showEmpty();
                            } else {
                                showList();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtil.show(throwable.getMessage());
                            showErrorEmpty(getResources().getString(R.string.all_notGetData));
                        }
                    });
        }
    }

    private void initList() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_album_list);
        recyclerView.setItemAnimator(null);
        // Three columns, matching the spanCount given to the decoration below. Changing one
        // without the other breaks the offset math.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        photoViewAdapter = new PhotoAlbumAdapter();
        recyclerView.setAdapter(photoViewAdapter);
        // Uses 30 px between rows and as the nominal gap between columns; getItemOffsets
        // recomputes the actual horizontal insets.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(30, 3));
    }

    //网格列表的间距装饰
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        /**
         * @param spacing   行边距
         * @param spanCount 每行个数
         */
        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //获取每个view的宽
            int childWidth = (int) ((parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
            //minSpacing表示spanCount个view如果平铺在父布局里，平铺后的空白区域大小
            int minSpacing = parent.getWidth() / spanCount - childWidth;

            //获取每个view的position
            int layoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

            //第一行item的top设为0 其他行设为行边距
            if (layoutPosition < spanCount) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }

            //首列和末列靠外一侧留minSpacing，中间列左右平分
            int totalSpan = (spanCount + 1) * minSpacing / spanCount;

            // First column: left 20, right 26-20 = 6 in the example.
            if (layoutPosition % spanCount == 0) {
                outRect.left = minSpacing;
                outRect.right = totalSpan - minSpacing;
            } else if ((layoutPosition + 1) % spanCount == 0) {
                // Last column: right 20, left 6, mirroring the first column.
                outRect.right = minSpacing;
                outRect.left = totalSpan - minSpacing;
            } else {
                // Middle columns split the total evenly, giving 13 and 13 in the example.
                outRect.left = totalSpan / 2;
                outRect.right = totalSpan / 2;
            }

            // Rows are separated only by the top offset of the following row.
            outRect.bottom = 0;
        }
    }

    public void showLoading() {
        customFrameLayout.showForeground(R.id.fragment_file_loading);
    }

    public void showList() {
        customFrameLayout.showForeground(R.id.rv_album_list);
    }

    /**
     * Uses the same empty panel as showEmpty. Only the text differs, and the caller supplies it.
     */
    public void showErrorEmpty(String s) {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        emptyInfo.setText(s);
    }

    public void showEmpty() {
        customFrameLayout.showForeground(R.id.fragment_file_empty);
        emptyInfo.setText(getResources().getString(R.string.photo_photoWallView_noDataView_title_empty));
    }

    private class PhotoAlbumAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty so getItemCount returns 0 until getData delivers a list.
         */
        private List<AlbumBean> albums = new ArrayList<>();

        void setAlbums(List<AlbumBean> albums) {
            // Replaces the whole list and rebinds all visible cells; nothing is diffed per item.
            this.albums = albums;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passes parent with attach set to false, so the item layout's parameters apply while
            // RecyclerView keeps control of attaching the view.
            return new AlbumViewHolder(LayoutInflater.from(ActivityAlbumLocaleTimeNormal.this).inflate(R.layout.item_photo_album_locale_time, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
            if (albumViewHolder != null) {
                AlbumBean album = albums.get(position);
                albumViewHolder.bind(album);
            }
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

    private class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView albumName;
        /**
         * Set by bind and read by the click listener at tap time, so a recycled holder opens
         * whichever album it currently shows.
         */
        private AlbumBean album;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_album_cover);
            albumName = (TextView) itemView.findViewById(R.id.tv_album_name);

            // The listener is created once per holder, not per bind. It relies on the album field
            // rather than on a captured value.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLocale) {
                        UIShowPhoto.showOpenAlbumNormalActivity(ActivityAlbumLocaleTimeNormal.this, ActivityOpenAlbumNormal.AlbumType.TYPE_LOCALE, album);
                    } else {
                        UIShowPhoto.showOpenAlbumNormalActivity(ActivityAlbumLocaleTimeNormal.this, ActivityOpenAlbumNormal.AlbumType.TYPE_TIME, album);
                    }
                }
            });
        }

        public void bind(AlbumBean album) {
            this.album = album;
            if (!isLocale) {
                // In time mode, an album named with the current year as a string shows the
                // current-year label instead of its number.
                if (String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).equals(album.getName())) {
                    albumName.setText(getResources().getString(R.string.all_currentYear));
                } else if (album.getName().equals("1970")) {
                    //1970年的相册归入“其他”
                    albumName.setText(getResources().getString(R.string.all_other));
                } else {
                    // Any other year is shown as the name followed by the year suffix.
                    albumName.setText(album.getName() + getResources().getString(R.string.all_year));
                }
            } else {
                albumName.setText(album.getName());
            }


            // Loads the cover into the cell, with the default background image as the placeholder
            // resource.
            PhotoImageLoader.loadAlbumCover(cover, album, R.mipmap.ph_photo_default_bg);
        }

    }
}
