/*
 * Shows results for the current-folder search page, with the same flow as the global page but its
 * own layout and ids. Three states (results, welcome, empty) are registered with a
 * CustomFrameLayout, and each show method brings one of them to the front. A tapped file opens
 * through FileSearchPresenter.visitFile with the host activity. The null checks in the show
 * methods let the activity call them before onCreateView without effect.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchPresenter;
import com.nordenix.newversion.file.widget.FileListViewSearch;
import com.nordenix.newversion.file.widget.IFileListView;
import com.nordenix.ui.CustomFrameLayout;

public class FragmentSearchPresent extends BaseFragment implements ActivityFileSearch.SearchResultView {

    private CustomFrameLayout customFrameLayout;
    private FileListViewSearch fileListViewSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        setContentView(R.layout.v3_fragment_search_present);
        initSearchPresent();
        return getContentView();
    }

    private void initSearchPresent() {
        initBasicView();
        initListView();
    }

    private void initBasicView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.fragment_search_present_custom);
        // Registers the three state children that showForeground switches between here.
        customFrameLayout.setList(new int[]{R.id.fragment_search_present_content, R.id.fragment_search_present_welcome, R.id.fragment_search_present_empty});
        TextView info = (TextView) findViewById(R.id.fragment_search_present_info);
        // The empty-state text view is looked up by a shared id within this fragment's content
        // view.
        TextView empty = (TextView) findViewById(R.id.v3_common_empty_info);
        empty.setText("未找到任何结果");
        info.setText("搜索结果：");
    }

    private void initListView() {
        fileListViewSearch = (FileListViewSearch) findViewById(R.id.fragment_search_present_list_view);
        fileListViewSearch.setOnFileItemClickListener(new IFileListView.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean fileBean) {
                // Opening a file is delegated to the presenter's static visitFile, with the host
                // activity as the context.
                FileSearchPresenter.visitFile(getBaseActivity(), fileBean);
            }
        });
    }

    @Override
    public void showListView(FileListBean listBean, String key) {
        // Before the view exists, neither the list data nor the visible state changes.
        if (fileListViewSearch != null) {
            fileListViewSearch.setKeyText(key);
            fileListViewSearch.setFileListData(listBean);
        }
        if (customFrameLayout != null) {
            customFrameLayout.showForeground(R.id.fragment_search_present_content);
        }
    }

    @Override
    public void showWelcome() {
        // Switches to the welcome state, which the activity requests when the keyword is empty or
        // when a page is selected with no active search.
        if (customFrameLayout != null) {
            customFrameLayout.showForeground(R.id.fragment_search_present_welcome);
        }
    }

    @Override
    public void showEmpty() {
        if (customFrameLayout != null) {
            customFrameLayout.showForeground(R.id.fragment_search_present_empty);
        }
    }
}
