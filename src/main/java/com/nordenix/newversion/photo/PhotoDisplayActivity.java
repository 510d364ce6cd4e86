/*
 * Hosts a pager whose pages are built on demand from the static photo list. The live panels are
 * kept in a map keyed by position, so a menu action picked for the current page can reach that
 * page's panel. The pager adapter creates, registers and releases the panels as pages come and go.
 * The menu button reads the pager's current item twice: once to pick the photo it hands to the
 * menu, and again, when an action comes back, to find the panel to act on.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;

import java.util.List;

/**
 * The photo viewer (UIShowPhoto.showPhotoDisplay): pages over the static photoList, one
 * PhotoDisplayItemPanel (zoom gestures, original download) per photo, opened at "position". A tap
 * shows or hides the menu button, whose menu ("FromType") offers the original among its actions.
 * Callers set photoList, albumBean and fromBinder before starting it.
 */
public class PhotoDisplayActivity extends BaseActivity {
    /**
     * Read once at the end of onCreate; when it is null, no opener is told about the viewer.
     */
    public static FromBinder fromBinder = null;
    /**
     * Passed as it is to the menu on each tap of the menu button.
     */
    public static AlbumBean albumBean = null;
    /**
     * Read on every adapter and menu call rather than copied. A null list gives no pages, and the
     * menu button then does nothing.
     */
    public static List<PhotoBean> photoList = null;

    private ViewPager viewPager;
    /**
     * Live page panels keyed by pager position, added in instantiateItem and removed in
     * destroyItem; the menu looks up the current page here.
     */
    private final SparseArray<PhotoDisplayItemPanel> panels = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_photo_display);
        initToolBar("");
        // Null when the intent has no such extra; it is handed to the menu unchanged.
        final UIShowPhotoBottomMenu.FromType fromType = (UIShowPhotoBottomMenu.FromType) getIntent().getSerializableExtra("FromType");
        final View menuButton = findViewById(R.id.rl_bottom3);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoList == null ? 0 : photoList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its content view, which instantiateItem returns as the
                // page object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoDisplayItemPanel panel = new PhotoDisplayItemPanel(PhotoDisplayActivity.this, photoList.get(position));
                panel.setOnClickListener(new PhotoDisplayItemPanel.OnClick() {
                    @Override
                    public void setOnClick() {
                        // A tap on any page flips the single menu button between shown and gone.
                        menuButton.setVisibility(menuButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });
                container.addView(panel.getContentView());
                // Stored under its position so a later menu action can find the panel of the page
                // on screen.
                panels.put(position, panel);
                panel.refreshView(true);
                return panel.getContentView();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only a registered panel is released before its entry goes; the view is removed
                // either way.
                if (panels.get(position) != null) {
                    panels.get(position).release();
                    panels.remove(position);
                }
                container.removeView((View) object);
            }
        });
        // Without the extra the viewer opens at the first photo; false jumps there without a
        // scroll animation.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the get below when there is no photo to act on.
                if (photoList == null || photoList.isEmpty()) {
                    return;
                }
                UIShowPhotoBottomMenu.showBigPhotoBottomMenu(PhotoDisplayActivity.this, photoList.get(viewPager.getCurrentItem()), fromType, albumBean, new UIShowPhotoBottomMenu.OnMenuClickListener() {
                    @Override
                    public void onClick(UIShowPhotoBottomMenu.BottomType type, PhotoBean photo) {
                        // Looked up when the action comes back, not when the menu opened, so it is
                        // the page showing at that moment.
                        PhotoDisplayItemPanel panel = panels.get(viewPager.getCurrentItem());
                        // Only the load-original action is handled here; any other type, or a page
                        // with no panel, does nothing.
                        if (type == UIShowPhotoBottomMenu.BottomType.LOAD_ORIGINAL && panel != null) {
                            panel.downloadOriginalPicture();
                        }
                    }
                });
            }
        });
        if (fromBinder != null) {
            // Handed an empty handle once per onCreate, so the opener learns that a viewer exists.
            fromBinder.init(new ToBinder() {
            });
        }
    }

    /** The viewer as the screen that opened it gets it. */
    public interface ToBinder {
    }

    /** The screen that opened the viewer: its list (either generation's photo list view) and the tapped cell. */
    public interface FromBinder {
        /**
         * Called from the viewer's onCreate when a binder was set.
         */
        void init(ToBinder toBinder);

        View getPhotoListView();

        View getSelectView();
    }
}
