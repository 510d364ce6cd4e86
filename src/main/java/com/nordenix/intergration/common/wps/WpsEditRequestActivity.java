/*
 * Opens a document in WPS for editing and, when the user comes back, decides whether the file
 * changed and uploads it if it did. onCreate reads the FileBean extra. The first onResume calls
 * edit(), which records the file's modification time and size, launches WPS and sets isEdit. Every
 * onResume first calls checkSizeAndUpdate, which acts only while isEdit is set, so the comparison
 * runs once per return from WPS. The check runs on a pool thread, and dialogs and finishing are
 * posted back to the main thread. The activity finishes after an unchanged file or a successful
 * upload.
 */
package com.nordenix.intergration.common.wps;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.open.SystemOpenUtilExtend;
import com.nordenix.library.encrypt.MD5;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class WpsEditRequestActivity extends AppCompatActivity {

    private FileBean fileBean;
    /**
     * Snapshot taken in edit() just before WPS opens; compared only for local-disk files.
     */
    private long modifyTimeBeforeEdit;
    private long sizeBeforeEdit;
    /**
     * Keeps edit() from relaunching WPS on later resumes.
     */
    private boolean isInit;
    private boolean isEdit;//只要经过编辑页面,不管是否真的编辑都为true

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wps_edit_request);
        fileBean = (FileBean) getIntent().getSerializableExtra("fileBean");
    }

    @Override
    protected void onResume() {
        overridePendingTransition(R.anim.no_zero_duration, R.anim.no_zero_duration);
        super.onResume();
        // Order matters. On the first resume isEdit is still false, so the check does nothing and
        // edit() then sets isEdit. On the return from WPS the check runs and edit() is skipped.
        checkSizeAndUpdate();
        if (!isInit) {
            edit();
            isInit = true;
        }
    }

    /**
     * 文件存在时用WPS打开编辑，否则提示文件不存在
     */
    private void edit() {
        File file = new File(fileBean.getLocalPath());
        if (file.exists()) {
            modifyTimeBeforeEdit = file.lastModified();
            sizeBeforeEdit = file.length();
            SystemOpenUtilExtend.editDocumentWithWps(fileBean.getFid(), fileBean.getLocalPath());
            // isEdit is set only after WPS was launched, so a missing file closes the activity
            // with nothing to check.
            isEdit = true;
        } else {
            ToastUtil.show(getResources().getString(R.string.WpsEditRequestActivity_file_not_exist));
            finish();
        }
    }

    /**
     * 检查文件修改后的大小和修改时间是否正确 再进行上传
     */
    private void checkSizeAndUpdate() {
        // Retry buttons set isEdit again before calling back in, because it is cleared at the end
        // of this branch.
        if (isEdit) {
            final File file = new File(fileBean.getLocalPath());
            if (file.exists()) {
                LoadingDialog.showLoadingInAppContext();
                // Created on the main thread so the worker and every callback share one dialog to
                // show, update and dismiss.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean isModify = false;//文件是否有修改
                            // Local-disk files are compared by the timestamp and length captured
                            // in edit(); others by the MD5 of the content against the bean's
                            // stored MD5. For example, a save that rewrites identical bytes still
                            // changes lastModified, so a local file counts as modified while a
                            // non-local one does not.
                            if (fileBean.isLocalDiskFile()) {
                                if (modifyTimeBeforeEdit != file.lastModified() || file.length() != sizeBeforeEdit) {
                                    isModify = true;
                                } else {
                                    isModify = false;
                                }
                            } else {
                                // Hashes the whole file on the pool thread; IOException and
                                // NoSuchAlgorithmException fall through to the failure dialog in
                                // the catch.
                                String md5 = MD5.encode(file);
                                if (!md5.equals(fileBean.getLocalMd5())) {
                                    isModify = true;
                                } else {
                                    isModify = false;
                                }
                            }
                            final boolean finalIsModify = isModify;
                            // The loading indicator is dismissed on both the modified and the
                            // unchanged path, before either one continues.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                }
                            });
                            if (finalIsModify) {
                                ChainedApp.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setTitle(getResources().getString(R.string.WpsEditRequestActivity_file_preservation));
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        // Progress values from onProgress are shown against this
                                        // maximum of 100.
                                        progressDialog.setMax(100);
                                        progressDialog.show();
                                    }
                                });
                                // Started from the pool thread; each callback below moves its UI
                                // work onto the main thread with runOnUiThread.
                                CoreRegistry.getCurrent().getFileManager().resumeUpload(fileBean.getLocalPath(), new FileCallbacks.FileActionCallback() {
                                    @Override
                                    public void onProgress(final int progress) {
                                        WpsEditRequestActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.setProgress(progress);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onPathChanged(String newPath) {
                                        WpsEditRequestActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingDialog.dismiss();
                                                progressDialog.dismiss();
                                                new CommonAlertDialog(WpsEditRequestActivity.this, getResources().getString(R.string.WpsEditRequestActivity_file_preservation_fail)).addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        isEdit = true;
                                                        checkSizeAndUpdate();
                                                    }
                                                }).show4();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFileSelected(FileBean newFile) {
                                        WpsEditRequestActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                WpsEditRequestActivity.this.finish();
                                            }
                                        });
                                        ToastUtil.show(getResources().getString(R.string.save_successfully));
                                    }
                                });
                            } else {
                                // Unchanged file: the activity finishes without uploading.
                                ChainedApp.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WpsEditRequestActivity.this.finish();
                                    }
                                });
                            }
                        } catch (IOException | NoSuchAlgorithmException | YHSdkException e) {
                            e.printStackTrace();
                            // The toast is raised from the pool thread before the same
                            // cancel-or-retry dialog used for a changed path is posted.
                            ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "，" + e.getMessage());
                            WpsEditRequestActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.dismiss();
                                    progressDialog.dismiss();
                                    new CommonAlertDialog(WpsEditRequestActivity.this, getResources().getString(R.string.WpsEditRequestActivity_file_preservation_fail)).addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isEdit = true;
                                            checkSizeAndUpdate();
                                        }
                                    }).show4();
                                }
                            });
                        }
                    }
                });
            } else {
                // The file was edited but is now gone, so nothing can be uploaded and the activity
                // closes.
                ToastUtil.show(getResources().getString(R.string.WpsEditRequestActivity_file_preservation_fail_no_find_data));
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WpsEditRequestActivity.this.finish();
                    }
                });
            }
            // Cleared right away, before the pool task completes, so a resume while the check is
            // still running does not start a second check or upload.
            isEdit = false;
        }
    }

    @Override
    public void finish() {
        // Uses the same animation as onResume so that leaving matches entering.
        overridePendingTransition(R.anim.no_zero_duration, R.anim.no_zero_duration);
        super.finish();
    }
}
