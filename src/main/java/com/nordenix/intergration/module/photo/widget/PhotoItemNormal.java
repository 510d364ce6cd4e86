/*
 * Draws overlays over a square photo thumbnail according to flags set by its owner. The overlays
 * are a dimmed layer with a check icon when selected, a video icon with a bottom shade, a
 * "creating thumbnail" strip while compressing, and a backup icon that is static, parked or
 * spinning. The spin comes from a ValueAnimator that feeds a RotateDrawable level and redraws only
 * the icon's area. The animator is cancelled on detach and restarted on reattach through
 * resumeSpin, and setBackupRotate resets it whenever the backup state changes.
 */
package com.nordenix.intergration.module.photo.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nordenix.R;
import com.nordenix.library.utils.UIUtil;

public class PhotoItemNormal extends ImageView {
    private static final int WHITE_COLOR = 0xffffffff;
    private static final int BLUE_COLOR = 0xff007ee5;
    private static final int BACK_COLOR = 0x55000000;
    private static final int GREY_COLOR = 0xfff0eff5;
    private int itemWidth, itemHeight;
    private int level;

    private boolean isSelected = false, isVideo = false, hasExist = false, compressIng = false;
    /**
     * Backup icon mode: 0 draws none, 1 draws the static cloud icon, and 2 draws the rotating icon
     * at the current level.
     */
    private int isRotate = 0;

    private Drawable existSelectDrawable, selectDrawable, normalBackupDrawable;
    private RotateDrawable rotateBackupDrawable;
    private Drawable shadowDraw, videoDrawable;
    private ValueAnimator valueAnimator;
    /**
     * Set when a running spin is cancelled by detaching, so that attaching again restarts it.
     */
    private boolean resumeSpin = false;


    public PhotoItemNormal(Context context) {
        super(context);
        init();
    }

