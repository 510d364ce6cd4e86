/*
 * Shows the user's offline-downloaded files as one directory page and keeps that page in step with
 * file events. onCreateView inflates the layout, registers this fragment as an observer and starts
 * an asynchronous fetch. The fetch callback builds the page on its first delivery and replaces its
 * contents on later ones, switching between the empty placeholder and the list. onMessage ignores
 * events until that first delivery has arrived, then patches the page in place. Selection mode is
 * mirrored into the host activity's select menu and title, so setMainActivity must be called
 * before the user can start selecting.
 */
package com.nordenix.file.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.file.api.FileEventType;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.file.ui.BottomMenuHelper;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.file.ui.MainActivityFile;
import com.nordenix.file.ui.UIShowFile;
import com.nordenix.file.widget.file.DisplayType;
import com.nordenix.file.widget.file.FileDicGroupView;
import com.nordenix.file.widget.file.FileDicView;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

/**
 * 离线下载的文件
 */
public class OfflineFragment extends BaseFragment implements FileDicGroupView.OnFileDicItemClickListener, FileDicGroupView.OnSelectingChangeListener, MsgMgr.IObserver {
    FileDicGroupView dicGroupView;
    private CustomFrameLayout frameLayout;
    private MainActivityFile mainActivity;
    /**
     * Set once the first fetch result has built the page; until then there is no page to patch, so
     * onMessage returns early.
     */
    boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fl_main_offline_fragment);
        initViews();

        // Only these three events are subscribed here.
        addMessageListener(FileEventType.file_delete.toString(), this);
        addMessageListener(FileEventType.file_offline_update.toString(), this);
        addMessageListener(FileEventType.file_offline_status_change.toString(), this);

        // Runs after the views exist because the callback writes into dicGroupView and
        // frameLayout.
        loadData();

        return getContentView();
    }

    private void initViews() {
        frameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);

        // Registers the two children the frame toggles between; showView makes one of them
        // visible. The list is shown by default until data decides otherwise.
        frameLayout.setList(new int[]{R.id.ll_empty, R.id.file_dic_group_view});
        frameLayout.showForeground(R.id.file_dic_group_view);
        dicGroupView = (FileDicGroupView) findViewById(R.id.file_dic_group_view);
        dicGroupView.setOnFileDicItemClickListener(this);
        dicGroupView.setOnSelectChangeListener(this);
    }

    /**
     * Can be called again to reload. The callback may run more than once, since it reports whether
     * the list came from cache, and the dataLoaded flag decides whether to create the page or
     * reuse it.
     */
    public void loadData() {
        new ISDKRequestCallback<List<FileBean>>() {
            @Override
            public void onComplete(List<FileBean> files, boolean isCache) {
                // The empty or list choice is made from the fetched size before the page is
                // filled. For example, a result of 0 files shows ll_empty while an empty page is
                // still created behind it.
                if (files.size() == 0) {
                    showEmptyView();
                } else {
                    showContentView();
                }
                // On the first delivery the page is created with offline display and long-press
                // disabled. Later deliveries, such as a fresh result after a cached one, only swap
                // the files on the current page so no second page is stacked.
                if (!dataLoaded) {
                    FileDicView dicView = dicGroupView.addPage(null, files);
                    dicView.setDisplayType(DisplayType.offline);
                    dicView.setNoLongClick(true);
                } else {
                    dicGroupView.getCurrentPage().resetWithFiles(null, files);
                }
                dataLoaded = true;
            }

            @Override
            public void onError(Exception e) {
            }
        }.onComplete(CoreRegistry.getCurrent().getPhotoRepository().getDownloadingFiles(), false);
    }

    final void showEmptyView() {
        frameLayout.showForeground(R.id.ll_empty);
    }

    final void showContentView() {
        frameLayout.showForeground(R.id.file_dic_group_view);
    }

    /**
     * Recomputes the placeholder after an incremental change, since the fetched size no longer
     * applies. It is empty when there is no page at all, or when the only page holds 0 files. Any
     * deeper page or any file keeps the list visible.
     */
    private void refreshEmptyState() {
        //如果gourpView没有子view
        if (dicGroupView.getChildCount() == 0) {
            showEmptyView();
            return;
        }
        //如果只有一个view，还是个空目录
        if (dicGroupView.getDicCount() == 1 && dicGroupView.getCurrentPage().getFileCount() == 0) {
            showEmptyView();
            return;
        }
        //其他情况
        showContentView();
    }

    private MainActivityFile getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivityFile mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Events before the first fetch are dropped. A later loadData call would rebuild the list from
     * scratch anyway.
     */
    @Override
    public void onMessage(String event, Msg msg) {
        if (!dataLoaded) {
            return;
        }
        if (event.equals(FileEventType.file_offline_update.toString())) {
            FileBean fileBean = (FileBean) msg.getObject("fileBean");
            FileDicView dicView = dicGroupView.getCurrentPage();
            if (dicView != null) {
                // One event both adds and removes: a bean that is still offline is added to the
                // current page, and one that is no longer offline is removed by fid.
                if (fileBean.getIsOffLine()) {
                    dicView.addFile(fileBean);
                } else {
                    dicView.removeFileByFid(fileBean.getFid());
                }
                refreshEmptyState();
            }
        } else if (event.equals(FileEventType.file_update.toString())) {
            FileBean fileBean = (FileBean) msg.getObject("fileBean");
            FileDicView dicView = dicGroupView.getCurrentPage();
            if (dicView != null) {
                dicView.updateFile(fileBean);
            }
        } else if (event.equals(FileEventType.file_delete.toString())) {
            String parentFid = msg.getString("parentFid");

            // With a parent fid, only that parent's page changes. Any selection on it is cleared
            // before the removal so no removed file stays selected, then the empty state is
            // rechecked. Without one, the fid is removed from every page and the placeholder is
            // left as it was.
            if (!TextUtils.isEmpty(parentFid)) {
                FileDicView dicView = dicGroupView.findPageByFid(parentFid);
                if (dicView != null) {
                    if (dicView.isSelecting()) {
                        dicView.clearSelection();
                    }
                    dicView.removeFileByFid(msg.getString("fid"));
                    refreshEmptyState();
                }
            } else {
                for (FileDicView fileDicView : dicGroupView.getAllFileDicView()) {
                    fileDicView.removeFileByFid(msg.getString("fid"));
                }
            }
        } else if (event.equals(FileEventType.file_upload_status_change.toString())) {
            String fid = msg.getString("fid");
            // A fid is assumed to appear on at most one page. The first page that holds it is
            // updated and redrawn, and the loop stops.
            for (FileDicView fileDicView : dicGroupView.getAllFileDicView()) {
                FileBean fileBean = fileDicView.findFileByFid(fid);
                if (fileBean == null) {
                    continue;
                }
                fileBean.setUpload_status(msg.getInt("status"));
                fileDicView.clearFiles();
                break;
            }
        } else if (event.equals(FileEventType.file_offline_status_change.toString())) {
            String fid = msg.getString("fid");
            for (FileDicView fileDicView : dicGroupView.getAllFileDicView()) {
                FileBean fileBean = fileDicView.findFileByFid(fid);
                if (fileBean == null) {
                    continue;
                }
                // Offline status reuses the upload status field and also records whether the
                // offline download failed.
                fileBean.setUpload_status(msg.getInt("status"));
                fileBean.setOfflineFail((Boolean) msg.getObject("offlineFail"));
                fileDicView.clearFiles();
                break;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return dicGroupView.onKey(v, keyCode, event);
    }

    @Override
    public void onItemClick(FileDicView fileDic, FileBean fileBean) {
        UIShowFile.openFile(getActivity(), fileBean);
    }

    @Override
    public void onItemLongClick(final FileDicView fileDic, FileBean fileBean) {
        BottomMenuHelper.showFileMenu(getActivity(), DisplayType.offline, fileBean);
    }

    @Override
    public void onSelectingChanged(final FileDicView fileDic, boolean isSelecting) {
        Logger2.debug("onSelectStatusChange " + isSelecting);
        // When entering selection, three menu actions are wired. The first cancels selection. The
        // second sends the selected files and then leaves selection. The third opens the
        // multi-file menu and stays in selection. The title actions select all or clear the
        // selection on the same page.
        if (isSelecting) {
            getMainActivity().setBottomButtons(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileDic.setSelecting(false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemShareUtilExtend.shareFileBean(getActivity(), fileDic.getSelectFile());
                    fileDic.setSelecting(false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomMenuHelper.showMultiFileMenu(getActivity(), fileDic.getSelectFile(), false);
                }
            });
            getMainActivity().setTopButtons(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileDic.deleteSelected();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileDic.clearSelection();
                }
            });
        } else {
            getMainActivity().hideBottomBar();
            getMainActivity().hideTopBar();
        }
    }


    /**
     * 显示选中数量更改
     */
    @Override
    public void onSelectCountChanged(FileDicView fileDic, int currentSize) {
        // Menu actions are disabled while nothing is selected, for example right after
        // unselectAll, and enabled from 1 selected file up.
        if (currentSize == 0) {
            getMainActivity().setBottomButtonsEnabled(false);
        } else {
            getMainActivity().setBottomButtonsEnabled(true);
        }
    }


}
