/*
 * Shows a swipeable full-screen pager of photos from the static fileList, starting at the intent's
 * "position" extra. A black backdrop's alpha follows the position animation of the gesture-views
 * library, and top and bottom bars slide in and out. Callers fill fileList, and optionally
 * fromBinder, before starting the activity. PhotoPagerAdapter builds one FilePhotoDisplayItemPanel
 * per page lazily and keeps it in its panels map, which the activity also reads. On a page change
 * the title and position follow the new file, the old page's zoom is reset and the source list is
 * scrolled to match. Once the first image has loaded, close and back run the exit animation, and
 * reaching progress 0 finishes the activity.
 */
package com.nordenix.intergration.module.file;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.module.file.widget.AbstractFileListView;
import com.nordenix.library.utils.UIUtil;

import java.util.HashMap;
import java.util.List;

public class FilePhotoDisplayActivity extends BaseActivity {
    /**
     * Static hand-off from the caller: fromBinder supplies the list view to keep in step, and
     * fileList the files paged through. Neither is cleared in this class.
     */
    public static FromBinder fromBinder = null;
    public static List<FileBean> fileList = null;

    private ViewPager viewPager;

    private FileBean curFileBean;
    private PhotoPagerAdapter pagerAdapter;
    private RelativeLayout rl_top;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_container;
    /**
     * Index into fileList of the page shown. Only showPhotoInfo updates it, and the menu button
     * reads it.
     */
    private int position;
    private GestureImageView iv_anim;

