/*
 * Fills file-list rows with text and icons from a FileBean. Directories show a localized item
 * count, files show a formatted byte size, times come from TimeUtil, and the recent-files view
 * adds an operation label. loadImageInfo chooses between the thumbnail view and the type-icon view
 * and hands the load to FileImageLoader.loadThumbByExtend. It uses the video icon's tag to tell
 * whether a finished load still belongs to the same bean. Strings come from the application
 * context, except the recent-operation labels, which read the current activity's resources.
 */
package com.nordenix.newversion.file.widget;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.library.format.Formater;

public class FileInfoLoader {


    /**
     * Grid-style info. Directories hide the date and show the amount_item count. Files show a
     * friendly modification time and a formatted size.
     */
    static void loadImageItemInfo(TextView dateTextView, TextView sizeTextView, FileBean fileBaseBean) {
        if (fileBaseBean.isDir()) {
            dateTextView.setVisibility(View.GONE);
            sizeTextView.setText(String.format(ChainedApp.getAppContext().getResources().getString(R.string.amount_item), String.valueOf(fileBaseBean.getFileCount())));
        } else {
            dateTextView.setVisibility(View.VISIBLE);
            dateTextView.setText(TimeUtil.formatFriendlyTime(fileBaseBean.getmTime()));
            sizeTextView.setText(String.valueOf(Formater.formatBytes(fileBaseBean.getSize())));
        }
    }


    public static void loadListItemInfo(TextView tv, FileBean bean) {
        loadListItemInfo(tv, bean, false);
    }


    /**
     * The recent view joins operation time, operation label, and size or count with three spaces.
     * The normal view joins the friendly mTime and the size or count with " - ".
     */
    public static void loadListItemInfo(TextView tv, FileBean bean, boolean isRecently) {
        if (isRecently) {
            String operationType = "";
            switch (bean.getOperationType()) {
                case upload:
                    operationType = ChainedApp.getCurrentActivity().getResources().getString(R.string.recently_uploaded);
                    break;
                case edit:
                    operationType = ChainedApp.getCurrentActivity().getResources().getString(R.string.recently_edited);
                    break;
                case move:
                    operationType = ChainedApp.getCurrentActivity().getResources().getString(R.string.recently_moved);
                    break;
                case download:
                    operationType = ChainedApp.getCurrentActivity().getResources().getString(R.string.recently_downloaded);
                    break;
                case unknow:
                    operationType = ChainedApp.getCurrentActivity().getResources().getString(R.string.recently_operation);
                    break;
            }
            if (bean.isDir()) {
                // getOperationTime is multiplied by 1000L, converting seconds to milliseconds in
                // long arithmetic before formatting.
                tv.setText(TimeUtil.formatTime(bean.getOperationTime() * 1000L) + "   " + operationType + "   " + String.format(ChainedApp.getAppContext().getResources().getString(R.string.amount_item), String.valueOf(bean.getFileCount())));
            } else {
                tv.setText(TimeUtil.formatTime(bean.getOperationTime() * 1000L) + "   " + operationType + "   " + Formater.formatBytes(bean.getSize()));
            }
        } else {
            if (bean.isDir()) {
                tv.setText(TimeUtil.formatFriendlyTime(bean.getmTime()) + " - " + String.format(ChainedApp.getAppContext().getResources().getString(R.string.amount_item), String.valueOf(bean.getFileCount())));
            } else {
                // Shared files pass the friendly time through getShareFileInfo first.
                if (bean.isShare()) {
                    tv.setText(getShareFileInfo(TimeUtil.formatFriendlyTime(bean.getmTime())) + " - " +
                            Formater.formatBytes(bean.getSize()));
                } else {
                    tv.setText(TimeUtil.formatFriendlyTime(bean.getmTime()) + " - " +
                            Formater.formatBytes(bean.getSize()));
                }

            }
        }
    }

