/*
 * Runs a search over the share space as the user types and shows the matches as one list, movies
 * first and then files. Both the text watcher and the keyboard action send any non-empty text to
 * the presenter's search, and empty text returns to the welcome state. The presenter answers
 * through the ShareSearchView callbacks: setSearchResult fills the adapter, and the show methods
 * switch the visible child of the state layout. An empty result reuses the welcome child with a
 * "no results" message, which showWelcome clears again. Tapping a movie opens its detail page;
 * tapping a file opens a folder, image viewer, video player or preview according to its type.
 */
package com.nordenix.intergration.module.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.module.file.UIShowBottomMenu;
import com.nordenix.intergration.module.file.UIShowFile;
import com.nordenix.intergration.module.movie.MovieDetailActivity;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.intergration.module.share.presenter.ShareSearchPresenter;
import com.nordenix.library.format.Formater;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态搜索
 */
public class ActivityDynamicSearch extends BaseActivity implements ShareSearchPresenter.ShareSearchView {
    private EditText editText;
    private CustomFrameLayout searchCustom;
    private TextView searchInfo;
    private SearchAdapter searchAdapter;
    private ShareSearchPresenter shareSearchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_share_dynamic_search);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initShareDynamicSearch();
        shareSearchPresenter = new ShareSearchPresenter(this, this);
        this.bindPresenter(shareSearchPresenter);
        shareSearchPresenter.init();
    }

    private void initShareDynamicSearch() {
        initSearchToolBar();
        initSearchCustom();
        initSearchList();
        showWelcome();
    }

    // 搜索布局
    private void initSearchToolBar() {
        initToolBar("", R.mipmap.ic_close_white_48dp);
        editText = (EditText) findViewById(R.id.v2_share_dynamic_search_edit);

        editText.setHint(" 搜索\"共享空间\"");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so each keystroke starts a new
                // search, and clearing the field goes straight back to the welcome state.
                String editContent = editText.getText().toString();
                if (editContent.length() != 0) {
                    shareSearchPresenter.search(editContent);
                } else {
                    showWelcome();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String editContent = editText.getText().toString();
                // 如果键盘输入的结果不为空，则搜索
                if (editContent.length() != 0) {
                    shareSearchPresenter.search(editContent);
                } else {
                    showWelcome();

                }
                // Returning false leaves the event unconsumed, so the system's default handling of
                // the editor action still runs.
                return false;
            }
        });
    }

    private void initSearchCustom() {
        searchCustom = (CustomFrameLayout) findViewById(R.id.v2_share_dynamic_search_custom);
        // These ids are the only children showChild can switch to; the empty state has no child of
        // its own and reuses the welcome one.
        searchCustom.setList(new int[]{R.id.v2_share_dynamic_search_welcome, R.id.v2_share_dynamic_search_list, R.id.v2_share_dynamic_search_loading});
        searchInfo = (TextView) findViewById(R.id.v2_share_dynamic_search_info);
    }

    private void initSearchList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v2_share_dynamic_search_list);
        searchAdapter = new SearchAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(searchAdapter);
    }

    @Override
    public void setSearchResult(String keyword, List<MovieBean> movieBeanList, List<FileBean> fileBeanList) {
        searchAdapter.updateResults(movieBeanList, fileBeanList, keyword);
    }

    public void showWelcome() {
        searchCustom.showForeground(R.id.v2_share_dynamic_search_welcome);
        // Clears any "no results" text left by showEmpty, since both states share the same child.
        searchInfo.setText("");
    }

    @Override
    public void showEmpty() {
        searchCustom.showForeground(R.id.v2_share_dynamic_search_welcome);
        searchInfo.setText("暂无搜索结果");
    }

    @Override
    public void showLoading() {
        searchCustom.showForeground(R.id.v2_share_dynamic_search_loading);
    }

    @Override
    public void showList() {
        searchCustom.showForeground(R.id.v2_share_dynamic_search_list);
    }


    /**
     * Lays out one flat list: positions 0 to movieCount-1 are movies (view type 0), and the rest
     * are files (view type 1). The first row of each group shows that group's title.
     */
    private class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<MovieBean> movieList;
        private List<FileBean> fileList;
        /**
         * Counts are cached so that a null list counts as zero and getItemCount and
         * getItemViewType never touch a null list.
         */
        private int movieCount = 0;
        private int fileCount = 0;
        /**
         * The keyword of the results being shown, passed to every row so the name can be rendered
         * against it.
         */
        private String keyword = "";

        SearchAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces both lists and the keyword together and redraws the whole list, so stale rows
         * from an earlier query are never mixed with new ones.
         */
        void updateResults(List<MovieBean> movieList, List<FileBean> fileList, String keyword) {
            this.movieList = movieList;
            this.fileList = fileList;
            this.keyword = keyword;
            movieCount = movieList == null ? 0 : movieList.size();
            fileCount = fileList == null ? 0 : fileList.size();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View item;
            // The view type comes from getItemViewType, which only ever returns 0 or 1, so one of
            // these cases always creates the holder.
            switch (viewType) {
                case 0:
                    item = LayoutInflater.from(context).inflate(R.layout.v2_dynamic_share_search_movie, parent, false);
                    holder = new MovieViewHolder(item);
                    break;
                case 1:
                    item = LayoutInflater.from(context).inflate(R.layout.v2_dynamic_share_search_file, parent, false);
                    holder = new FileViewHolder(item);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Example: with 2 movies and 3 files, positions 0 and 1 bind movies 0 and 1. Position
            // 2 binds file 0 and shows the file title. Position 4 binds file 4-2=2.
            switch (getItemViewType(position)) {
                case 0:
                    MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
                    // Movies come first, so position is also the index into movieList, and only
                    // position 0 shows the movie section title.
                    movieViewHolder.bind(movieList.get(position), position == 0, keyword);
                    break;
                case 1:
                    FileViewHolder fileViewHolder = (FileViewHolder) holder;
                    // Subtracting movieCount turns the list position into a fileList index; the
                    // row at position movieCount is the first file and shows the file title.
                    fileViewHolder.bind(fileList.get(position - movieCount), position == movieCount, keyword);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position < movieCount) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return movieCount + fileCount;
        }

        private class MovieViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private ImageView coverImage;
            private TextView nameText;
            private TextView infoText;

            MovieViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.v2_share_search_movie_title);
                coverImage = (ImageView) itemView.findViewById(R.id.v2_share_search_movie_image);
                nameText = (TextView) itemView.findViewById(R.id.v2_share_search_movie_name);
                infoText = (TextView) itemView.findViewById(R.id.v2_share_search_movie_info);
            }

            void bind(final MovieBean movieBean, boolean isFirst, String keyword) {
                // Set on every bind in both directions, because holders are recycled and a reused
                // first row would otherwise keep its title.
                titleText.setVisibility(isFirst ? View.VISIBLE : View.GONE);
                ImageLoader.load(coverImage, movieBean.getCover_url());
                UIShowShare.setSpannableString(nameText, movieBean.getName(), keyword);
                // The rating is divided by 10 and formatted with the pattern "0.0", which always
                // prints exactly one decimal place, then the suffix is appended.
                infoText.setText(new DecimalFormat("0.0").format(movieBean.getRating() / 10) + "分（豆瓣）");
                // The listener is replaced on each bind, so a recycled row always opens the movie
                // it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMovie.showMovieDetail(itemView.getContext(), movieBean, MovieDetailActivity.FromType.FROM_SHARE);
                    }
                });
            }
        }

        private class FileViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private ImageView imageView;
            private TextView nameText;
            private TextView infoText;
            private View iconView;

            FileViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.v2_share_search_file_title);
                imageView = (ImageView) itemView.findViewById(R.id.v2_share_search_file_image);
                nameText = (TextView) itemView.findViewById(R.id.v2_share_search_file_name);
                infoText = (TextView) itemView.findViewById(R.id.v2_share_search_file_info);
                iconView = itemView.findViewById(R.id.v2_share_search_file_icon);
            }

            void bind(final FileBean fileBean, boolean isFirst, String keyword) {
                // As with movies, set both ways on each bind so recycled rows do not keep a stale
                // section title.
                titleText.setVisibility(isFirst ? View.VISIBLE : View.GONE);
                UIShowShare.setSpannableString(nameText, fileBean.getName(), keyword);
                // Size and modification time are joined into a single info line with a full-width
                // comma.
                infoText.setText(Formater.formatBytes(fileBean.getSize()) + "，" + TimeUtil.formatDate(fileBean.getmTime()));
                // Folders get the fixed folder icon; other files load a thumbnail by extension,
                // which also overwrites any image left by the row's previous use.
                if (fileBean.isDir()) {
                    imageView.setImageResource(R.mipmap.ic_file);
                } else {
                    FileImageLoader.loadThumb200ByExtend(imageView, fileBean.getReqFileImageParam(), -1, true, false);
                }
                // The small icon opens the file's bottom action menu, separate from the tap on the
                // whole row.
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.nordenix.newversion.file.UIShowFile.showFileBottomDialog(ActivityDynamicSearch.this, fileBean);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A folder is opened in the file browser and this search screen is
                        // finished, so going back does not return to the search.
                        if (fileBean.isDir()) {
                            com.nordenix.newversion.file.UIShowFile.jumpToAppointedDir(fileBean, false);
                            finish();
                        } else {
                            // Files other than folders are sent by extension class: images to the
                            // image viewer, videos to the player, everything else to the generic
                            // preview.
                            FileClassification extType = FileClassification.getFileExtend(fileBean.getExtend_name());
                            if (extType == FileClassification.IMAGE) {
                                // The viewer gets a one-item list, so it shows only this image and
                                // cannot page to other results.
                                List<FileBean> fileBeanList = new ArrayList<>();
                                fileBeanList.add(fileBean);
                                com.nordenix.newversion.file.UIShowFile.showFilePhotoDisplayActivity(ActivityDynamicSearch.this, null, fileBeanList, fileBean);
                            } else if (extType == FileClassification.VIDEO) {
                                UIShowFile.showVideoPlay(ActivityDynamicSearch.this, fileBean);
                            } else {
                                UIShowFile.showFilePreview(ActivityDynamicSearch.this, fileBean);
                            }
                        }
                    }
                });
            }
        }
    }


}