    public PhotoItemNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoItemNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        existSelectDrawable = getResources().getDrawable(R.mipmap.ic_uncheck_no);
        selectDrawable = getResources().getDrawable(R.mipmap.check_ok);
        normalBackupDrawable = getResources().getDrawable(R.mipmap.ic_cloud_off_white_48dp);
        rotateBackupDrawable = (RotateDrawable) getResources().getDrawable(R.drawable.rotate_backup);
        videoDrawable = getResources().getDrawable(R.mipmap.ph_video_white);
        shadowDraw = getResources().getDrawable(R.mipmap.ph_album_item_bottom_mask_60);

    }

    private void initAnimator() {
        if (valueAnimator == null) {
            // Drives the RotateDrawable level across its full 0 to 10000 range every 500 ms,
            // repeating linearly, which gives one full sweep of its rotation per cycle.
            valueAnimator = ValueAnimator.ofInt(0, 10000);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setRepeatCount(99999);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    level = (Integer) animation.getAnimatedValue();
                    // Invalidates only the bottom-right icon box, using the same math as
                    // drawRotateBackup; for a 240 x 240 cell that is left 185, top 190, right 225,
                    // bottom 230.
                    int rightCoord = itemWidth - itemWidth / 16;
                    int bottomCoord = itemHeight - itemHeight / 24;
                    int topCoord = bottomCoord - itemHeight / 6;
                    int leftCoord = rightCoord - itemWidth / 6;
                    invalidate(leftCoord, topCoord, rightCoord, bottomCoord);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling returns the icon to its starting angle.
                    rotateBackupDrawable.setLevel(0);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        valueAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeSpin) {
            resumeSpin = false;
            initAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a started spin is remembered; a stopped animator leaves resumeSpin untouched.
        if (valueAnimator != null && valueAnimator.isStarted()) {
            resumeSpin = true;
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        // The height spec is forced to EXACTLY the measured width, so the cell is laid out as a
        // square; the resulting size is cached for all the draw math.
        int heightMeasureSpec2 =
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec2);
        itemHeight = getMeasuredHeight();
        itemWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Overlays are painted after the image in a fixed order, so later ones lie on top of
        // earlier ones.
        if (isSelected) {
            drawBackground(canvas, BACK_COLOR);
            drawSelect(canvas);
        }
        if (isVideo) {
            drawVideo(canvas);
            drawBottomBack(canvas);
        }
        if (compressIng) {
            textDraw(canvas);
        }
        if (isRotate == 1) {
            drawNormalBackup(canvas);
        }
        if (isRotate == 2) {
            drawRotateBackup(canvas);
        }
    }

    private void drawBottomBack(Canvas canvas) {
        // Covers the bottom sixth of the cell.
        shadowDraw.setBounds(0, itemHeight - itemHeight / 6, itemWidth, itemHeight);
        shadowDraw.draw(canvas);
    }

    private void textDraw(Canvas canvas) {
        Rect rect = new Rect(0, itemHeight - itemHeight / 6, itemWidth, itemHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String content = getResources().getString(R.string.photo_photoCollectionViewCell_createThumbnail);
        paint.setColor(BLUE_COLOR);
        paint.setAlpha(188);
        canvas.drawRect(rect, paint);
        paint.setStrokeWidth(3);
        paint.setTextSize(UIUtil.dp2px(12));
        paint.setColor(WHITE_COLOR);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically in the strip; fontMetrics.top is negative, e.g. a strip from
        // 200 to 240 with top -14 and bottom 4 gives (440 - 4 + 14) / 2 = 225.
        int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(content, rect.centerX(), baseline, paint);
    }

    private void drawBackground(Canvas canvas, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRect(0, 0, itemWidth, itemHeight, paint);
    }

    private void drawSelect(Canvas canvas) {
        // A box one fifth of the cell, inset one fourteenth from the top and right; for 280 x 280
        // that is left 204, top 20, right 260, bottom 76.
        int right = itemWidth - itemWidth / 14;
        int left = right - itemWidth / 5;
        int top = itemHeight / 14;
        int bottom = top + itemHeight / 5;
        // hasExist swaps in a different icon for the check.
        if (hasExist) {
            existSelectDrawable.setBounds(left, top, right, bottom);
            existSelectDrawable.draw(canvas);
        } else {
            selectDrawable.setBounds(left, top, right, bottom);
            selectDrawable.draw(canvas);
        }
    }

    private void drawVideo(Canvas canvas) {
        int left = itemWidth / 16;
        int right = left + itemWidth / 6;
        int bottom = itemHeight - itemHeight / 24;
        int top = bottom - itemHeight / 6;
        videoDrawable.setBounds(left, top, right, bottom);
        videoDrawable.draw(canvas);
    }

    private void drawNormalBackup(Canvas canvas) {
        int right = itemWidth - itemWidth / 16;
        int bottom = itemHeight - itemHeight / 24;
        int top = bottom - itemHeight / 6;
        int left = right - itemWidth / 6;
        normalBackupDrawable.setBounds(left, top, right, bottom);
        normalBackupDrawable.draw(canvas);
    }

    private void drawRotateBackup(Canvas canvas) {
        int right = itemWidth - itemWidth / 16;
        int bottom = itemHeight - itemHeight / 24;
        int top = bottom - itemHeight / 6;
        int left = right - itemWidth / 6;
        rotateBackupDrawable.setBounds(left, top, right, bottom);
        rotateBackupDrawable.draw(canvas);
        // The level is applied after drawing, so each frame shows the level from the previous
        // update.
        rotateBackupDrawable.setLevel(level);
    }

    public void setSelectStatus(boolean selected) {
        // This setter and the next two do not invalidate; the change appears on the next redraw.
        isSelected = selected;
    }

    public void setPhotoExist(boolean isExist) {
        hasExist = isExist;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setCompressStatus(boolean isCompressIng) {
        compressIng = isCompressIng;
        invalidate();
    }

    public void setBackupRotate(BackupStatus backupStatus) {
        // Any change stops a running spin and clears the pending resume first, so only BACKUP_ING
        // leaves the animator running.
        resumeSpin = false;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        switch (backupStatus) {
            case BACKUP_NOT:
                isRotate = 1;
                break;
            case BACKUP_ING:
                initAnimator();
                isRotate = 2;
                break;
            case BACKUP_WAIT:
                // Waiting shows the rotating icon frozen at level 0.
                level = 0;
                isRotate = 2;
                break;
            case BACKUP_END:
                isRotate = 0;
                break;
        }
        invalidate();
    }

    public enum BackupStatus {
        BACKUP_NOT, BACKUP_WAIT, BACKUP_ING, BACKUP_END
    }
}
