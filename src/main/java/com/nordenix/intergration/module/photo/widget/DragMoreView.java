/*
 * A ScrollView that lets one finger drag a hosted photo view around. As the photo moves down it
 * shrinks and a black backdrop fades. On release it either springs back or is handed to a listener
 * for an exit animation. onInterceptTouchEvent records the touch start and claims moves while the
 * photo's top is at or below this view's top, which sets photo mode. onTouchEvent then applies the
 * drag and reports backdrop colour through OnStatusChangeListener. The photo view and detail
 * container must be set before the first measure, and the listener before the first drag, since
 * those paths use them without null checks.
 */
package com.nordenix.intergration.module.photo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ScrollView;

import uk.co.senab.photoview.PhotoView;

public class DragMoreView extends ScrollView {

    private ViewGroup mDetailContainer;
    /**
     * Start rectangle for toStart. It must be set through setFromRect before toStart runs.
     */
    Rect fromRect;

    private View mPhotoView;

    public void setmDistanceDetailToDetail(int mDistanceDetailToDetail) {
        this.mDistanceDetailToDetail = mDistanceDetailToDetail;
    }

    private int mDistanceDetailToDetail;
    private int mDistancePhotoToDetail;

    public void setmDistancePhotoToDetail(int mDistancePhotoToDetail) {
        this.mDistancePhotoToDetail = mDistancePhotoToDetail;
    }

    private float photoWidth;
    private float photoHeight;

    private int mPhotoWidth;

    private int mPhotoHeight;

    private int mTopBottomEmpty;
    private int mPhotoReservedHeight;

    private final int INTENT_UNKNOW = -1;
    private final int INTENT_EXIT = 0;
    private final int INTENT_DETAIL = 1;
    private final int INTENT_PHOTO = 2;
    private final int INTENT_SCROLL = 3;
    private final int INTENT_DRAG = 4;
    private int mDragIntent;

    private final int MODE_PHOTO = 0;
    private final int MODE_DETAIL = 1;
    /**
     * MODE_PHOTO while a photo drag owns the gesture, MODE_DETAIL after toDetailMode finishes; the
     * touch paths act only on MODE_PHOTO.
     */
    private int mCurrentMode;

    private OnStatusChangeListener mOnStatusChangeListener;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private float mDistancePhotoToExit;


    private final Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(1.0f);
    private final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private int mFullAnimDuration;

    public DragMoreView(Context context) {
        super(context, null);
    }

