/*
 * Pages full screen through a picture list the opener hands over in static fields, building a
 * panel for a page when the pager asks for it and releasing that panel when the pager drops the
 * page. Each page change sets the toolbar title to the file name and asks the opener's list view
 * to scroll to the same file. Both statics are cleared on destroy, so they must be set again
 * before each launch.
 */
package com.nordenix.newversion.file;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.IFileListView;

import java.util.HashMap;
import java.util.List;

/**
 * Full-screen pager over the pictures of a folder, one FilePhotoDisplayItemPanel a page.
 * UIShowFile.showFilePhotoDisplayActivity sets fileList and fromBinder before it starts this, the
 * intent carries the position to open at; paging scrolls the list behind to the shown file.
 */
public class ActivityFilePhotoDisplay extends BaseActivity {
    public interface FromBinder {
        IFileListView getPhotoListView();
    }

    /**
     * Static so the opener can hand over a list and a live view without putting them in the
     * intent.
     */
    public static FromBinder fromBinder;
    public static List<FileBean> fileList;

    private ViewPager viewPager;
    /**
     * Keyed by pager position so destroyItem can find and release the panel instantiateItem built
     * for that page.
     */
    private final HashMap<Integer, FilePhotoDisplayItemPanel> panels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_file_photo_display);
        initToolBar("", R.mipmap.ic_close_white_48dp);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return fileList == null ? 0 : fileList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the panel's content view as the page key, so an identity
                // check matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FilePhotoDisplayItemPanel panel = new FilePhotoDisplayItemPanel(ActivityFilePhotoDisplay.this, fileList.get(position));
                panels.put(position, panel);
                container.addView(panel.getContentView());
                panel.refreshView();
                return panel.getContentView();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                FilePhotoDisplayItemPanel panel = panels.remove(position);
                if (panel != null) {
                    panel.release();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPhotoInfo(position);
                if (fromBinder != null && fromBinder.getPhotoListView() != null) {
                    fromBinder.getPhotoListView().scrollToFile(fileList.get(position));
                }
            }
        });
        // When position is 0 the pager is already there and reports no page change, so the title
        // is set directly below rather than left to onPageSelected.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position, false);
        showPhotoInfo(position);
    }

    private void showPhotoInfo(int position) {
        // Skips a missing list or a position past its end, for example position 5 with three
        // files, leaving the title as it was.
        if (fileList != null && position < fileList.size()) {
            getToolbar().setTitle(fileList.get(position).getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping both references lets the opener's list and view be collected once this screen
        // is gone; a later launch needs them set anew.
        fromBinder = null;
        fileList = null;
    }
}
