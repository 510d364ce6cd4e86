/*
 * Shows a full-screen, two-page swipeable guide. A button on its second page ends the guide and
 * opens the welcome screen. onCreate sets the window flags and the layout, builds the page views
 * into a WelcomePagerAdapter, then looks up the ViewPager and attaches that adapter. The adapter
 * hands out the prebuilt views themselves, so each view also serves as its own page key.
 */
package com.nordenix.intergration.module;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;

import java.util.ArrayList;
import java.util.List;

public class ActivityWelcomePage extends BaseActivity {
    private static final int[] IMAGE_ID_NEW = new int[]{R.mipmap.v3_ic_guide_first, R.mipmap.v3_ic_guide_second};

    private ViewPager viewPager;
    private WelcomePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android only accepts requestWindowFeature before
        // content is added to the window.
        activityFullScreen();
        setContentView(R.layout.v2_activity_welcome_page);
        initWelcomeActivity();
    }

    private void activityFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initWelcomeActivity() {
        // Runs before initWelcomePage, so viewPager is still null here and the inflate calls get a
        // null root; each inflated page comes back detached, ready for the adapter to add.
        initPagerList();
        initWelcomePage();
    }

    private void initPagerList() {
        List<View> pageViews = new ArrayList<View>();
        pageViews.add(LayoutInflater.from(this).inflate(R.layout.v3_layout_guide_first, viewPager));
        pageViews.add(getGuideLast());
        pagerAdapter = new WelcomePagerAdapter(pageViews);
    }

    private View getGuideLast() {
        View root = LayoutInflater.from(this).inflate(R.layout.v3_layout_guide_second, viewPager);
        // Closes this activity, records through the setting manager that the guide is done, and
        // starts the welcome screen.
        root.findViewById(R.id.v3_guide_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ModuleMgr.getSettingManager().finishGuide();
                UIShowManager.showWelcome(ActivityWelcomePage.this);
            }
        });
        return root;
    }

    private ImageView getGuideImage(int ImageResource, ViewPager.LayoutParams layoutParams) {
        ImageView imageView = new ImageView(ActivityWelcomePage.this);
        imageView.setImageResource(ImageResource);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private View getLastLayout() {
        View root = LayoutInflater.from(this).inflate(R.layout.v2_guide_last_layout, viewPager);
        ImageView imageView = (ImageView) root.findViewById(R.id.v2_guide_last_image);
        imageView.setImageResource(0);
        root.findViewById(R.id.v2_guide_last_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ModuleMgr.getSettingManager().finishGuide();
                UIShowManager.showWelcome(ActivityWelcomePage.this);
            }
        });
        return root;
    }

    private void initDotView() {
    }

    private void initWelcomePage() {
        viewPager = (ViewPager) findViewById(R.id.v2_welcome_first_pager);
        // IMAGE_ID_NEW has two entries, so the limit is 2; with only two pages, the page not shown
        // is always within that range and both pages stay attached.
        viewPager.setOffscreenPageLimit(IMAGE_ID_NEW.length);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Serves a fixed list of prebuilt page views; a null list gives zero pages.
     */
    private static class WelcomePagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        WelcomePagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view to the pager and returns that same view as the page key;
            // position must be below getCount.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
