/*
 * Bottom menu of action items, shown in one of two hosts chosen at construction: a full-width
 * PopupWindow slid up from the bottom for multi-select, otherwise a CustomBottomSheetDialog.
 * setParts splits the items into pages of five, each a five-column RecyclerView grid, and puts the
 * pages in a ViewPager tied to a page indicator. It then opens the menu. openPopupWindow records
 * the anchor and the view to pad, so a caller may call it before setParts; it shows nothing until
 * items exist. The isShow flag blocks repeat opens and closes, and lets a running slide animation
 * ignore a later opposite call.
 */
package com.nordenix.newversion.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.ui.CustomBottomSheetDialog;
import com.nordenix.library.utils.UIUtil;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单弹窗
 */
public class FileMenuBottomAlert {

    /**
     * Host used only in multi-select mode; bottomSheetDialog is used only otherwise, so one of the
     * two stays null.
     */
    private PopupWindow popupWindow;

    private CustomBottomSheetDialog bottomSheetDialog;

    private View parentView, contentView;
    private boolean isMultiSelect;

    /**
     * True from the start of an open until a close starts or the dialog is dismissed; the animator
     * callbacks check it, so an open animation stops moving the menu once a close begins, and the
     * reverse.
     */
    private boolean isShow;
    private Activity activity;

    private List<FileMenuPartData> dataList;

    private ViewPager viewPager;
    private PageIndicatorView pageIndicatorView;

    /**
     * Pixels subtracted from the menu height when padding moveView; set through
     * setAddBottomPadding.
     */
    private int bottomPadding = 0;

    /**
     * View given a bottom padding of the menu height minus bottomPadding once the multi-select
     * popup has slid in, and reset to zero on close.
     */
    private View moveView;

    public FileMenuBottomAlert(Activity activity, boolean isMultiSelect) {
        this.activity = activity;
        this.isMultiSelect = isMultiSelect;
        initCustomView();
    }

    //初始化自定义view
    private void initCustomView() {
        if (isMultiSelect) { //多选时才是底部关闭弹窗，单个时是bottomSheetDialog
            contentView = LayoutInflater.from(activity).inflate(R.layout.file_tab_bottom_menu, null, false);
            // Fixed height of UIUtil.dp2px(187); the popup is not focusable and ignores outside
            // touches, so touches outside it reach the activity behind.
            popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dp2px(187));
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);

