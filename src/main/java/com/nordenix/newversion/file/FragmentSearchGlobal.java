/*
 * Shows results for the global search page. The layout registers three states (results, welcome,
 * empty) with a CustomFrameLayout, and showListView, showWelcome and showEmpty each bring one
 * state to the front. Tapping a listed file opens it through FileSearchPresenter.visitFile with
 * the host activity. Each show method checks its views for null, so calls that arrive before
 * onCreateView do nothing.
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

public class FragmentSearchGlobal extends BaseFragment implements ActivityFileSearch.SearchResultView {

    private FileListViewSearch fileListViewSearch;
    private CustomFrameLayout customFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        setContentView(R.layout.v3_fragment_search_global);
        initSearchGlobal();
        return getContentView();
    }

    private void initSearchGlobal() {
        initBasicView();
        initListView();
    }

    private void initBasicView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.fragment_search_global_custom);
        // These three child ids are the only states showForeground is called with here: results,
        // welcome and empty.
        customFrameLayout.setList(new int[]{R.id.fragment_search_global_content, R.id.fragment_search_global_welcome, R.id.fragment_search_global_empty});
        TextView info = (TextView) findViewById(R.id.fragment_search_global_info);
        // The empty-state text view is looked up by a shared id within this fragment's content
        // view.
        TextView empty = (TextView) findViewById(R.id.v3_common_empty_info);
        empty.setText("未找到任何结果");
        info.setText("搜索结果：");

    }

    private void initListView() {
        fileListViewSearch = (FileListViewSearch) findViewById(R.id.fragment_search_global_list_view);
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
        if (fileListViewSearch != null) {
            // The keyword is set on the list view together with the new data, so each list update
            // carries the query that produced it.
            fileListViewSearch.setKeyText(key);
            fileListViewSearch.setFileListData(listBean);
        }
        // Before the view is created, the call neither updates the list data nor switches the
        // visible state.
        if (customFrameLayout != null) {
            customFrameLayout.showForeground(R.id.fragment_search_global_content);
        }
    }

    @Override
    public void showWelcome() {
        if (customFrameLayout != null) {
            customFrameLayout.showForeground(R.id.fragment_search_global_welcome);
        }
    }

    @Override
    public void showEmpty() {
        if (customFrameLayout != null) {
            customFrameLayout.showForeground(R.id.fragment_search_global_empty);
        }
    }

}
