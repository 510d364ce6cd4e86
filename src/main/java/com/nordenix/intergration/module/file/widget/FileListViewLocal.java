/*
 * Renders the contents of a local disk as list rows, each with a thumbnail, the name, a size and
 * date line for files, and a button that offers to migrate the file. The list builds one
 * LocalFileItem per row in onCreateFileItem and fills it in onBindFileItem from getItem; it builds
 * no header view. Tapping the move button opens a confirmation dialog. Confirming runs
 * releaseFiles on a ThreadPool worker while a progress dialog shows, and the progress callback
 * posts each progress, failure or completion update to the main thread. Select mode, read through
 * isSelectMode, decides whether a row shows its check box or its move button.
 */
package com.nordenix.intergration.module.file.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.format.Formater;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.library.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FileListViewLocal extends AbstractFileListView {

    public FileListViewLocal(Context context) {
        super(context);
    }

    public FileListViewLocal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListViewLocal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public FileItem onCreateFileItem() {
        return new LocalFileItem(getContext());
    }

    @Override
    public void onBindFileItem(int position, FileItem fileItem) {
        // All view state is set by setData, so the row shows only what setData explicitly sets for
        // this bean.
        FileBean fileBean = getItem(position);
        fileItem.setData(fileBean);
    }

    @Override
    protected View createFileHeaderView(FileListBean fileListBean) {
        // Local listings get no header view; null is returned for every FileListBean.
        return null;
    }


    /**
     * This is an inner, non-static class, so setData can read the outer list's getParentFile and
     * isSelectMode while binding a row.
     */
    private class LocalFileItem extends PanelView implements FileItem {

        private ImageView checkView;
        private ImageView imageView;
        private TextView titleView;
        private TextView infoView;
        private Button moveButton;

        private View funView;

        /**
         * The child views are looked up once and kept in fields, so showCheck, setCheck and
         * setData can update them without repeated lookups.
         */
        LocalFileItem(Context context) {
            super(context);
            setContentView(R.layout.v2_file_list_view_local_file);
            checkView = (ImageView) findViewById(R.id.local_file_check);
            imageView = (ImageView) findViewById(R.id.local_file_image);
            titleView = (TextView) findViewById(R.id.local_file_title);
            infoView = (TextView) findViewById(R.id.local_file_info);
            moveButton = (Button) findViewById(R.id.local_file_move);
            funView = findViewById(R.id.local_file_fun);
        }

        /**
         * Local rows have no loading indicator, so this call is ignored.
         */
        @Override
        public void showLoading(boolean show) {

        }

        @Override
        public void showCheck(boolean show) {
            // In select mode the check box and the function area appear together and the move
            // button hides. The icon is reset to unchecked on every call, so setCheck must come
            // after showCheck to show a checked state.
            checkView.setVisibility(show ? View.VISIBLE : View.GONE);
            checkView.setImageResource(R.mipmap.ic_check_box);

            moveButton.setVisibility(show ? View.GONE : View.VISIBLE);

            funView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setCheck(boolean checked) {
            // Only the icon changes here; visibility stays as showCheck or setData left it.
            checkView.setImageResource(checked ? R.mipmap.ic_check_ok : R.mipmap.ic_check_box);
        }

        @Override
        public void setData(final FileBean bean) {
            // A video on the local disk passes the movie icon as the image resource for the
            // thumbnail load; every other entry passes -1 instead of a resource id.
            if (bean.isLocalDiskFile() && FileClassification.getFileExtend(bean.getName()) == FileClassification.VIDEO) {
                FileImageLoader.loadThumb200ByExtend(imageView, bean.getReqFileImageParam(), R.mipmap.ic_movie, true, false);

            } else {
                FileImageLoader.loadThumb200ByExtend(imageView, bean.getReqFileImageParam(), -1, true, false);
            }

            titleView.setText(bean.getName());
            // Folders get a bold name and no info line. Files get normal weight and an info line
            // joining the formatted size, the formatted modification time and a fixed label,
            // separated by full-width commas.
            if (bean.isDir()) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                infoView.setVisibility(View.GONE);
            } else {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(Formater.formatBytes(bean.getSize()) + "，" + TimeUtil.formatDate(bean.getmTime()) + "，未加速");
            }

            // A folder with this one fixed name directly under a local disk drive gets the
            // function area instead of the move button and check box. It cannot be long-pressed,
            // it is clickable only outside select mode, and no move listener is attached.
            if (getParentFile().isLocalDiskDrive() && bean.getName().equals("迅雷下载")) {
                funView.setVisibility(View.VISIBLE);
                moveButton.setVisibility(View.GONE);
                checkView.setVisibility(View.GONE);
                getContentView().setClickable(!isSelectMode());
                getContentView().setLongClickable(false);
            } else {
                // Both branches set the visibility of the move button and the function area, so
                // these views never depend on what the row showed for an earlier bean.
                moveButton.setVisibility(isSelectMode() ? View.GONE : View.VISIBLE);
                funView.setVisibility(isSelectMode() ? View.VISIBLE : View.GONE);

                // A new listener is attached on every bind and captures this bean, so a tap
                // migrates the file the row was last bound to.
                moveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoveDialog(bean);
                    }
                });
            }
        }

        /**
         * Asks for confirmation before migrating one file. The cancel button has no listener, and
         * the dialog is shown through show4. Confirming opens a progress dialog and starts the
         * migration on a worker thread.
         */
        private void showMoveDialog(final FileBean bean) {
            new CommonAlertDialog().setTitle("数据迁移后，将享受云匣加速服务")
                    .setContent("数据将移动到：硬盘/Datahaven/目录下 ， 并显示到 “我的空间”")
                    .addButtonNoListener("取消")
                    .addButton("迁移", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ProgressDialog progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("迁移中...");

                            // Touching outside cannot close the dialog. The negative button only
                            // dismisses it; the worker is not stopped, so the migration continues
                            // in the background.
                            progressDialog.setCanceledOnTouchOutside(false);

                            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "后台迁移", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressDialog.dismiss();
                                }
                            });
                            // The dialog is shown before the worker starts, so the first progress
                            // update already finds it on screen.
                            progressDialog.show();
                            // releaseFiles takes a list, so the single bean is wrapped in a
                            // one-element list.
                            final List<FileBean> list = new ArrayList<>();
                            list.add(bean);
                            // releaseFiles runs off the main thread and can throw YHSdkException,
                            // which is handled below. Every callback that touches the dialog or
                            // shows a toast posts through postToMainThread, because Android views
                            // must be changed on the main thread.
                            ThreadPool.create(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CoreRegistry.getCurrent().getFileManager().releaseFiles(list, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                                            @Override
                                            public void start() {

                                            }

                                            @Override
                                            public void notifyResult(AppModuleFileInfo[] ts) {
                                                // onMoveFinished has an empty body, so the result
                                                // array has no effect.
                                                onMoveFinished(ts);
                                            }

                                            @Override
                                            public void notifyProgress(final int status, final String msg, final long current, final long total) {
                                                // For any status other than 2 the message shows the
                                                // counters; for example, current 3 and total 10 make
                                                // the message end in "3/10".
                                                ChainedApp.postToMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // status 2 reports a failure
                                                        if (status == 2) {
                                                            progressDialog.dismiss();
                                                            ToastUtil.show(msg);
                                                        } else {
                                                            String text = "迁移中...   " + current + "/" + total;
                                                            progressDialog.setMessage(text);
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void complete() {
                                                ChainedApp.postToMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.dismiss();
                                                        FileMsgSender.deleteFile(bean);
                                                        ToastUtil.show("迁移成功");
                                                    }
                                                });
                                            }

                                            public void onMoveFinished(AppModuleFileInfo[] ids) {

                                            }
                                        });
                                    } catch (final YHSdkException e) {
                                        // If the SDK throws, the stack trace is printed, and then
                                        // the dialog is closed and the exception message is shown
                                        // as a toast on the main thread.
                                        e.printStackTrace();
                                        ChainedApp.postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                ToastUtil.show(e.getMessage());
                                            }
                                        });

                                    }
                                }
                            });
                        }
                    }).show4();
        }
    }

}
