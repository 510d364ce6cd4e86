/*
 * Square photo-grid tile that draws status overlays on top of its image. These are a grey
 * placeholder with a text label when there is no thumbnail, a bottom shadow with a duration for
 * videos, a thumbnail-in-progress banner, a cloud-backup icon that can spin, and a tinted layer
 * with a check mark when selected. Setters store flags, and onDraw reads the flags in a fixed
 * order, so later overlays paint over earlier ones. A ValueAnimator drives the spinning icon by
 * feeding a level into a RotateDrawable. The animator is cancelled when the view detaches and
 * restarted when it reattaches.
 */
package com.nordenix.newversion.photo.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nordenix.R;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.utils.UIUtil;

public class PhotoItemNormal extends ImageView {
    private static final int BLUE_COLOR = 0xff007ee5;
    private static final int BACK_COLOR = 0x55000000;
    private static final int TEXT_COLOR = 0xffd6d6d6;
    private static final int GREY_COLOR = 0xfff0eff5;
    private static final int WHITE_COLOR = 0xffffffff;

    private Drawable normalBackupDrawable;
    private Drawable existSelectDrawable;
    private Drawable selectDrawable;
    private Drawable videoDrawable;
    private Drawable shadowDraw;
    /**
     * Loaded by casting, so the rotate_backup resource must be a rotate drawable or init throws
     * ClassCastException.
     */
    private RotateDrawable rotateBackupDrawable;

    /**
     * Created on the first spin and reused afterwards.
     */
    private ValueAnimator valueAnimator;
    /**
     * Set when detaching interrupts a running spin, so the next attach restarts it.
     * setBackupRotate clears it so that a newer status wins.
     */
    private boolean resumeSpin = false;

    /**
     * 0 draws no backup icon, 1 draws the static cloud-off icon, and 2 draws the rotating icon.
     */
    private int isRotate = 0;
    private boolean isSelected = false;
    private boolean isVideo = false;
    private boolean hasExist = false;
    private boolean compressIng = false;
    private boolean noneThumb = false;
    private String extend = "";

    /**
     * Current rotation level from the animator, from 0 to 10000. It is passed to the
     * RotateDrawable after each draw.
     */
    private int level;
    /**
     * Cached in onMeasure; every overlay computes its bounds from these two values.
     */
    private int itemHeight;
    private int itemWidth;
    private long duration;

    public PhotoItemNormal(Context context) {
        super(context);
        init();
    }

