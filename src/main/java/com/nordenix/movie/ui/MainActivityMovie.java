/*
 * Shows a two-tab movie screen whose pages come from the inner pager adapter, with header views
 * for search, close and an account menu. Clicks go through the single onClick switch. The operate
 * view reads the bind status from MovieManager's movie service and either opens the Thunder bind
 * screen or a one-item popup menu. Picking the unbind item leads through a confirmation dialog to
 * a server-timed unbindAccount request whose callback dismisses the loading dialog.
 */
package com.nordenix.movie.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.utils.MMToast;
import com.nordenix.movie.async.MovieManager;
import com.nordenix.movie.async.MovieState;
import com.nordenix.movie.ui.fragment.DownloadListFragment;
import com.nordenix.newversion.more.movie.FragmentVideoList;
import com.nordenix.newversion.more.movie.presenter.VideoListPresenter;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.LoadingDialog;

/**
 * The activity is its own click listener for the close, operate and search views, so all three
 * share one id switch.
 */
public class MainActivityMovie extends BaseActivity implements View.OnClickListener {

    private ImageView operateButton;
    private ImageView closeButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private LinearLayout searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_main_activity);
        setStatusBarColor(R.color.mgr_common_title);
        initViews();
    }

    private void initViews() {
        operateButton = (ImageView) findViewById(R.id.iv_operate);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        // The adapter is attached before setupWithViewPager, which builds one tab per page from
        // getPageTitle.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        closeButton.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views whose ids are not listed fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.ll_search:
                UIShowMovie.showSearchFromInternetActivity(this);
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_operate:
                showOperateMenu();
                break;
        }
    }

    private void showOperateMenu() {
        // NotInit sends the user to account setup instead of the menu; the status is read again
        // below, so a change between the two reads is possible but harmless.
        if (MovieManager.getInstance().getMovieService().getBindStatus() == MovieState.BindStatus.NotInit) {
            UIShowMovie.checkThunderBind(this);
        } else {
            CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(this);
            // The popup always holds exactly one item: the bind label when the status is NotBind,
            // the unbind label for every other initialised status.
            if (MovieManager.getInstance().getMovieService().getBindStatus() == MovieState.BindStatus.NotBind) {
                menuPopupWindow.addItem("绑定迅雷账号");
            } else {
                menuPopupWindow.addItem("解绑迅雷账号");
            }
            menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
                @Override
                public void onItemClick(String item) {
                    // Menu items are matched by their label text, so these strings must stay
                    // identical to the ones passed to addItem.
                    if ("绑定迅雷账号".equals(item)) {
                        UIShowMovie.checkThunderBind(MainActivityMovie.this);
                    } else if ("解绑迅雷账号".equals(item)) {
                        CommonAlertDialog dialog = new CommonAlertDialog();
                        // The confirmation shows the account nickname from the movie app info so the
                        // user sees which account will be unbound.
                        dialog.setTitle("解绑迅雷账号").setContent(AppConfig.appInfo.getMovieAppInfoBean().getNickname());
                        dialog.addButtonNoListener("取消");
                        dialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog appears before the server-time lookup; the
                                // unbind callback later replaces it with a success or failure
                                // message chosen by response.isOk().
                                LoadingDialog.showLoading(MainActivityMovie.this);
                                try {
                                    // unbinding is signed with the server's time
                                    long currentTime = SdkManager.getInstance(ChainedApp.getAppContext()).getServerTime();
                                    MovieManager.getInstance().getMovieService().unbindAccount(currentTime, new IRequestHttpCallBack() {
                                        @Override
                                        public void callBack(ResponseHttp response) {
                                            if (response.isOk()) {
                                                LoadingDialog.showMessage("解绑成功");
                                            } else {
                                                LoadingDialog.showMessage("解绑失败");
                                            }
                                        }
                                    });
                                } catch (YHSdkException e) {
                                    // A YHSdkException from the time lookup stops the unbind
                                    // request from being sent and is shown to the user as a short
                                    // toast.
                                    e.printStackTrace();
                                    LoadingDialog.showMessage("解绑失败");
                                    MMToast.showShort(e.getMessage());
                                }
                            }
                        });
                        dialog.show4();
                    }
                }
            });
            // This screen has no toolbar, so the popup is anchored under the operate view.
            menuPopupWindow.showAsDropDown(operateButton);
        }
    }

    /**
     * Keeps page titles and fragments in parallel arrays: index 0 pairs the first title with
     * the collection list (FragmentVideoList, ListType COLLECTION), index 1 the second with
     * DownloadListFragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        String[] titles = {"我的电影", "下载列表"};
        /**
         * The fragments are created once with the adapter and getItem hands back those same
         * instances each time.
         */
        Fragment[] fragments = {new FragmentVideoList(), new DownloadListFragment()};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            Bundle args = new Bundle();
            args.putSerializable("ListType", VideoListPresenter.IVideoListView.VideoListType.COLLECTION);
            fragments[0].setArguments(args);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so both arrays must have the same length or
            // getItem would go out of bounds.
            return titles.length;
        }
    }

}
