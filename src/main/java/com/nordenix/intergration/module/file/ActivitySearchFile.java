/*
 * Runs a file search screen with two tab pages, a global search and a current-folder search, both
 * driven by one text box at the top. Typing or pressing the search key sends the key to the
 * presenter, and the visible page decides whether the search is global or limited to the start
 * folder's fid. The presenter answers through showSearchFileList, showViewEmpty and showWelcome,
 * which pass the result to the page that currentFragment points at. keyValue, isSearching and
 * currentFragment are shared by the text listeners, the page-change listener and these callbacks.
 * Setup must run in order: the pager is built first, then the tab layout, then initBasicData reads
 * the page that was chosen.
 */
package com.nordenix.intergration.module.file;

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
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.module.file.presenter.FileSearchPresenter;
import com.nordenix.newversion.file.FragmentSearchGlobal;
import com.nordenix.newversion.file.FragmentSearchPresent;
import com.nordenix.ui.CustomScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索文件界面
 */
public class ActivitySearchFile extends BaseActivity implements FileSearchPresenter.FileSearchView{


    /**
     * Last text read from the search box; it is reused to run the search again when the user
     * switches pages.
     */
    private String keyValue;

    /**
     * True after a non-empty key has been searched, false once the box is emptied; onPageSelected
     * repeats the search only while it is true.
     */
    private boolean isSearching;

    private EditText topEditText;

    private CustomScrollViewPager searchPager;

    private List<Fragment> searchFragmentList;

    /**
     * Page that receives presenter results; set from the starting page in initBasicData and
     * replaced on every page switch.
     */
    private SearchFragmentCallback currentFragment;

    /**
     * Folder the search was opened from; its encrypt flags choose the hints and tab visibility,
     * and its fid limits the folder search.
     */
    private FileBean fileBean;

    /**
     * NORMAL makes the hints name the user's own space; any other value makes them name shared
     * files.
     */
    private FileSearchPresenter.SearchType searchType;

