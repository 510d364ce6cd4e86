/*
 * Lets the user browse storage folders and choose a file to bind to a movie. The movie's id comes
 * from the launching intent. The presenter loads directories and calls back into the view methods.
 * These switch the frame layout between its loading, empty and list panes, and push or pop folder
 * views in FileListGroupBindMovie. Tapping a folder opens it, while tapping a file asks for
 * confirmation before binding it. Each folder change refreshes the toolbar: a close icon at the
 * root and a back arrow below it.
 */
package com.nordenix.newversion.more.movie;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.file.widget.FileListGroupBindMovie;
import com.nordenix.newversion.file.widget.IFileListGroup;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.newversion.more.movie.presenter.BindStorageMoviePresenter;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityBindStorageMovie extends BaseActivity implements AbstractFilePresenter.BaseFileView {

    private TextView emptyText;

    private BindStorageMoviePresenter bindStorageMoviePresenter;
    private FileListGroupBindMovie fileListGroupNormal;

    private CustomFrameLayout customFrameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_bind_movie);
        initBindStorageMovie();
    }

    /**
     * The presenter must exist before refreshToolbar reads isRoot. init runs last so its callbacks
     * find the views already set up.
     */
    private void initBindStorageMovie() {
        initBasicValue();
        initBasicView();
        initFileListView();

        bindStorageMoviePresenter.init();
    }

    private void initBasicValue() {
        // The launcher must put a MovieBean under "MovieBean". Without it, movieBean is null and
        // getId throws.
        MovieBean movieBean = (MovieBean) getIntent().getSerializableExtra("MovieBean");
        bindStorageMoviePresenter = new BindStorageMoviePresenter(this, this, movieBean.getId());
        bindPresenter(bindStorageMoviePresenter);
    }


    private void initBasicView() {
        refreshToolbar();
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_bind_movie_custom);
        emptyText = (TextView) findViewById(R.id.v3_common_empty_info);
        // These are the panes that showForeground switches between; only the chosen one is brought
        // to the front.
        customFrameLayout.setList(new int[]{R.id.v3_bind_movie_empty, R.id.v3_bind_movie_list, R.id.v3_bind_movie_loading});
    }

    private void initFileListView() {
        fileListGroupNormal = (FileListGroupBindMovie) findViewById(R.id.v3_bind_movie_list);
        fileListGroupNormal.setOnFileItemClickListener(new IFileListGroup.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(final FileBean file) {
                // Folders are opened through the presenter. Files only get a confirmation dialog,
                // and binding waits for the dialog's button.
                if (file.isDir()) {
                    bindStorageMoviePresenter.visitFile(file);
                } else {
                    new CommonAlertDialog(ActivityBindStorageMovie.this, "" + file.getName() + "\"")
                            .setTitle("")
                            .addButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bindStorageMoviePresenter.bindStorageMovie(file);
                                }
                            })
                            .show4();
                }
            }
        });
        fileListGroupNormal.setOnDirChangeListener(new IFileListGroup.OnDirChangeListener() {
            @Override
            public void fileVisit(FileBean dir) {
                refreshToolbar();
            }

            @Override
            public void fileBack() {
                // The presenter steps back first, so isRoot already reflects the parent folder
                // when the toolbar is rebuilt.
                bindStorageMoviePresenter.backToLastDir();
                refreshToolbar();
            }
        });
    }


    private void refreshToolbar() {
        // At the root, the close icon keeps the default toolbar action. Deeper down, the back
        // arrow pops the list group's current folder.
        if (bindStorageMoviePresenter.isRoot()) {
            initToolBar("", R.color.color_007ee5, R.mipmap.ic_close_white_48dp);
        } else {
            initToolBar(false, "", R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileListGroupNormal.backToLastDir();
                }
            });
        }
    }


    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_bind_movie_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_bind_movie_empty);
        emptyText.setText("\u60a8\u8fd8\u6ca1\u6709\u6587\u4ef6");
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_bind_movie_list);
    }

    @Override
    public void setFileListBeanToDir(FileListBean fileListBean) {
        fileListGroupNormal.setFileListViewData(fileListBean);
    }

    @Override
    public void visitAppointedDir(FileBean visitFileBean) {
        // Opens a new list view for the folder, with a fixed empty message and the list-item
        // layout.
        fileListGroupNormal.visitAppointedDir(visitFileBean, "\u6587\u4ef6\u5217\u8868\u4e3a\u7a7a", IFileListView.FileViewType.LIST_ITEM);
    }

    @Override
    public void clearDirList() {
        fileListGroupNormal.clearFileListView();
    }

    @Override
    public void removeCurrentFileListView() {
        fileListGroupNormal.backToLastDir();
    }

    @Override
    public IFileListView getFileListViewByIndex(int currentDirIndex) {
        return fileListGroupNormal.getFileListViewByIndex(currentDirIndex);
    }

    @Override
    public IFileListView getPresentFileListView() {
        return fileListGroupNormal.getPresentFileListView();
    }

    @Override
    public void showErrorEmpty(String msg) {
        // Errors reuse the empty pane but show the message from the presenter.
        customFrameLayout.showForeground(R.id.v3_bind_movie_empty);
        emptyText.setText(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list group sees keys first, for example back inside a subfolder. The activity
        // handles a key only when the group returns false.
        return fileListGroupNormal.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