    public DragMoreView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DragMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor sets -1; the one- and two-argument constructors call super
        // directly, so with them the mode starts at 0, which equals MODE_PHOTO.
        mCurrentMode = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gestures with two or more pointers are declined here so they are not treated as a drag.
        if (ev.getPointerCount() < 2) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mCurrentMode == MODE_PHOTO) {

                        final float nowX = ev.getX();
                        final float nowY = ev.getY();
                        float offsetX = nowX - mLastX;
                        float offsetY = nowY - mLastY;

                        // Moving the last point forward on each event makes offsetX/offsetY
                        // per-event deltas that accumulate into the translation.
                        mLastX = ev.getX();
                        mLastY = ev.getY();

                        mPhotoView.setTranslationX(mPhotoView.getTranslationX() + offsetX);
                        mPhotoView.setTranslationY(mPhotoView.getTranslationY() + offsetY);

                        // Example: height 1000 and translationY 100 give ratio 0.1, scale 0.9 and
                        // alpha 255*(1-0.7)=76. Dragging above the start makes ratio negative, so
                        // scale and alpha clamp to 1 and 255. Alpha reaches 0 once ratio is at
                        // least 1/7.
                        float ratio = mPhotoView.getTranslationY() / getHeight();
                        float scale = 1 - ratio;
                        if (scale > 1) {
                            scale = 1;
                        } else if (scale < 0) {
                            scale = 0;
                        }
                        mPhotoView.setScaleX(scale);
                        mPhotoView.setScaleY(scale);

                        int color = (int) (255 * (1 - ratio * 7));
                        if (color > 255) {
                            color = 255;
                        } else if (color < 0) {
                            color = 0;
                        }
                        // The listener receives a full ARGB int of black with that alpha, not the
                        // alpha alone.
                        mOnStatusChangeListener.offset(Color.argb(color, 0, 0, 0));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    /*
                    抬手时，判断是否要退出
                     */
                    if (mCurrentMode == MODE_PHOTO) {
                        // Scale 0.9 corresponds to a downward translation of 10% of the view
                        // height; less drag than that springs the photo back.
                        if (mPhotoView.getScaleY() > 0.9) {
                            toPhotoMode();
                        } else {
                            // onExitStart fires before toExitBounceMode hands over the snapshot
                            // and hides the photo.
                            mOnStatusChangeListener.onExitStart();
                            toExitBounceMode();
                        }
                        return true;
                    }
                    break;
                default:
            }
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Scale snaps back to 1 at once while only the translation animates, with overshoot, over 250
     * ms. The detail container slides to the view height minus the reserved strip.
     */
    private void toPhotoMode() {
        mPhotoView.setScaleX(1);
        mPhotoView.setScaleY(1);
        mOnStatusChangeListener.onPhotoMode();
        mPhotoView.animate()
                .translationY(0)
                .translationX(0)
                .setInterpolator(OVERSHOOT_INTERPOLATOR)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mOnStatusChangeListener != null) {

                        }
                    }
                })
                .setDuration(250)
                .start();

        int tranlateY = getHeight() - mPhotoReservedHeight;

        mDetailContainer.animate()
                .translationY(tranlateY)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .setDuration(mFullAnimDuration)
                .start();
    }

    /**
     * The mode becomes MODE_DETAIL, and the listener hears of it, only when the photo animation
     * ends, so touches during the 250 ms still see the old mode.
     */
    private void toDetailMode() {
        mPhotoView.animate()
                .translationY(-mDistancePhotoToDetail)
                .setDuration(250)
                .setInterpolator(OVERSHOOT_INTERPOLATOR)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCurrentMode = MODE_DETAIL;
                        if (mOnStatusChangeListener != null) {
                            mOnStatusChangeListener.onDetailMode();
                        }
                    }
                })
                .start();

        mDetailContainer.animate()
                .translationY(mDistanceDetailToDetail)
                .setInterpolator(OVERSHOOT_INTERPOLATOR)
                .setDuration(250)
                .start();
    }

    /**
     * Slides the photo down by one full view height over 400 ms and reports onExitEnd when the
     * animation finishes.
     */
    private void toExitMode() {
        mPhotoView.animate()
                .translationY(getHeight())
                .setInterpolator(OVERSHOOT_INTERPOLATOR)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mOnStatusChangeListener != null) {
                            mOnStatusChangeListener.onExitEnd();
                        }
                    }
                })
                .setDuration(400)
                .start();
    }

    private void toExitBounceMode() {
        // The photo view must be an instance of PhotoView; its visible bitmap and current position and
        // scale let the listener run the exit animation elsewhere, after which the view is hidden
        // here.
        mOnStatusChangeListener.onExitAnim(
                mPhotoView.getX(),
                mPhotoView.getY(),
                ((PhotoView) mPhotoView).getVisibleRectangleBitmap(),
                mPhotoView.getScaleX(),
                mPhotoView.getScaleY());
        mPhotoView.setVisibility(View.INVISIBLE);

    }


    /**
     * setX/setY position the photo so its top-left is at fromRect's corner by changing
     * translation. Animating translation back to 0 while scaling up from 0 makes it grow from that
     * rectangle into its laid-out place over 300 ms.
     */
    public void toStart(){
        mPhotoView.setScaleX(0);
        mPhotoView.setScaleY(0);
        mPhotoView.setX(fromRect.left);
        mPhotoView.setY(fromRect.top);
        mPhotoView.animate()
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(OVERSHOOT_INTERPOLATOR)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mOnStatusChangeListener != null) {
                        }
                    }
                })
                .setDuration(300)
                .start();
    }

    /**
     * Scales mFullAnimDuration by the share of the photo-to-detail distance still left. Example:
     * distance 800, translationY -200 gives 600/800 = 0.75 of the full duration. The sum is a
     * float, so the division is not integer division.
     */
    private int getPhotoAnimDuration() {
        int animDuration = (int) (Math.abs(mDistancePhotoToDetail + mPhotoView
                .getTranslationY()) / mDistancePhotoToDetail * mFullAnimDuration);

        return animDuration;
    }

    public void setImageView(View photoView) {
        mPhotoView = photoView;
    }

    public void setmDetailContainer(ViewGroup detailContainer) {
        mDetailContainer = detailContainer;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // These sizes are read before the height change below, so they reflect the previous
        // layout.
        photoHeight = mPhotoView.getHeight();
        photoWidth = mPhotoView.getWidth();
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The photo is given the full measured height before super.onMeasure, so the child is
        // measured at that height in this pass.
        mPhotoView.getLayoutParams().height = measuredHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getHeight still returns the previous layout's height here; the detail container is
        // parked just below this view's bottom edge.
        mDetailContainer.setY(getHeight());

        mDistancePhotoToExit = -mPhotoView.getTranslationY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second pointer at down lets the children keep the gesture.
                if (ev.getPointerCount() >= 2) {
                    mCurrentMode = INTENT_DRAG;
                    return false;
                }
                // The start point seeds the per-event deltas computed in onTouchEvent.
                mLastX = ev.getX();
                mLastY = ev.getY();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // getY includes translation. While the photo's top is not above this view's top,
                // moves are intercepted and routed to onTouchEvent as a photo drag; otherwise
                // normal scrolling handling continues.
                if (mPhotoView.getY() >= 0) {
                    mCurrentMode = MODE_PHOTO;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener onChangeListener) {
        mOnStatusChangeListener = onChangeListener;
    }

    /**
     * ratio is width divided by height of the image. The work is posted so getWidth/getHeight hold
     * laid-out values. Example: a 1080x1920 view (0.5625) with ratio 1.5 takes the first branch:
     * width 1080, height 720, and 600 empty pixels above and below.
     */
    public void setRatio(final float ratio) {
        post(new Runnable() {
            @Override
            public void run() {
                if (((float) getWidth() / getHeight()) < ratio) {
                    mPhotoWidth = getWidth();
                    mPhotoHeight = (int) (mPhotoWidth / ratio);
                    mTopBottomEmpty = (getHeight() - mPhotoHeight) / 2;
                } else {
                    mPhotoHeight = getHeight();
                    mPhotoWidth = (int) (mPhotoHeight * ratio);
                    mTopBottomEmpty = 0;
                }

                // Distance the photo travels up to reach detail mode: the view height minus the
                // empty top band and the reserved strip.
                mDistancePhotoToDetail = getHeight() - mTopBottomEmpty - mPhotoReservedHeight;
            }
        });
    }


    /**
     * Callbacks fire from touch handling and animation end actions.
     */
    public interface OnStatusChangeListener {
        void onDetailMode();

        void onExitEnd();

        void onPhotoMode();

        void offset(int alpha);

        void onExitStart();
        /**
         * Gets the photo's current position, its visible bitmap and its scale, so the exit
         * animation can be drawn elsewhere after the photo is hidden.
         */
        void onExitAnim(float x, float y, Bitmap bitmap, float scaleX, float scaleY);
    }

    /**
     * Only the reference is stored and is read when toStart runs.
     */
    public void setFromRect(Rect rect) {
        this.fromRect = rect;
    }
}
