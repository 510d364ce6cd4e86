/*
 * A full-screen translucent popup overlay for a first-run guide. It draws a highlight image over
 * one target rectangle and a hint image beside it. The constructor reads the first rectangle from
 * the caller's list and sets up the upload step with the hint anchored LEFT_TOP. It then builds
 * the popup around a GuideContentView. openGuideLayout() shows it, and a tap anywhere on the
 * overlay dismisses it.
 */
package com.nordenix.intergration.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.util.CountryUtil;
import com.nordenix.library.utils.UIUtil;

import java.util.List;

/**
 * 引导蒙板
 */
public class MainGuideLayout {
    /**
     * Tap state read by the click listener: at 0 or 1 a tap dismisses the popup (1 is also reset
     * to 0), and any other value makes taps do nothing.
     */
    private int guideInt;
    private List<ViewLocationData> locationDataList;
    private PopupWindow popupWindowGuide;
    private GuideContentView contentView;

    public MainGuideLayout(Context context, List<ViewLocationData> data) {
        locationDataList = data;
        contentView = new GuideContentView(context);
        // Must run before the view is first drawn, because onDraw dereferences highlightDrawable
        // and textDrawable, which only showGuide assigns. An empty list fails here at get(0).
        contentView.showGuide(data.get(0), GuideStep.GUIDE_UPLOAD, ArrowPosition.LEFT_TOP);
        initPopUpWindow();
        guideInt = 0;
    }