    /**
     * True while the top and bottom bars are on screen or sliding in.
     */
    private boolean isShowBar = false;
    /**
     * Flipped by every single tap. While it is false, showBar and hideBar do nothing.
     */
    private boolean canShow = true;
    private boolean isHasAnim = true;  //是否还需播放进入动画
    /**
     * Set once the first image has loaded. Until then, close finishes directly and back falls
     * through to the default key handling.
     */
    private boolean isEnter;
    /**
     * Keeps the first onPageSelected from scrolling the source list.
     */
    private boolean isFirstSelect = true;
    /**
     * Set once a page has its position listener, so instantiateItem installs that listener and the
     * load callback only once.
     */
    private boolean hasInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_photo_display);
        setInOutAnimation(R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration);
        // The transparent window lets the calling screen show through while the backdrop alpha is
        // below 255.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        initToolBar(false, "", R.color.transparent, R.mipmap.ic_close_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first image has loaded there is no entered state to animate out of,
                // so the activity just finishes.
                if (isEnter) {
                    iv_anim.getPositionAnimator().exit(true);
                } else {
                    finish();
                }
            }
        });
        initView();
        // On API 19 and up the content is laid out behind the status and navigation bars, so the
        // bars are padded by those heights to keep their contents clear.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            rl_top.setPadding(0, getStatusBarHeight(), 0, 0);
            rl_bottom.setPadding(0, 0, 0, getNavigationBarHeight());
        }
        position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position, false);
        // Cleared only after setCurrentItem, so a page-selected callback raised by this initial
        // jump does not scroll the source list.
        isFirstSelect = false;
        showPhotoInfo(position);
    }

    private void initView() {
        isEnter = false;
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side alive, so the adapter's maps hold at most five panels, e.g.
        // pages 3 to 7 while page 5 is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(UIUtil.dp2px(3));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Still holds the previous page here, because showPhotoInfo has not yet updated
                // this.position.
                final FilePhotoDisplayItemPanel oldPanel = pagerAdapter.panels.get(FilePhotoDisplayActivity.this.position);
                showPhotoInfo(position);
                if (oldPanel != null) {
                    // Resets the previous page's zoom and pan so it is not still zoomed when
                    // swiped back to. The reset is passed to delayTask with 300.
                    delayTask(new Runnable() {
                        @Override
                        public void run() {
                            oldPanel.getPiv().getController().resetState();
                        }
                    }, 300);
                }
                FilePhotoDisplayItemPanel item = pagerAdapter.panels.get(position);
                if (item != null) {
                    // iv_anim always points at the current page's image, which the close button,
                    // the back key and the position listeners act on.
                    iv_anim = item.getPiv();
                    // progress runs from 0 (at the source thumbnail) to 1 (full screen), and isLeaving
                    // is true while leaving. Reaching 1 on entry shows the bars. Reaching 0 on
                    // exit resets the image state and finishes. In between, the backdrop alpha
                    // follows progress, e.g. progress = 0.5 gives alpha 128.
                    iv_anim.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                        @Override
                        public void onPositionUpdate(float progress, boolean isLeaving) {
                            if (progress == 1 && !isLeaving) {
                                showBar();
                            } else if (progress == 0 && isLeaving) {
                                iv_anim.getController().getSettings().disableBounds();
                                iv_anim.getPositionAnimator().setState(0, false, false);
                                finish();
                            } else {
                                rl_container.setBackgroundColor(Color.argb(Math.round(255 * progress), 0, 0, 0));
                                hideBar(false);
                            }
                        }
                    });
                    // enter(false) puts the new image straight into its entered state without
                    // animating, so a later exit(true) has a state to animate back from.
                    if (!hasInit) {
                        iv_anim.getPositionAnimator().enter(false);
                        hasInit = true;
                    } else {
                        iv_anim.getPositionAnimator().enter(false);
                    }
                }
                if (isFirstSelect) {
                    isFirstSelect = false;
                } else {
                    // Keeps the list view the photos came from positioned on the file now shown.
                    if (fromBinder != null) {
                        fromBinder.getPhotoListView().scrollToFile(fileList.get(position));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        this.findViewById(R.id.rl_bottom3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileList == null) {
                    return;
                }
                // The menu acts on the file at this.position. CHECK_IMAGE starts the original-size
                // download on the panel at viewPager.getCurrentItem().
                UIShowBottomMenu.showFilePictureDialog(FilePhotoDisplayActivity.this, fileList.get(position), new UIShowBottomMenu.OnMenuClickListener() {
                    @Override
                    public void onClick(UIShowBottomMenu.MenuItem menuItem, FileBean bean) {
                        if (menuItem == UIShowBottomMenu.MenuItem.CHECK_IMAGE) {
                            FilePhotoDisplayItemPanel panel = pagerAdapter.panels.get(viewPager.getCurrentItem());
                            panel.downloadOriginalPicture();
                        }
                    }
                });
            }
        });
        // Fades the backdrop from transparent to opaque black over 300 ms, e.g. an animated value
        // of 0.2 gives alpha 51. The bars are shown when the fade ends.
        final ValueAnimator scaleAnim = ValueAnimator.ofFloat(0, 1).setDuration(300);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                rl_container.setBackgroundColor(Color.argb(Math.round(255 * v), 0, 0, 0));
            }
        });
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                showBar();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        scaleAnim.start();
    }

    /**
     * An out-of-range position, or a null fileList, leaves position, curFileBean and the title
     * unchanged. The toolbar menu is shown either way.
     */
    public void showPhotoInfo(final int position) {
        if (fileList != null && position < fileList.size()) {
            FilePhotoDisplayActivity.this.position = position;
            curFileBean = fileList.get(position);
            setTitle(curFileBean.getName());
        }
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.showMenu();
        }
    }


    /**
     * Both maps are keyed by page index. The activity also reads panels to reach the page at a
     * given index.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        HashMap<Integer, View> contentViews = new HashMap<>();
        HashMap<Integer, FilePhotoDisplayItemPanel> panels = new HashMap<>();

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public int getItemPosition(final Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping
            // the existing ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // instantiateItem returns the panel's content view itself, so each view is its own
            // key.
            return view == object;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // The panel leaves the map and is released, which stops its image request and any
            // download. The stale contentViews entry is overwritten when the page is built again.
            container.removeView(contentViews.get(position));
            panels.remove(position).release();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            FilePhotoDisplayItemPanel itemPanel;
            // A panel already in the map is reused and only refreshed. A new one is added to the
            // container and wired to the shared tap handler.
            if (!panels.containsKey(position)) {
                itemPanel = new FilePhotoDisplayItemPanel(FilePhotoDisplayActivity.this, fileList.get(position));
                panels.put(position, itemPanel);
                contentViews.put(position, itemPanel.getContentView());
                itemPanel.setOnClickListener(itemClickListener);
                container.addView(contentViews.get(position));
                // gesture-views 2.8.3 (the served version) pairs its controller only with the
                // AndroidX ViewPager, so this support-library pager pages on its own touches.
            } else {
                itemPanel = panels.get(position);
            }
            // Only the first page built here gets this listener and load callback. Its first
            // successful load plays the entry step once, guarded by isHasAnim, and sets isEnter,
            // which enables the animated close.
            if (!hasInit) {
                iv_anim = itemPanel.getPiv();
                iv_anim.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                    @Override
                    public void onPositionUpdate(float progress, boolean isLeaving) {
                        if (progress == 1 && !isLeaving) {
                            showBar();
                        } else if (progress == 0 && isLeaving) {
                            iv_anim.getController().getSettings().disableBounds();
                            iv_anim.getPositionAnimator().setState(0, false, false);
                            finish();
                        } else {
                            rl_container.setBackgroundColor(Color.argb(Math.round(255 * progress), 0, 0, 0));
                            hideBar(false);
                        }
                    }
                });
                itemPanel.setOnStatusChangeListener(new FilePhotoDisplayItemPanel.OnStatusChangeListener() {
                    @Override
                    public void onImageLoadEnd() {
                        if (isHasAnim) {
                            iv_anim.getPositionAnimator().enter(false);
                            isHasAnim = false;
                        }
                        isEnter = true;
                    }
                });
                hasInit = true;
            }


            // Every instantiation reloads the image, for new and reused panels alike.
            itemPanel.refreshView();
            return itemPanel.getContentView();
        }

        /**
         * Runs on a confirmed single tap on any page image. It toggles the bars with 200 ms slides
         * by their measured heights.
         */
        private FilePhotoDisplayItemPanel.OnClick itemClickListener = new FilePhotoDisplayItemPanel.OnClick() {
            @Override
            public void setOnClick() {
                if (isShowBar) {
                    hideSystemUI();
                    ObjectAnimator topAnim = ObjectAnimator.ofFloat(rl_top, "translationY", -rl_top.getMeasuredHeight());
                    topAnim.setDuration(200);
                    topAnim.start();
                    ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(rl_bottom, "translationY", rl_bottom.getMeasuredHeight());
                    bottomAnim.setDuration(200);
                    bottomAnim.start();
                } else {
                    showSystemUI();
                    ObjectAnimator topAnim = ObjectAnimator.ofFloat(rl_top, "translationY", 0);
                    topAnim.setDuration(200);
                    topAnim.start();
                    ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(rl_bottom, "translationY", 0);
                    bottomAnim.setDuration(200);
                    bottomAnim.start();
                }
                // Both flags flip on each tap. From the usual state (bars shown, canShow true), a
                // hiding tap leaves canShow false, so showBar and hideBar stay inert until a tap
                // brings the bars back.
                canShow = !canShow;
                isShowBar = !isShowBar;
            }
        };
    }

    /**
     * Lets the caller expose the list view the photos were opened from, so the pager can scroll it
     * to the current file.
     */
    public interface FromBinder {
        AbstractFileListView getPhotoListView();
    }

    /**
     * Places both bars just off screen by their heights, then makes them visible and slides them
     * to 0 over 200 ms, so they slide in rather than appear at once.
     */
    private void showBar() {
        if (canShow && !isShowBar) {
            isShowBar = true;
            rl_top.setTranslationY(-rl_top.getHeight());
            rl_bottom.setTranslationY(rl_bottom.getHeight());
            rl_top.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            showSystemUI();
            ObjectAnimator topAnim = ObjectAnimator.ofFloat(rl_top, "translationY", 0);
            topAnim.setDuration(200);
            topAnim.start();
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(rl_bottom, "translationY", 0);
            bottomAnim.setDuration(200);
            bottomAnim.start();
        }
    }


    /**
     * Slides the bars off by their measured heights. System UI is hidden only when hideBSystemUI
     * is true, and every call in this class passes false.
     */
    private void hideBar(boolean hideBSystemUI) {
        if (canShow && isShowBar) {
            isShowBar = false;
            if (hideBSystemUI)
                hideSystemUI();
            ObjectAnimator topAnim = ObjectAnimator.ofFloat(rl_top, "translationY", -rl_top.getMeasuredHeight());
            topAnim.setDuration(200);
            topAnim.start();
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(rl_bottom, "translationY", rl_bottom.getMeasuredHeight());
            bottomAnim.setDuration(200);
            bottomAnim.start();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back before or during entry is swallowed, and only when fully entered (position exactly
        // 1) does it start the exit animation. Skipping super keeps the default back handling from
        // finishing at once, so the exit listener finishes the activity at progress 0.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isEnter) {
            if (iv_anim.getPositionAnimator().getPosition() == 1.0f) {
                iv_anim.getPositionAnimator().exit(true);
            }
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