    private FileSearchPresenter fileSearchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_search_file);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        // Both extras are required, because fileBean and searchType are read unconditionally
        // during the setup below.
        fileBean=(FileBean)getIntent().getSerializableExtra("FileBean");
        searchType=(FileSearchPresenter.SearchType)getIntent().getSerializableExtra("searchType");
        fileSearchPresenter=new FileSearchPresenter(this,this,searchType);
        bindPresenter(fileSearchPresenter);
        initSearchActivity();
    }

    /**
     * The text listeners added in initAppTopBar read searchPager, which initViewPager creates
     * next; initTabLayout needs the adapter, initBasicData needs the page it selects, and
     * presenter init runs last.
     */
    private void initSearchActivity(){
        initAppTopBar();
        initViewPager();
        initTabLayout();
        initBasicData();
        fileSearchPresenter.init();
    }
    private void initAppTopBar(){
        initToolBar("", R.mipmap.ic_close_white_48dp);
        String name="";
        //表明是加密空间的进入
        if(fileBean.isEncryptChild()||fileBean.isEncryptRoot()){
            name="当前文件夹";
        }else{
            //表明是我的空间和共享文件
            if(searchType== FileSearchPresenter.SearchType.NORMAL){
                name = "我的空间";
            }else {
                name="共享文件";
            }
        }
        topEditText=(EditText)findViewById(R.id.v2_activity_search_edit);
        topEditText.setHint(" 搜索\""+name+"\"");
        topEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke starts a new search; clearing the box puts
                // the current page back into its welcome state.
                keyValue=topEditText.getText().toString();
                if(keyValue.length()!=0){
                    // Global search runs only when the pager has more than one child view and page
                    // 0 is shown; otherwise the folder search runs with the start folder's fid.
                    if(searchPager.getChildCount()>1&&searchPager.getCurrentItem()==0){
                        fileSearchPresenter.searchGlobalFromKey(keyValue);
                    }else{
                        fileSearchPresenter.searchPresentFromKey(fileBean.getFid(),keyValue);
                    }
                    isSearching=true;
                }else{
                    showWelcome();
                    isSearching=false;
                }
            }
        });
        // The search key repeats the page-based choice only for a non-empty key, and any other
        // editor action clears isSearching. The keyboard is hidden for every action, and returning
        // false leaves default handling in place.
        topEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    keyValue=topEditText.getText().toString();
                    if(keyValue.length()!=0){
                        if(searchPager.getCurrentItem()==0){
                            fileSearchPresenter.searchGlobalFromKey(keyValue);
                        }else{
                            fileSearchPresenter.searchPresentFromKey(fileBean.getFid(),keyValue);
                        }
                        isSearching=true;
                    }
                }else{
                    isSearching=false;
                }
                //隐藏虚拟键盘
                hideKeyboard(topEditText);
                return false;
            }
        });
    }
    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when an input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
    private void initViewPager(){
        searchPager=(CustomScrollViewPager)findViewById(R.id.v2_activity_search_pager);
        searchFragmentList=new ArrayList<>();
        // Index 0 is global search and index 1 is the current folder; onPageSelected, the titles
        // array and the text listeners all rely on this order.
        searchFragmentList.add(new FragmentSearchGlobal());
        searchFragmentList.add(new FragmentSearchPresent());
        SearchPagerAdapter pagerAdapter=new SearchPagerAdapter(getSupportFragmentManager());
        searchPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so a switch does not recreate them and
        // currentFragment still refers to a live page.
        searchPager.setOffscreenPageLimit(2);
        searchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                 // Each switch updates the hint, sends results to the new page, and repeats the
                 // last key in the new scope. For example, with "a" typed on page 0, switching to
                 // page 1 calls searchPresentFromKey(fid, "a").
                 switch (position){
                     case 0:
                         topEditText.setHint(" 搜索\""+(searchType== FileSearchPresenter.SearchType.NORMAL?"我的空间":"共享文件")+"\"");
                         currentFragment=(SearchFragmentCallback)searchFragmentList.get(0);
                         if(isSearching&&!TextUtils.isEmpty(keyValue)){
                             fileSearchPresenter.searchGlobalFromKey(keyValue);
                         }else{
                             showWelcome();
                         }
                         break;
                     case 1:
                         String title="";
                         if(fileBean.isEncryptChild()||fileBean.isEncryptRoot()){
                             title = "当前文件夹";
                         }else{
                             title = " 搜索\"" + fileBean.getName() + "\"";
                         }
                         topEditText.setHint(title);
                         currentFragment=(SearchFragmentCallback)searchFragmentList.get(1);
                         if(isSearching&&!TextUtils.isEmpty(keyValue)){
                             fileSearchPresenter.searchPresentFromKey(fileBean.getFid(),keyValue);
                         }else{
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
    private void initTabLayout(){
        TabLayout tab=(TabLayout)findViewById(R.id.v2_activity_search_tab);
        // The tabs take their labels from the adapter's getPageTitle.
        tab.setupWithViewPager(searchPager);
        searchPager.setCurrentItem(0);
        searchPager.setCanScroll(true);
        // In encrypted folders and at the root, the tabs are hidden and swiping is turned off so
        // the user stays on one page. Encrypted folders are then moved to the folder page, and the
        // root stays on global search.
        if(fileBean.isEncryptRoot()||fileBean.isEncryptChild()||fileBean.isRoot()){
            tab.setVisibility(View.GONE);
            searchPager.setCanScroll(false);
        }
        if(fileBean.isEncryptRoot()||fileBean.isEncryptChild()){
            searchPager.setCurrentItem(1);
        }
    }
    private void initBasicData(){
        currentFragment=(SearchFragmentCallback)searchFragmentList.get(searchPager.getCurrentItem());
        // isSearching starts true while keyValue is empty, so a page switch still shows the
        // welcome state until something is typed.
        isSearching=true;
        keyValue="";
    }
    @Override
    public void showSearchFileList(FileListBean fileList) {
         // A result that arrives while no page is set only shows a loading toast and is dropped.
         if(currentFragment!=null){
             currentFragment.showListView(fileList,topEditText.getText().toString());
         }else{
             ToastUtil.show("界面加载中");
         }
    }

    @Override
    public void showViewEmpty() {
        if(currentFragment!=null){
            currentFragment.showEmpty();
        }else{
            ToastUtil.show("界面加载中");
        }
    }

    @Override
    public void showWelcome() {
        if(currentFragment!=null){
            currentFragment.showWelcome();
        }else{
            ToastUtil.show("界面加载中");
        }
    }

    /**
     * Both search pages must implement this, because the elements of searchFragmentList are cast
     * to it.
     */
    interface SearchFragmentCallback{

        void showEmpty();

        void showListView(FileListBean fileList,String key);

        void showWelcome();

    }

    private class SearchPagerAdapter extends FragmentPagerAdapter{

        SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Indexed by page position, so its length and order must match searchFragmentList.
         */
        String[] titles={"全局搜索","当前文件夹"};
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initViewPager, so currentFragment and the pager refer
            // to the same objects.
            return searchFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return searchFragmentList.size();
        }

    }

}
