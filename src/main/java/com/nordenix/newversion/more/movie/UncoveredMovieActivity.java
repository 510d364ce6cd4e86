/*
 * Lists the user's movies that have no cover but do have at least one file, in one of two modes
 * taken from the "type" intent extra. In Choose mode the user taps rows to pick movies, and the
 * toolbar action binds the first file id of each picked movie to the movie passed as the
 * "movieBean" extra, then closes. In Manage mode a tap plays the row's first file, and the row
 * menu offers adding a cover or deleting that file. reqData fetches on the io scheduler on every
 * resume and hands the result to MovieAdapter on the main thread. uncoveredList, MovieListBean and
 * the adapter all hold one list object, so a file_delete message edits the shown rows directly.
 */
package com.nordenix.newversion.more.movie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.DownloadFileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.ui.MenuChooserDialog;
import com.nordenix.library.format.Formater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UncoveredMovieActivity extends BaseActivity {

    private RecyclerView rv_movie;
    private CustomFrameLayout customFrameLayout;
    /**
     * Null until the first load succeeds, so delete messages that arrive before then are ignored.
     */
    private List<MovieBean> uncoveredList;
    /**
     * Read once in onCreate and checked by the adapter and holders at bind time, so it must be set
     * before any row is bound.
     */
    private UncoveredMovieActivityType type;
    private MovieAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uncovered_movie);
        // If the extra is absent, type is null, which takes the non-Choose branches below and also
        // skips the Manage-only row menu in MovieViewHolder.bind.
        type = (UncoveredMovieActivityType) getIntent().getSerializableExtra("type");
        // Each deleted file is compared with the first file of every listed movie, because rows
        // are shown, played and deleted through their first file only.
        addMessageListener(FileEvent.file_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<FileBean> fileBeanList = (List<FileBean>) msg.getObject("fileBeanList");
                if (uncoveredList != null) {
                    for (FileBean fileBean : fileBeanList) {
                        for (Iterator<MovieBean> iterator = uncoveredList.listIterator(); iterator.hasNext(); ) {
                            MovieBean movie = iterator.next();
                            // The isEmpty check keeps get(0) from throwing. Example: deleting fid
                            // 42 removes every movie whose first file id is 42, but not a movie
                            // that holds it only as its second file.
                            if (!movie.getFiles().isEmpty() && movie.getFiles().get(0).getId().equals(fileBean.getFid())) {
                                iterator.remove();
                                // uncoveredList is the same list object the adapter was given
                                // through MovieListBean.init, so removing from it changes the rows
                                // shown. That is why a notify call, plus clearing the now shifted
                                // selection, is needed here.
                                adapter.selected.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        // Only Choose mode gets the toolbar action; the target movie is read here once and
        // captured by the click handler.
        if (type == UncoveredMovieActivityType.Choose) {
            initToolBar(getResources().getString(R.string.share_movie_movieSources_itemMenu_addSources));
            final MovieBean movieBean = (MovieBean) getIntent().getSerializableExtra("movieBean");
            addMenu(getResources().getString(R.string.all_complete), new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (adapter.selected.isEmpty()) {
                        //未选择任何视频
                        ToastUtil.show(getResources().getString(R.string.photo_choose_video_title));
                    } else {
                        //已经选择了视频
                        LoadingDialog.showLoadingInAppContext();
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                try {
                                    List<String> fidList = new ArrayList<>();
                                    // Example: tapping row 2 and then row 0 gives fidList = [first
                                    // file id of row 2, first file id of row 0].
                                    for (int i : adapter.selected) {
                                        fidList.add(adapter.movies.get(i).getFiles().get(0).getId());
                                    }
                                    // This blocking SDK call runs on the io scheduler set below; its
                                    // failure is passed on to the error action.
                                    CoreRegistry.getCurrent().getMovieDownloadManager().addMovieBindings(movieBean.getId(), fidList);
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                //成功
                                LoadingDialog.dismiss();
                                // The loading dialog is dismissed here and in the error path.
                                finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(throwable.getMessage());
                            }
                        });
                    }
                    // Returning false reports the menu click as not consumed, whichever branch
                    // ran.
                    return false;
                }
            });
        } else {
            initToolBar(getResources().getString(R.string.more_movie_otherMovies_title));
        }
        // The views and the adapter are created here, before onResume, because reqData and
        // checkEmpty use customFrameLayout and adapter.
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        rv_movie = (RecyclerView) findViewById(R.id.rv_movie);
        adapter = new MovieAdapter();
        rv_movie.setLayoutManager(new LinearLayoutManager(this));
        rv_movie.setAdapter(adapter);
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText(getResources().getString(R.string.more_movie_noCoverMovie_noData));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading view is shown on every resume, so each return to this screen reloads the
        // whole list. checkEmpty later swaps it for the list or the empty view; on failure only a
        // toast is shown.
        customFrameLayout.showForeground(R.id.common_loading);
        reqData();
    }


    private void reqData() {
        Observable.create(new Observable.OnSubscribe<MovieListBean>() {
            @Override
            public void call(Subscriber<? super MovieListBean> subscriber) {
                try {
                    List<MovieBean> list = CoreRegistry.getCurrent().getMovieDownloadManager().getUserMovies();
                    // The list is built locally here; the field read by the delete listener is
                    // assigned on the main thread once the list is complete.
                    List<MovieBean> uncovered = new ArrayList<>();
                    for (MovieBean movieBean : list) {
                        // Only movies with no cover and at least one file are kept, and every
                        // later getFiles().get(0) relies on this. Example: from A (has a cover), B
                        // (no cover, no files) and C (no cover, one file), only C is kept.
                        if (!movieBean.hasCover() && !movieBean.getFiles().isEmpty()) {
                            uncovered.add(movieBean);
                        }
                    }
                    MovieListBean listBean = new MovieListBean();
                    listBean.init(uncovered);
                    subscriber.onNext(listBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MovieListBean>() {
            @Override
            public void call(final MovieListBean listBean) {
                //成功
                uncoveredList = listBean.getMovieBeanList();
                // The same list object goes to uncoveredList and to the adapter, so an edit
                // through either one shows in both.
                adapter.setMovies(listBean.getMovieBeanList());
                checkEmpty(listBean);
                // The listener is attached after the first setMovies, so later add, update or
                // delete calls on listBean re-show the list, clear the selection and recheck
                // emptiness.
                listBean.setOnMovieChangeListener(new MovieListBean.OnMovieChangeListener() {
                    @Override
                    public void onChange() {
                        adapter.setMovies(listBean.getMovieBeanList());
                        checkEmpty(listBean);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                //失败
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * Switches the frame layout's foreground between the empty message and the list; a null list
     * also counts as empty through MovieListBean.isEmpty.
     */
    private void checkEmpty(MovieListBean listBean) {
        if (listBean.isEmpty()) {
            customFrameLayout.showForeground(R.id.common_empty);
        } else {
            customFrameLayout.showForeground(R.id.rv_movie);
        }
    }

    /**
     * Binds rows by position into the shared movies list; what a tap does depends on the
     * activity's type.
     */
    private class MovieAdapter extends RecyclerView.Adapter {

        private List<MovieBean> movies = new ArrayList<>();
        /**
         * Positions are kept in the order they were tapped because of LinkedHashSet, so fidList
         * keeps the order the user chose. The set is cleared whenever the rows change.
         */
        private HashSet<Integer> selected = new LinkedHashSet<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((MovieViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MovieViewHolder createHolder(ViewGroup parent, int type) {
            return new MovieViewHolder(parent, R.layout.v3_item_uncovered_movie);
        }

        /**
         * The click handler captures the position at bind time. A tap toggles that position in
         * selected and redraws only this row's check icon.
         */
        public void bindItem(final MovieViewHolder holder, final int position) {
            holder.bind(movies.get(position));
            if (type == UncoveredMovieActivityType.Choose) {
                holder.setSelected(selected.contains(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selected.contains(position)) {
                            selected.remove(position);
                        } else {
                            selected.add(position);
                        }
                        holder.setSelected(selected.contains(position));
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //播放电影
                        MovieBean bean = movies.get(position);
                        // Plays the movie's first file by its id, passing along the movie name and
                        // the file size.
                        DialogHelper.playVideoByFid(UncoveredMovieActivity.this, bean.getFiles().get(0).getId(), "", bean.getName(), bean.getFiles().get(0).getSize(), true);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }

        public void setMovies(List<MovieBean> movies) {
            // Only the reference is stored; the caller's list is shared, not copied. The selection
            // is cleared because its positions refer to the old rows.
            this.movies = movies;
            selected.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * These field initialisers run after the super constructor returns, so they look up views in
     * the itemView it set.
     */
    private class MovieViewHolder extends BaseRecyclerViewHolder {

        private ImageView cover = (ImageView) itemView.findViewById(R.id.iv_movie);
        private TextView name = (TextView) itemView.findViewById(R.id.tv_name);
        private TextView size = (TextView) itemView.findViewById(R.id.tv_size);
        private View funcLayout = itemView.findViewById(R.id.rl_func);
        private ImageView funcIcon = (ImageView) itemView.findViewById(R.id.iv_func);


        public MovieViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        /**
         * The thumbnail, name and size all come from the first file rather than from the movie
         * itself.
         */
        public void bind(final MovieBean movie) {
            DownloadFileBean downloadFileBean = movie.getFiles().get(0);
            ImageLoader.loadThumbnail(cover, downloadFileBean.getId(), ThumbnailType.THUMBNAIL_200, R.mipmap.v3_ic_video_3, true, true, null);
            name.setText(downloadFileBean.getName());
            size.setText(Formater.formatBytes(movie.getFiles().get(0).getSize()));
            // In Manage mode the function icon becomes a menu arrow; in Choose mode bindItem
            // instead sets it to a check icon through setSelected.
            if (type == UncoveredMovieActivityType.Manage) {
                funcIcon.setImageResource(R.mipmap.v3_ic_arrow_down);
                funcLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuChooserDialog dialog = new MenuChooserDialog(itemView.getContext());
                        dialog.addItem(getResources().getString(R.string.more_movie_otherMovies_addCover));
                        dialog.addItem(getResources().getString(R.string.delete_files));
                        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
                            @Override
                            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                                // The chosen item is matched by comparing its label with the same
                                // localized strings used to build the menu.
                                if (menuInfo.name.equals(getResources().getString(R.string.more_movie_otherMovies_addCover))) {
                                    //添加封面
                                    UIShowMore.showSearchMovieCoverRequest(UncoveredMovieActivity.this, movie);
                                } else if (menuInfo.name.equals(getResources().getString(R.string.delete_files))) {
                                    // The row is removed only when a file_delete message naming
                                    // this file id reaches the listener set in onCreate.
                                    FileBean fileBean = movie.getFiles().get(0).convertToFileBean();
                                    UIShowFile.showDeleteDialog(UncoveredMovieActivity.this, fileBean);
                                }
                            }
                        });
                        dialog.showMenu();
                    }
                });
            }
        }

        /**
         * Used only in Choose mode, where it shows a filled or empty check icon.
         */
        public void setSelected(boolean isSelected) {
            funcIcon.setImageResource(isSelected ? R.mipmap.v3_ic_check_true : R.mipmap.v3_ic_check_false);
        }
    }

    /**
     * Passed as the "type" intent extra: Choose picks movies to bind to another movie, while
     * Manage browses, plays and edits them.
     */
    public enum UncoveredMovieActivityType {
        Choose, Manage
    }
}
