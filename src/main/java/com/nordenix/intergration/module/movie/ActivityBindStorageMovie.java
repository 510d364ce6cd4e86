/*
 * Lets the user browse storage folders and pick a file to bind to the movie passed in the intent.
 * MovieBindPresenter drives loading and folder navigation and calls back through the MovieBindView
 * methods. Those methods forward to FileListGroupMovie and switch the CustomFrameLayout between
 * its list and loading layers. Tapping a folder enters it through the presenter, and tapping a
 * file asks for confirmation before bindMovie. After each step into or out of a folder the toolbar
 * is rebuilt: the root shows the title with a close icon, and a subfolder shows its name with a
 * back arrow.
 */
package com.nordenix.intergration.module.movie;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.intergration.module.file.widget.FileListGroupMovie;
import com.nordenix.intergration.module.file.widget.IFileListViewGroup;
import com.nordenix.intergration.module.movie.presenter.MovieBindPresenter;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityBindStorageMovie extends BaseActivity implements MovieBindPresenter.MovieBindView {
    private MovieBean presentMovie;
    private MovieBindPresenter movieBindPresenter;
    private CustomFrameLayout bindStorageCustom;
    private FileListGroupMovie movieFileListGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_bind_storage_movie);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        // The "MovieBean" extra must be present. Its id is what the presenter binds against, and a
        // missing extra makes the next line throw.
        presentMovie = (MovieBean) getIntent().getSerializableExtra("MovieBean");
        movieBindPresenter = new MovieBindPresenter(this, this, presentMovie.getId());
        // Views are looked up before bindPresenter and init, because the MovieBindView methods
        // dereference movieFileListGroup and bindStorageCustom.
        initBindStorageMovie();
        bindPresenter(movieBindPresenter);
        movieBindPresenter.init();
    }

    private void initBindStorageMovie() {
        initBindToolBar();
        initBindStorageCustom();
        initListView();
    }

    private void initBindToolBar() {
        initToolBar("选择电影", R.mipmap.ic_close_white_48dp);
        addMenu("取消", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return true;
            }
        });
    }

    private void initBindStorageCustom() {
        bindStorageCustom = (CustomFrameLayout) findViewById(R.id.v2_movie_bind_custom);
        // These are the two layers the frame switches between: showContent brings up the list and
        // showLoading brings up the spinner.
        bindStorageCustom.setList(new int[]{R.id.v2_movie_bind_list, R.id.v2_movie_bind_loading});
    }

    private void initListView() {
        movieFileListGroup = (FileListGroupMovie) findViewById(R.id.v2_movie_bind_list);
        movieFileListGroup.setOnPresentFileListFileClickListener(new IFileListViewGroup.OnFileClickListener() {
            @Override
            public void onFileClick(final FileBean file) {
                // refreshToolBar reads isRoot and getCurrentDir from the presenter, so it must run
                // after visitFile has changed the current folder.
                if (file.isDir()) {
                    movieBindPresenter.visitFile(file);
                    refreshToolBar();
                } else {
                    // Tapping a file only opens a confirmation dialog with its name in quotes. The
                    // bind happens only when the user presses the confirm button.
                    new CommonAlertDialog().setContent("绑定\"" + file.getName() + "\"")
                            .addButtonNoListener("取消")
                            .addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    movieBindPresenter.bindMovie(file);
                                }
                            }).show4();
                }
            }
        });
        movieFileListGroup.setOnDirChangeListener(new IFileListViewGroup.OnDirChangeListener() {
            @Override
            public void fileBack() {
                // Steps the presenter's folder state back in line with the list's back navigation,
                // then rebuilds the toolbar for the new level.
                movieBindPresenter.fileBack();
                refreshToolBar();
            }

            @Override
            public void fileAdd(FileBean file) {
            }
        });
    }

    private void refreshToolBar() {
        // At the root the toolbar returns to the plain title with a close icon. Deeper folders
        // show the folder name, a blue bar and a back arrow.
        if (movieBindPresenter.isRoot()) {
            initToolBar("选择电影", R.mipmap.ic_close_white_48dp);
        } else {
            initToolBar(false, movieBindPresenter.getCurrentDir().getName(), R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow goes back through the list group, the same object that handles the
                    // back key in onKeyDown.
                    movieFileListGroup.back();
                }
            });
        }
    }


    @Override
    public void showEmpty() {

    }

    @Override
    public void showLoading() {
        bindStorageCustom.showForeground(R.id.v2_movie_bind_loading);
    }

    @Override
    public void showContent() {
        bindStorageCustom.showForeground(R.id.v2_movie_bind_list);
    }

    @Override
    public void addDirAndLoading(FileBean currentDir) {
        movieFileListGroup.addDirAndLoading(currentDir);
    }

    @Override
    public void setFileListToDir(FileListBean fileListBean) {
        movieFileListGroup.setFileListToDir(fileListBean);
    }

    @Override
    public AbstractFileListView getPresentFileListView() {
        return movieFileListGroup.getPresentDirView();
    }

    @Override
    public void clear() {
        movieFileListGroup.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the list group first, which returns true when it handled it. Only
        // otherwise does the base activity's key handling run.
        if (movieFileListGroup != null && movieFileListGroup.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