    /**
     * description:如果以数字开头,只取第一个空格前的日期部分
     *
     * @param formattedTime 格式化后的时间
     * @return String
     */
    private static String getShareFileInfo(String formattedTime) {
        // formattedTime must be non-empty, since charAt(0) is read first. Text that begins with a
        // digit keeps only what precedes its first space. Any other text is returned whole.
        if (Character.isDigit(formattedTime.charAt(0))) {
            return formattedTime.split(" ")[0];
        }
        return formattedTime;
    }


    /**
     * Size or count for a path-labelled row, followed by a full-width comma and the given path.
     */
    static void loadListItemInfo(TextView dateTextView, String path, FileBean fileBaseBean) {
        if (fileBaseBean.isDir()) {
            dateTextView.setText(String.format(ChainedApp.getAppContext().getResources().getString(R.string.amount_item), String.valueOf(fileBaseBean.getFileCount())) + "，" + path);
        } else {
            dateTextView.setText(Formater.formatBytes(fileBaseBean.getSize()) + "，" + path);
        }
    }

    public static void loadImageInfo(FileBean bean, ImageView imageViewIcon, ImageView imageViewThumb, ImageView videoIcon) {
        loadImageInfo(bean, imageViewIcon, imageViewThumb, null, videoIcon);
    }

    /**
     * Only image and video files show the thumbnail view and chooseView; other files show the icon
     * view. The hidden view is made INVISIBLE, so it keeps its layout space. Both branches pass a
     * -1 placeholder id with crossfade on and grayscale off.
     */
    public static void loadImageInfo(final FileBean bean, final ImageView imageViewIcon, final ImageView imageViewThumb, @Nullable View chooseView, final ImageView videoIcon) {
        // Tagging videoIcon with the bean lets the async callback see whether the view has since
        // been bound to another bean before it touches the video badge.
        videoIcon.setTag(bean);
        FileClassification fileExtend = FileClassification.getFileExtend(bean.getName());
        boolean loadThumb = fileExtend == FileClassification.VIDEO || fileExtend == FileClassification.IMAGE;

        imageViewIcon.setVisibility(loadThumb ? View.INVISIBLE : View.VISIBLE);
        imageViewThumb.setVisibility(loadThumb ? View.VISIBLE : View.INVISIBLE);
        if (chooseView != null)
            chooseView.setVisibility(loadThumb ? View.VISIBLE : View.INVISIBLE);

        if (loadThumb) {
            FileImageLoader.loadThumbByExtend(imageViewThumb, bean.getReqFileImageParam(), ThumbnailType.THUMBNAIL_200, -1, true, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    // The tag check relies on FileBean equality. Once it passes, the badge is
                    // shown for videos and hidden for anything else.
                    if (bean.equals(videoIcon.getTag()) && !bean.isDir()) {
                        videoIcon.setVisibility(bean.isVideo() ? View.VISIBLE : View.GONE);
                    }
                }

                // A failed load leaves the video badge in its previous state.
                @Override
                public void onFailure(Exception e) {

                }
            });
        } else {
            FileImageLoader.loadThumbByExtend(imageViewIcon, bean.getReqFileImageParam(), ThumbnailType.THUMBNAIL_200, -1, true, false, null);
        }
    }


    /**
     * Recycle-bin row: size or count first. For entries that are not local-disk files, that text
     * becomes the first argument of a format string whose second argument is getLeftTm.
     */
    public static void loadRecycleItemInfo(TextView tv, FileBean bean) {
        String sizeText = "";
        if (bean.isDir()) {
            sizeText += String.format(ChainedApp.getAppContext().getResources().getString(R.string.amount_item), String.valueOf(bean.getFileCount()));
        } else {
            sizeText += Formater.formatBytes(bean.getSize());
        }

        if (!bean.isLocalDiskFile()) {
            sizeText = String.format(ChainedApp.getAppContext().getResources().getString(R.string.file_recycleBinFileTableView_recycleBinFileCell_fileSize), sizeText, bean.getLeftTm());
        }
        tv.setText(sizeText);
    }

}
