/*
 * Shows a preview of one file passed in the intent, choosing a layout from a classification
 * derived from the file name. onCreate reads the bean and registers for delete, update and
 * offline-update events, then builds the views, loads the preview and sets up the toolbar, in that
 * order. Images and videos get a PicVideoPreviewPanel whose callbacks come back through
 * PreviewPanelListener and set previewShown, which decides whether the More menu offers Open.
 * Other types show the icon and name with an open-with path that may first prompt to install a
 * suggested app. Messages matching the current fid swap the bean, reload the preview or close the
 * activity.
 */
package com.nordenix.file.ui.preview;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.file.api.FileEventType;
import com.nordenix.newversion.file.bean.NewApkBean;
import com.nordenix.file.bean.FileClassification;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.intergration.common.open.SystemOpenUtilExtend;
import com.nordenix.file.ui.BottomMenuHelper;
import com.nordenix.file.widget.file.DisplayType;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity implements PreviewPanelListener, MsgMgr.IObserver {

    /**
     * The current file. It is replaced in place when a matching update or offline-update message
     * arrives, so later menu actions use the newest bean.
     */
    FileBean fileBean;
    /**
     * Derived from the file name in onCreate and again after a rename. It drives the layout, the
     * toolbar colors and which open path is taken.
     */
    FileClassification classification;
    /**
     * Read from the isSystemFile extra; it chooses between the operate menu and the normal file
     * menu for the Operations entry.
     */
    boolean systemFile = false;
    private RelativeLayout mainContainer;
    private RelativeLayout contentContainer;
    private LinearLayout optionLayout;
    private ImageView iconView;
    private TextView nameView;
    private TextView disabledView;
    private Button openWithButton;
    private ProgressBarCircularIndeterminate progressBar;
    /**
     * True only after an image or video thumbnail has loaded. The More popup adds Open only while
     * it is true, and each preview load resets it to false first.
     */
    boolean previewShown;
    /**
     * Only the item titled More (更多) opens the popup, and every tap is reported as handled by
     * returning true.
     */
    Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getTitle().equals("更多")) {
                CustomMenuPopupWindow popupWindow = new CustomMenuPopupWindow(PreviewActivity.this);
                // Popup entries are matched by their exact text in the listener below, so renaming
                // an entry here must be mirrored in the equals checks.
                popupWindow.addItem("发送");
                //如果预览已经显示，展示打开菜单项
                if(previewShown) {
                    popupWindow.addItem("打开");
                }
                popupWindow.addItem("操作");
                popupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
                popupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
                    public void onItemClick(String menuText) {
                        if (menuText.equals("发送")) {
                            // The share helper takes a list, so the single current file is wrapped in a
                            // one-element list.
                            List<FileBean> list = new ArrayList();
                            list.add(fileBean);
                            SystemShareUtilExtend.shareFileBean(PreviewActivity.this, list);
                        } else if (menuText.equals("打开")) {
                            // Documents and other types go through openWith, which may first offer
                            // to install an app. Images and videos skip that step and go straight
                            // to the open panel with the same fields openInApp would set.
                            if (classification != FileClassification.IMAGE && classification != FileClassification.VIDEO) {
                                openWith();
                            } else {
                                ManagerDownloadFileParam params = new ManagerDownloadFileParam();
                                params.setAppUid(fileBean.getAppUid());
                                params.setAppId(fileBean.getAppId());
                                params.setSuccessFilePath(fileBean.getLocalPath());
                                params.setFid(fileBean.getFid());
                                params.setName(fileBean.getName());
                                SystemOpenUtilExtend.showOpenPanel(PreviewActivity.this, params, new ArrayList<String>());
                            }
                        } else if (menuText.equals("操作")) {
                            // System files get the operate menu; every other file gets the normal
                            // file menu.
                            if(!systemFile)
                                BottomMenuHelper.showFileMenu(PreviewActivity.this
                                        , DisplayType.normal, fileBean);
                            else
                                BottomMenuHelper.showOperateMenu(PreviewActivity.this, fileBean);
                        }
                    }
                });
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fl_preview_activity);
        // The window background is made transparent, and setupToolbar then paints the main
        // container according to the file type.
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        systemFile = getIntent().getBooleanExtra("isSystemFile", false);
        // fileBean must be present in the intent, because its name is read on the next line to
        // classify the file.
        fileBean = (FileBean) getIntent().getSerializableExtra("fileBean");
        classification = FileClassification.getFileExtend(fileBean.getName());
        // onMessage handles exactly these three events and ignores anything else.
        addMessageListener(FileEventType.file_delete.toString(), this);
        addMessageListener(FileEventType.file_update.toString(), this);
        addMessageListener(FileEventType.file_offline_update.toString(), this);
        // initViews must run before loadPreview, which uses the views it finds, and setupToolbar
        // runs last to add the More item.
        initViews();
        loadPreview();
        setupToolbar();
    }

    private void initViews() {
        contentContainer = (RelativeLayout) this.findViewById(R.id.rl_content_container);
        progressBar = (ProgressBarCircularIndeterminate) this.findViewById(R.id.progressBar);
        openWithButton = (Button) this.findViewById(R.id.bt_open_with);
        iconView = (ImageView) this.findViewById(R.id.iv_icon);
        nameView = (TextView) this.findViewById(R.id.tv_name);
        disabledView = (TextView) this.findViewById(R.id.tv_disabled);
        progressBar = (ProgressBarCircularIndeterminate) this.findViewById(R.id.progress_bar);
        optionLayout = (LinearLayout) this.findViewById(R.id.ll_option);
    }

    private void setupToolbar() {
        //根据文件类型设置toolbar
        if (classification == FileClassification.VIDEO
                || classification == FileClassification.IMAGE) {
            initToolBar("预览", R.color.cover_black, R.mipmap.ic_close_white_48dp);
            mainContainer = (RelativeLayout) this.findViewById(R.id.rl_main_container);
            mainContainer.setBackgroundResource(R.color.transparent);
        } else {
            initToolBar("预览", R.color.mgr_common_title, R.mipmap.ic_close_white_48dp);
            mainContainer = (RelativeLayout) this.findViewById(R.id.rl_main_container);
            mainContainer.setBackgroundResource(R.color.module_bg_color);
        }
        // The title More (更多) must match the check in menuItemListener, or the popup never opens.
        addMenu(R.mipmap.ic_more_horiz_white_48dp, "更多", menuItemListener);
    }

    private void loadPreview() {
        // Clearing first stops a reload after a rename from stacking a second panel.
        contentContainer.removeAllViews();
        if (classification == FileClassification.IMAGE
                || classification == FileClassification.VIDEO) {
            optionLayout.setVisibility(View.GONE);
        } else {
            showFileInfo();
        }
        // Only IMAGE and VIDEO build a panel. Every other classification, including PDF, DOC, PPT
        // and XLS, falls to the unsupported view right after showFileInfo has set up its waiting
        // state.
        switch (classification) {
            case IMAGE:
            case VIDEO:
                PicVideoPreviewPanel picVideoPreviewPanel = new PicVideoPreviewPanel(this, fileBean, classification);
                contentContainer.addView(picVideoPreviewPanel.getContentView());
                // The listener is set before loading starts, so success or failure reaches
                // onPanelShown or onPanelFailed.
                picVideoPreviewPanel.setPreviewListener(this);
                contentContainer.setVisibility(View.VISIBLE);
                // Reset so Open stays out of the menu until this load succeeds.
                previewShown = false;
                picVideoPreviewPanel.loadThumbnail();
                break;
            default:
                showUnsupportedView();
                break;
        }
    }

    /**
     * Puts the name and icon into a waiting state: spinner on, notice and open-with button off,
     * and content hidden until a panel reports it is shown.
     */
    private void showFileInfo() {
        nameView.setText(fileBean.getName());
        disabledView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        openWithButton.setVisibility(View.GONE);
        previewShown = false;
        contentContainer.setVisibility(View.INVISIBLE);//显示等待圆圈，内容不显示
        FileImageLoader.loadThumb200ByExtend(iconView, fileBean.getReqFileImageParam(), -1, true, false);
    }

    /**
     * Switches to the fallback view: spinner off, notice and open-with button on. It is also
     * reached from onPanelFailed when an image or video fails to load.
     */
    private void showUnsupportedView() {
        nameView.setVisibility(View.VISIBLE);
        disabledView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        openWithButton.setVisibility(View.VISIBLE);
        openWithButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWith();
            }
        });
    }

    /**
     * If the classification lists suggested apps and the first one is not installed, the install
     * prompt replaces the direct open. Otherwise the file opens at once.
     */
    final void openWith() {
        if (classification.hasOpenApk() && !classification.isFirstOpenApkInstalled()) {
            showInstallDialog();
            return;
        }
        openInApp();
    }

    /**
     * The dialog is filled from the first suggested app, which exists because openWith only calls
     * this when hasOpenApk is true. Install sends the user to the market for that app, and the
     * other button falls back to openInApp.
     */
    private void showInstallDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, R.layout.fl_open_app_install_dialog);
        dialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            public void onCreateViewOk(View rootView) {
                ImageView iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
                TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
                TextView desView = (TextView) rootView.findViewById(R.id.tv_desc);
                NewApkBean apkBean = classification.openApks.get(0);
                iconView.setImageResource(apkBean.iconResId);
                titleView.setText("安装" + apkBean.name);
                desView.setText("使用" + apkBean.name + "来查看文档");
            }
        });
        dialog.addButton("安装", new View.OnClickListener() {
            public void onClick(View v) {
                classification.toFirstOpenAppInMarket();
            }
        });
        dialog.addButton("其他打开方式", new View.OnClickListener() {
            public void onClick(View v) {
                openInApp();
            }
        });
        dialog.show4();
    }

    /**
     * Every type, videos included, is handed to the open panel with the bean's app uid, app id,
     * local path, fid and name.
     */
    final void openInApp() {
        ManagerDownloadFileParam params = new ManagerDownloadFileParam();
        params.setAppUid(fileBean.getAppUid());
        params.setAppId(fileBean.getAppId());
        params.setSuccessFilePath(fileBean.getLocalPath());
        params.setFid(fileBean.getFid());
        params.setName(fileBean.getName());
        SystemOpenUtilExtend.showOpenPanel(PreviewActivity.this, params, new ArrayList<String>());
    }

    /**
     * Called by the panel after a successful load, and the content becomes visible. Images and
     * videos turn Open on in the More menu. The listed document types hide the option area and
     * keep Open off. Any other classification only changes visibility.
     */
    @Override
    public void onPanelShown() {
        contentContainer.setVisibility(View.VISIBLE);
        switch (classification) {
            case IMAGE:
            case VIDEO:
                previewShown = true;
                break;
            case PDF:
            case DOC:
            case PPT:
            case XLS:
                optionLayout.setVisibility(View.GONE);
                previewShown = false;
                break;
        }
    }

    /**
     * Called by the panel when loading fails, and switches to the open-with fallback.
     */
    @Override
    public void onPanelFailed() {
        showUnsupportedView();
    }

    @Override
    public void onMessage(String event, Msg m) {
        // A rename can change the extension, so the classification is recomputed and the preview
        // rebuilt, while the toolbar set in onCreate stays as it was.
        if (event.equals(FileEventType.file_update.toString())) {
            //命名修改后，需要更新文件名
            FileBean newFileBean = (FileBean) m.getObject("fileBean");
            if (fileBean.getFid().equals(newFileBean.getFid())) {
                fileBean = newFileBean;
                classification = FileClassification.getFileExtend(newFileBean.getName());
                loadPreview();
            }
        } else if (event.equals(FileEventType.file_delete.toString())) {
            // Closes the activity only when the deleted fid is the one being shown.
            if (fileBean.getFid().equals(m.getString("fid"))) {
                this.finish();
            }
        } else if (event.equals(FileEventType.file_offline_update.toString())) {
            // Only the bean is swapped and the current preview is kept, so later open and share
            // actions use the updated bean.
            FileBean newFileBean = (FileBean) m.getObject("fileBean");
            if (fileBean.getFid().equals(newFileBean.getFid())) {
                fileBean = newFileBean;
            }
        }
    }
}
