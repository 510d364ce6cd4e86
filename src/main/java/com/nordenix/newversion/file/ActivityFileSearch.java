/*
 * Runs a two-page file search screen: page 0 searches globally and page 1 searches inside the
 * folder passed in, with a FileSearchPresenter sending results back through the IFileSearchView
 * methods. Setup reads the search type and folder from the intent, then builds the presenter, the
 * fragments, the pager and the tabs, and calls presenter.init() last. Typing, the keyboard search
 * key and page switches all send the current keyword to either searchGlobalFromKey or
 * searchPresentFromKey (with the folder fid). The shared fields keyValue, isSearching and
 * presentFragment decide whether a search reruns and which fragment receives the presenter's show
 * calls.
 */
package com.nordenix.newversion.file;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchPresenter;
import com.nordenix.ui.CustomScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityFileSearch extends BaseActivity implements FileSearchPresenter.IFileSearchView {

    /**
     * Folder the search starts from. Its fid scopes the current-folder search, and its encrypt and
     * root flags choose the hints, the tab visibility and the starting page.
     */
    private FileBean fileBean;

    private FileSearchPresenter searchPresenter;
    /**
     * NORMAL selects the personal-space hint on the global page; any other value selects the
     * shared-files hint.
     */
    private FileSearchPresenter.SearchType searchType;

    private EditText searchEditText;
    /**
     * Last keyword read from the edit text; an empty value means the welcome state is shown
     * instead of results.
     */
    private String keyValue;
    /**
     * Page switches rerun the search only while this is true and keyValue is non-empty; clearing
     * the text or any non-search editor action sets it false.
     */
    private boolean isSearching;

    /**
     * Fragment of the currently selected page; every presenter callback is forwarded to it.
     * initTabLayout sets it first, and onPageSelected swaps it on each page change.
     */
    private SearchResultView presentFragment;
    private List<BaseFragment> searchFragmentList;

    private SearchPagerAdapter adapter;
    private CustomScrollViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_search_file);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        initSearchActivity();
    }

    /**
     * Order matters: the pager needs the adapter built in initFragmentList, and initTabLayout
     * needs the pager and sets presentFragment. presenter.init() runs last, so any view callback
     * made during it finds presentFragment already set.
     */
    private void initSearchActivity() {
        initBasicData();
        initAppTopBar();
        initFragmentList();
        initViewPager();
        initTabLayout();
        searchPresenter.init();
    }

    private void initBasicData() {
        // Both extras are expected to be present, because fileBean is dereferenced without a check
        // in initAppTopBar and initTabLayout.
        searchType = (FileSearchPresenter.SearchType) getIntent().getSerializableExtra("searchType");
        fileBean = (FileBean) getIntent().getSerializableExtra("FileBean");
        isSearching = true;
        keyValue = "";

        searchPresenter = new FileSearchPresenter(this, this, searchType);
        bindPresenter(searchPresenter);
    }

    private void initAppTopBar() {
        initToolBar("", R.mipmap.ic_close_white_48dp);
        // Hint choice: an encrypted folder (root or child) gets the current-folder text; otherwise
        // NORMAL gives the personal-space text and other types give the shared-files text.
        String searchTip = (fileBean.isEncryptChild() || fileBean.isEncryptRoot()) ? "当前文件夹" : ((searchType == FileSearchPresenter.SearchType.NORMAL) ? "我的空间" : "共享文件");
        searchEditText = (EditText) findViewById(R.id.v3_search_top_edit);
        searchEditText.setHint(" 搜索\"" + searchTip + "\"");
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, so typing "ab" runs one search for "a" and then one for
                // "ab". Clearing the field shows the welcome state and stops page switches from
                // rerunning the search.
                keyValue = searchEditText.getText().toString();
                if (keyValue.length() == 0) {
                    showWelcome();
                    isSearching = false;
                } else {
                    // A text change goes to the global search only when the pager has more than
                    // one child view and page 0 is selected; every other case searches the current
                    // folder by its fid.
                    if (viewPager.getChildCount() > 1 && viewPager.getCurrentItem() == 0) {
                        searchPresenter.searchGlobalFromKey(keyValue);
                    } else {
                        searchPresenter.searchPresentFromKey(fileBean.getFid(), keyValue);
                    }
                    isSearching = true;
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key starts a search, and only with a non-empty
                // keyword. Unlike the text watcher, the page choice here depends only on the
                // current item.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 软键盘的搜索键
                    keyValue = searchEditText.getText().toString();
                    if (keyValue.length() != 0) {
                        if (viewPager.getCurrentItem() == 0) {
                            searchPresenter.searchGlobalFromKey(keyValue);
                        } else {
                            searchPresenter.searchPresentFromKey(fileBean.getFid(), keyValue);
                        }
                        isSearching = true;
                    }
                } else {
                    isSearching = false;
                }
                // The keyboard is hidden for every editor action, whether or not a search ran.
                hideKeyboard(searchEditText);
                // Returning false leaves the action unconsumed, so the widget's default handling
                // for it still runs.
                return false;
            }
        });
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    private void initFragmentList() {
        // List order defines the page positions: index 0 is the global fragment and index 1 is the
        // current-folder fragment, matching SearchPagerAdapter.TITLES.
        searchFragmentList = new ArrayList<>();
        searchFragmentList.add(new FragmentSearchGlobal());
        searchFragmentList.add(new FragmentSearchPresent());
        adapter = new SearchPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(searchFragmentList);
    }

    private void initViewPager() {
        viewPager = (CustomScrollViewPager) findViewById(R.id.v3_search_pager);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages created, so the page that is not shown keeps its fragment
        // and views.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // presentFragment is swapped before the search or welcome call, so the results
                // reach the fragment of the page just selected. A page switch reruns the last
                // keyword on the new scope.
                switch (position) {
                    case 0:
                        searchEditText.setHint(" 搜索\"" + (searchType == FileSearchPresenter.SearchType.NORMAL ? "我的空间" : "共享文件") + "\"");
                        presentFragment = (SearchResultView) searchFragmentList.get(0);
                        if (isSearching && !TextUtils.isEmpty(keyValue)) {
                            searchPresenter.searchGlobalFromKey(keyValue);
                        } else {
                            showWelcome();
                        }
                        break;

                    case 1:
                        // For an encrypted folder the hint is only the current-folder text,
                        // without the search prefix; otherwise the folder's name is shown in
                        // quotes.
                        String presentSearch = (fileBean.isEncryptChild() || fileBean.isEncryptRoot()) ? "当前文件夹" : (" 搜索\"" + fileBean.getName() + "\"");
                        searchEditText.setHint(presentSearch);
                        presentFragment = (SearchResultView) searchFragmentList.get(1);
                        if (isSearching && !TextUtils.isEmpty(keyValue)) {
                            searchPresenter.searchPresentFromKey(fileBean.getFid(), keyValue);
                        } else {
                            showWelcome();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabLayout() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.v3_search_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.setCanScroll(true);
        // For encrypted or root folders the tabs are hidden and swiping is disabled. Only
        // encrypted folders then jump to page 1, so a root folder stays locked on the global page.
        if (fileBean.isEncryptRoot() || fileBean.isEncryptChild() || fileBean.isRoot()) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setCanScroll(false);
        }
        if (fileBean.isEncryptRoot() || fileBean.isEncryptChild()) {
            viewPager.setCurrentItem(1);
        }
        // Read after any jump to page 1, so callbacks reach the page actually shown.
        presentFragment = (SearchResultView) searchFragmentList.get(viewPager.getCurrentItem());
    }


    @Override
    public void showSearchFileList(FileListBean fileListBean) {
        // When no fragment is set yet, a loading toast is shown instead of the result.
        if (presentFragment != null) {
            presentFragment.showListView(fileListBean, searchEditText.getText().toString());
        } else {
            ToastUtil.show("界面加载中");
        }
    }

    @Override
    public void showViewEmpty() {
        if (presentFragment != null) {
            presentFragment.showEmpty();
        } else {
            ToastUtil.show("界面加载中");
        }
    }

    @Override
    public void showWelcome() {
        if (presentFragment != null) {
            presentFragment.showWelcome();
        } else {
            ToastUtil.show("界面加载中");
        }
    }

    /**
     * Pager adapter over the fragment list supplied by setFragments. Page titles come from TITLES
     * by position.
     */
    private static class SearchPagerAdapter extends FragmentPagerAdapter {
        private static final String[] TITLES = {"全局搜索", "当前文件夹"};
        private List<BaseFragment> fragments;

        SearchPagerAdapter(FragmentManager frg) {
            super(frg);
        }

        void setFragments(List<BaseFragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Before setFragments is called, the adapter reports zero pages and returns no
            // fragments.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }


    /**
     * Contract that both result fragments implement. The activity forwards the presenter's list,
     * welcome and empty calls through it to the fragment of the current page.
     */
    interface SearchResultView {
        void showListView(FileListBean fileListBean, String key);

        void showWelcome();

        void showEmpty();
    }

}