    public PhotoItemNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoItemNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each resource is loaded once per view so that drawing does no lookups.
     */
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
            // The range 0 to 10000 matches the Drawable level range, so one 500 ms linear pass
            // turns the RotateDrawable through its full sweep. RESTART with a very large repeat
            // count keeps it spinning until it is cancelled.
            valueAnimator = ValueAnimator.ofInt(0, 10000);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setRepeatCount(99999);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    level = (int) animation.getAnimatedValue();
                    // Only the backup icon's rectangle is redrawn each frame, using the same math
                    // as drawRotateBackup. For a 160x160 tile that is left 124, top 128, right
                    // 150, bottom 154.
                    int right = itemWidth - itemWidth / 16;
                    int bottom = itemHeight - itemHeight / 24;
                    int top = bottom - itemHeight / 6;
                    int left = right - itemWidth / 6;
                    invalidate(left, top, right, bottom);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Resetting the drawable level returns the icon to its start angle whenever
                    // the spin stops, whether from a detach or a status change.
                    rotateBackupDrawable.setLevel(0);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        // start runs from level 0 again even if the animator already existed.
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
        // Only a running spin is remembered; an animator that never started or was already
        // cancelled leaves resumeSpin as it was.
        if (valueAnimator != null && valueAnimator.isStarted()) {
            resumeSpin = true;
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // The height spec is replaced by an exact spec equal to the width just taken from the
        // default sizes, which makes the tile square. A cell 200 px wide gets a 200 px height
        // whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
        itemHeight = getMeasuredHeight();
        itemWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters here. textDraw fills the whole canvas grey and covers the placeholder and
        // video overlays. The backup icon and the selection layer are drawn after it and stay
        // visible.
        if (noneThumb) {
            drawNoneThumb(canvas, GREY_COLOR, extend);
        }
        if (isVideo) {
            drawBottomBack(canvas);
            drawVideoDuration(canvas);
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
        if (isSelected) {
            drawBackground(canvas, BACK_COLOR);
            drawSelect(canvas);
        }
    }

    private void drawBottomBack(Canvas canvas) {
        // The shadow covers the bottom sixth of the tile, the same strip the duration text sits
        // in.
        shadowDraw.setBounds(0, itemHeight - itemHeight / 6, itemWidth, itemHeight);
        shadowDraw.draw(canvas);
    }

    private void drawVideoDuration(Canvas canvas) {
        Rect bounds = new Rect(itemWidth / 2, itemHeight - itemHeight / 6, itemWidth, itemHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // duration is divided by 1000 before formatting, and a trailing space pads the text away
        // from the right edge.
        String text = TimeUtil.formatDuration(duration / 1000) + " ";

        paint.setColor(Color.TRANSPARENT);
        paint.setAlpha(1);
        canvas.drawRect(bounds, paint);
        paint.setStrokeWidth(3.0f);
        paint.setTextSize(UIUtil.sp2px(12.0f));
        paint.setColor(WHITE_COLOR);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseLine = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.LEFT);
        // The text starts 5 dp left of the strip's horizontal centre and its baseline sits 8 dp
        // above the tile bottom, so it is left-aligned from the middle rather than centred.
        canvas.drawText(text, bounds.centerX() - UIUtil.dp2px(5.0f), itemHeight - UIUtil.dp2px(8.0f), paint);
    }

    private void textDraw(Canvas canvas) {
        // Fills the whole tile grey, hiding the image under the banner.
        canvas.drawColor(GREY_COLOR);
        Rect bounds = new Rect(0, itemHeight - itemHeight / 6, itemWidth, itemHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String text = getResources().getString(R.string.photo_photoCollectionViewCell_createThumbnail);

        paint.setColor(BLUE_COLOR);
        // The blue is partly transparent, so the grey fill shows through the banner a little.
        paint.setAlpha(0xbc);
        canvas.drawRect(bounds, paint);
        paint.setStrokeWidth(3.0f);
        paint.setTextSize(UIUtil.sp2px(12.0f));
        paint.setColor(WHITE_COLOR);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically in the strip: the font's top and bottom offsets are
        // subtracted from the strip's top and bottom and the sum is halved. For a strip from 134
        // to 160 with font top -30 and bottom 8, the baseline is (160 + 134 - 8 + 30) / 2 = 158,
        // which puts the glyph box at 128 to 166 around the strip's midpoint of 147.
        int baseLine = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, bounds.centerX(), baseLine, paint);
    }

    private void drawBackground(Canvas canvas, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRect(0, 0, itemWidth, itemHeight, paint);
    }

    /**
     * The check icon sits in the top-right corner; for a 140 px tile, right is 130, left 102, top
     * 10 and bottom 38. A photo marked as existing gets the alternate icon instead of the normal
     * check.
     */
    private void drawSelect(Canvas canvas) {
        int right = itemWidth - itemWidth / 14;
        int left = right - itemWidth / 5;
        int top = itemHeight / 14;
        int bottom = top + itemHeight / 5;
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
        // The level set here after drawing takes effect on the next draw, so each frame shows the
        // level from the previous animation update.
        rotateBackupDrawable.setLevel(level);
    }

    /**
     * Paints the tile grey and centres the given text both ways in it, using the same baseline
     * formula as textDraw.
     */
    private void drawNoneThumb(Canvas canvas, int color, String extend) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRect(0, 0, itemWidth, itemHeight, paint);
        Rect bounds = new Rect(0, 0, itemWidth, itemHeight);
        paint.setStrokeWidth(3.0f);
        paint.setTextSize(UIUtil.sp2px(14.0f));
        paint.setColor(TEXT_COLOR);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseLine = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(extend, bounds.centerX(), baseLine, paint);
    }

    /**
     * Does not call invalidate, so the new state appears only on the next draw.
     */
    public void setSelectStatus(boolean select) {
        isSelected = select;
    }

    /**
     * Chooses which check icon drawSelect uses; like setSelectStatus, it does not redraw on its
     * own.
     */
    public void setPhotoExist(boolean exist) {
        hasExist = exist;
    }

    /**
     * time is stored as given and divided by 1000 when drawn; it is not drawn while video is
     * false.
     */
    public void setVideo(boolean video, long time) {
        isVideo = video;
        duration = time;
        invalidate();
    }

    public void setCompressStatus(boolean compressIng) {
        this.compressIng = compressIng;
        invalidate();
    }

    public enum BackupStatus {
        BACKUP_NOT,
        BACKUP_WAIT,
        BACKUP_ING,
        BACKUP_END
    }

    /**
     * extend is drawn as the placeholder's centred label while noneThumb is true.
     */
    public void setNoneThumb(boolean noneThumb, String extend) {
        this.noneThumb = noneThumb;
        this.extend = extend;
        invalidate();
    }

    /**
     * Any earlier spin is stopped first, and the cancel listener then resets the drawable's level.
     * A pending resume is dropped so that a detached view will not restart an outdated spin.
     * BACKUP_WAIT shows the rotating icon frozen at level 0, while BACKUP_ING starts the animator.
     */
    public void setBackupRotate(BackupStatus backupStatus) {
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
                level = 0;
                isRotate = 2;
                break;
            case BACKUP_END:
                isRotate = 0;
                break;
        }
        invalidate();
    }
}