    private void initPopUpWindow() {
        // MATCH_PARENT in both directions, so the overlay covers the whole window and catches
        // every tap.
        popupWindowGuide = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent window background; the dimming comes from the content view's own
        // background colour.
        popupWindowGuide.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindowGuide.setTouchable(true);
        // Not focusable, so the popup does not take key input away from the window beneath it.
        popupWindowGuide.setFocusable(false);
        popupWindowGuide.setOutsideTouchable(false);
        popupWindowGuide.setAnimationStyle(2);
        // With clipping off, the popup window may extend past the screen edges instead of being
        // pushed inside them.
        popupWindowGuide.setClippingEnabled(false);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (guideInt) {
                    case 0:
                        popupWindowGuide.dismiss();
                        break;
                    case 1:
                        popupWindowGuide.dismiss();
                        guideInt = 0;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * ViewLocationData's constructor is package-private, so callers outside this package build
     * rectangles through this factory. It also logs the four edges.
     */
    public static ViewLocationData getLocationData(int left, int top, int right, int bottom) {
        Logger2.log("LocationData " + left + "    " + top + "    " + right + "   " + bottom);
        return new ViewLocationData(left, top, right, bottom);
    }

    public void openGuideLayout() {
        // Bottom gravity with zero offsets; since the popup is full-screen, this places it over
        // the entire window.
        popupWindowGuide.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Which side of the target the hint image sits on. For example, LEFT_TOP puts it above the
     * target with its right edge flush with the target's right edge.
     */
    private enum ArrowPosition {
        RIGHT_BOTTOM, LEFT_BOTTOM, RIGHT_TOP, LEFT_TOP
    }

    /**
     * Left, top, right and bottom edges of a rectangle, used directly as drawable bounds in the
     * overlay's coordinates.
     */
    public static class ViewLocationData {
        int valueLeft, valueTop, valueRight, valueBottom;

        ViewLocationData(int left, int top, int right, int bottom) {
            valueLeft = left;
            valueTop = top;
            valueRight = right;
            valueBottom = bottom;
        }

    }

    /**
     * The overlay view itself. It draws the dimmed background, then the highlight over
     * targetLocation, then the hint image placed by layoutArrow.
     */
    private class GuideContentView extends FrameLayout {
        private Drawable highlightDrawable;
        private Drawable textDrawable;
        private ViewLocationData targetLocation;
        private ArrowPosition arrowPosition;
        private int arrowWidth;
        private int arrowHeight;

        public GuideContentView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // ARGB colour: black with alpha 0xCC, about 80% opaque, which dims everything except
            // what is drawn on top.
            this.setBackgroundColor(0xCC000000);
            // Reused and overwritten field by field in showGuide, so it must exist before the
            // first showGuide call.
            targetLocation = new ViewLocationData(0, 0, 0, 0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The highlight fills exactly the enlarged target rectangle computed in showGuide.
            highlightDrawable.setBounds(targetLocation.valueLeft, targetLocation.valueTop, targetLocation.valueRight, targetLocation.valueBottom);
            highlightDrawable.draw(canvas);
            // Hint bounds are recomputed on every draw from the current target, arrow size and
            // arrowPosition.
            layoutArrow();
            textDrawable.draw(canvas);
        }

        private void layoutArrow() {
            // Example with target (60,160,340,300), width 237 and height 54: RIGHT_BOTTOM gives
            // (60,300,297,354), and LEFT_TOP gives (103,106,340,160).
            switch (arrowPosition) {
                case RIGHT_BOTTOM:
                    textDrawable.setBounds(targetLocation.valueLeft, targetLocation.valueBottom, targetLocation.valueLeft + arrowWidth, targetLocation.valueBottom + arrowHeight);
                    break;
                case LEFT_BOTTOM:
                    textDrawable.setBounds(targetLocation.valueRight - arrowWidth, targetLocation.valueBottom, targetLocation.valueRight, targetLocation.valueBottom + arrowHeight);
                    break;
                case RIGHT_TOP:
                    textDrawable.setBounds(targetLocation.valueLeft, targetLocation.valueTop - arrowHeight, targetLocation.valueLeft + arrowWidth, targetLocation.valueTop);
                    break;
                case LEFT_TOP:
                    textDrawable.setBounds(targetLocation.valueRight - arrowWidth, targetLocation.valueTop - arrowHeight, targetLocation.valueRight, targetLocation.valueTop);
                    break;
                default:

                    break;
            }
        }

        /**
         * Grows the caller's rectangle by functionValue on every side. For example, GUIDE_UPLOAD
         * (40) turns (100,200,300,260) into (60,160,340,300). It then loads both images and scales
         * the hint to 42% of the step's height and width in dp, converted with UIUtil.dp2px.
         */
        public void showGuide(ViewLocationData viewLocationData, GuideStep guideStep, ArrowPosition arrowDrawable) {
            arrowPosition = arrowDrawable;
            targetLocation.valueBottom = viewLocationData.valueBottom + guideStep.functionValue;
            targetLocation.valueRight = viewLocationData.valueRight + guideStep.functionValue;
            targetLocation.valueLeft = viewLocationData.valueLeft - guideStep.functionValue;
            targetLocation.valueTop = viewLocationData.valueTop - guideStep.functionValue;
            highlightDrawable = getResources().getDrawable(guideStep.imageId);
            textDrawable = getResources().getDrawable(guideStep.textId);
            arrowHeight = UIUtil.dp2px((float) (guideStep.height * 0.42));
            arrowWidth = UIUtil.dp2px((float) (guideStep.width * 0.42));
            // Schedules a redraw so the new target and images appear.
            invalidate();
        }

    }

    /**
     * One guide step: the highlight image, the hint image, how far the highlight extends past the
     * target, and the hint's size in dp before the 0.42 scale.
     */
    private enum GuideStep {
        /**
         * The Chinese or English hint image is chosen once, when the enum class is initialised, so
         * a later locale change does not switch it.
         */
        GUIDE_UPLOAD(R.mipmap.v2_check_upload_button, CountryUtil.isChineseLocale() ? R.mipmap.v2_check_upload_text_ch : R.mipmap.v2_check_upload_text_en, 40, 129, 563),
        GUIDE_DRAWER(R.mipmap.v2_check_drawer_button, R.mipmap.v2_check_drawer_text, 0, 130, 538);

        /*
         * imageId        高亮图片ID
         * textId         提示图片ID
         * functionValue  高亮区域相对目标位置向外扩展的尺寸
         * height, width  提示图片的尺寸
         */
        int imageId;
        int textId;
        int functionValue;
        int height;
        int width;

        /**
         * Argument order is image, text image, expansion, height, width; expansion and height sit
         * next to each other, so it is easy to swap them.
         */
        GuideStep(int id, int textId, int value, int height, int width) {
            imageId = id;
            functionValue = value;
            this.textId = textId;
            this.height = height;
            this.width = width;
        }

    }
}