            TextView cancelBtn = (TextView) contentView.findViewById(R.id.tv_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this mode the cancel button only calls both senders' closeSelect; it does
                    // not call closePopupWindow itself.
                    FileMsgSender.closeSelect(); //关闭
                    PhotoMsgSender.closeSelect();
                }
            });
        } else {
            View dialogView = View.inflate(activity, R.layout.file_tab_bottom_menu_back, null);
            contentView = dialogView.findViewById(R.id.file_tab_bottom_menu);
            bottomSheetDialog = new CustomBottomSheetDialog(activity);
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            // Resets isShow however the sheet goes away, including a touch outside, so the next
            // openPopupWindow is not blocked.
            bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShow = false;
                }
            });

            // After setContentView, dialogView's parent is the sheet container; setting it to
            // expanded makes the sheet open at full height.
            BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            TextView cancelBtn = (TextView) dialogView.findViewById(R.id.tv_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileMsgSender.closeSelect(); //关闭
                    PhotoMsgSender.closeSelect();
                    closePopupWindow();
                }
            });
        }
        viewPager = (ViewPager) contentView.findViewById(R.id.vp_file_menu);
        pageIndicatorView = (PageIndicatorView) contentView.findViewById(R.id.piv_pager_point);

        // Binds the indicator now; setParts binds it again after the pager gets its adapter.
        pageIndicatorView.setViewPager(viewPager);
    }

    public void setAddBottomPadding(int padding) {
        // Stored in pixels; e.g. a menu 560 pixels tall with bottomPadding 150 gives moveView a
        // bottom padding of 410.
        this.bottomPadding = UIUtil.dp2px(padding);
    }

    /**
     * Stores both views before the guard so setParts can open with them later; returns without
     * showing when the menu is already shown or no items have been set.
     */
    public void openPopupWindow(View previewView, final View moveView) {
        parentView = previewView;
        this.moveView = moveView;

        if (isShow || dataList == null || dataList.size() == 0) return;
        isShow = true;
        if (isMultiSelect) {
            popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

            contentView.requestLayout();
            // measure(0, 0) gives an UNSPECIFIED measure, so the measured height is known even
            // before the first layout pass.
            contentView.measure(0, 0);
            // Starts the content one full height below its resting place, then animates
            // translationY from that height to 0 over 250 ms.
            contentView.setTranslationY(contentView.getMeasuredHeight());
            ValueAnimator animator = ValueAnimator.ofFloat(contentView.getMeasuredHeight(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (isShow) {
                        Float value = (Float) animation.getAnimatedValue();
                        contentView.setTranslationY(value);
                    }
                }
            });
            animator.setDuration(250);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isShow) {
                        // Padding is applied only after the slide finishes, when contentView has
                        // its laid-out height.
                        moveView.setPadding(0, 0, 0, contentView.getHeight() - bottomPadding);
                    }
                }
            });
            animator.start();
            contentView.setVisibility(View.VISIBLE);
        } else {
            bottomSheetDialog.show();
        }

    }

    public void closePopupWindow() {
        if (!isShow) return;
        isShow = false;
        if (isMultiSelect) {
            // Slides the content from 0 down to its current height; the popup is dismissed only
            // when the slide ends, and only if no open started in between.
            ValueAnimator animator = ValueAnimator.ofFloat(0, contentView.getHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!isShow) {
                        Float value = (Float) animation.getAnimatedValue();
                        contentView.setTranslationY(value);
                    }
                }
            });
            animator.setDuration(250);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isShow) {
                        contentView.setVisibility(View.INVISIBLE);
                        popupWindow.dismiss();
                    }
                }
            });
            animator.start();

            // The padding is cleared at once, not after the slide ends.
            moveView.setPadding(0, 0, 0, 0);
        } else {
            bottomSheetDialog.dismiss();
        }

    }

    /**
     * An empty list returns early and keeps the earlier pages and dataList. Example: 12 items give
     * pages of 5, 5 and 2, with the last page built by the block after the loop.
     */
    public void setParts(List<FileMenuPartData> menuDataList) {
        if (menuDataList.size() == 0) return;
        dataList = menuDataList;

        List<FileMenuPartData> tempList = new ArrayList<>();
        List<View> viewList = new ArrayList<>();
        for (FileMenuPartData part : menuDataList) {
            //  每5个分为一页
            tempList.add(part);
            if (tempList.size() > 4) {
                RecyclerView recyclerView = (RecyclerView) View.inflate(activity, R.layout.file_menu_test_rv, null);
                recyclerView.setItemAnimator(null);
                PartAdapter adapter = new PartAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
                // A copy is passed because tempList is cleared right after; sharing it would empty
                // the page's adapter.
                adapter.setParts(new ArrayList<>(tempList));

                viewList.add(recyclerView);
                tempList.clear();
            }
        }
        if (tempList.size() > 0) {
            RecyclerView recyclerView = (RecyclerView) View.inflate(activity, R.layout.file_menu_test_rv, null);
            recyclerView.setItemAnimator(null);
            PartAdapter adapter = new PartAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
            adapter.setParts(new ArrayList<>(tempList));

            viewList.add(recyclerView);
            tempList.clear();
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
        pagerAdapter.setViews(viewList);
        viewPager.setAdapter(pagerAdapter);
        pageIndicatorView.setViewPager(viewPager);
        // Opens with the views saved by an earlier openPopupWindow call; if the menu is already
        // showing, it only receives the new pages.
        openPopupWindow(parentView, moveView);
    }

    /**
     * Grid adapter for one page; setParts replaces its list as a whole.
     */
    private class PartAdapter extends RecyclerView.Adapter {
        private List<FileMenuPartData> parts = new ArrayList<>();

        void setParts(List<FileMenuPartData> parts) {
            this.parts = parts;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PartViewHolder(LayoutInflater.from(activity).inflate(R.layout.file_tab_bottom_menu_part, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((PartViewHolder) holder).bind(parts.get(position));
        }

        @Override
        public int getItemCount() {
            return parts.size();
        }
    }

    private class PartViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public PartViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_file_menu_part);
            iconView = (ImageView) itemView.findViewById(R.id.iv_file_menu_part);
        }

        /**
         * In multi-select the item's own listener is used as is; with single selection it is
         * wrapped so the sheet closes after the action runs.
         */
        void bind(final FileMenuPartData part) {
            titleView.setText(part.getTitle());
            iconView.setImageResource(part.getIcon());
            if (isMultiSelect) {
                itemView.setOnClickListener(part.getClickListener());
            } else { // 只能选择一个时，点击后就会关闭底部弹窗
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        part.getClickListener().onClick(v);
                        closePopupWindow();
                    }
                });
            }
        }
    }

    /**
     * One menu item: title text, an icon resource id passed to setImageResource, and the click
     * action.
     */
    public static class FileMenuPartData {
        private String title;
        private int icon;
        private View.OnClickListener clickListener;

        public FileMenuPartData(String title, int icon, View.OnClickListener clickListener) {
            this.title = title;
            this.icon = icon;
            this.clickListener = clickListener;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public int getIcon() {
            return icon;
        }
    }

    /**
     * Pages are built up front and kept in views; instantiateItem adds the stored view and returns
     * it as the page key, so isViewFromObject compares by identity and destroyItem removes that
     * same view.
     */
    private static class ViewPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<>();

        void setViews(List<View> views) {
            this.views = views;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }
}
