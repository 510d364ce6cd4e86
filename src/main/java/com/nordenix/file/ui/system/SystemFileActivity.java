/*
 * Browses the system directory tree as a stack of directory pages held in a FileDicGroupView.
 * onCreate registers for file events and fetches the root listing; clicking a directory pushes an
 * empty page that is filled when its children arrive, and going back pops pages and rebuilds the
 * toolbar. The rootLoaded flag gates onMessage, so create, update, delete, offline-update and move
 * events reach whichever open page holds the affected parent fid only once the root page exists.
 * Selection mode on a page shows the top and bottom option bars, whose buttons and title follow
 * the selection count.
 */
package com.nordenix.file.ui.system;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.ErrorLog;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.file.api.FileEventType;
import com.nordenix.file.module.core.FileOperator;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.file.ui.BottomMenuHelper;
import com.nordenix.file.ui.TopMenuHelper;
import com.nordenix.file.ui.UIShowFile;
import com.nordenix.file.widget.file.FileDicGroupView;
import com.nordenix.file.widget.file.FileDicView;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

/**
 * 系统目录浏览
 **/
public class SystemFileActivity extends BaseActivity implements FileDicGroupView.OnFileBackListener, FileDicGroupView.OnFileDicItemClickListener, FileDicGroupView.OnSelectingChangeListener, FileDicGroupView.OnSwipeBackListener, MsgMgr.IObserver {

    /**
     * Page stack; getCurrentPage is the page in view, and the number of pages decides whether
     * refreshToolbar shows the root or the nested toolbar.
     */
    FileDicGroupView fileDicGroupView;

    private CustomFrameLayout customFrameLayout;

    private LinearLayout bottomOptionLayout;

    private LinearLayout topOptionLayout;

    /**
     * Set only after the root listing has been placed into fileDicGroupView; until then onMessage
     * drops every event, including those that arrive during the initial fetch.
     */
    boolean rootLoaded = false;
    /**
     * Matches toolbar items by title, not id, so only the "菜单" item that refreshToolbar adds for
     * nested pages reacts; it opens the top menu with the current page's selecting state.
     * Returning false leaves the click unconsumed.
     */
    private Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(item.getTitle().equals("菜单")){
                TopMenuHelper.showSelectMenu(getToolbar(),SystemFileActivity.this, fileDicGroupView.getCurrentPage().isSelecting(), new TopMenuHelper.OnSelectAndOrderChangeListener() {
                    @Override
                    public void onSelectChanged(boolean selecting) {
                        fileDicGroupView.getCurrentPage().setSelecting(selecting);
                    }

                    @Override
                    public void onOrderChanged(boolean ordered) {

                    }
                });
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_system_file_activity);
        initToolBar("系统目录", R.mipmap.ic_close_white_48dp);
        initViews();
        // Observers are registered before the root fetch starts, but onMessage ignores their
        // events until rootLoaded becomes true.
        addMessageListener(FileEventType.file_create.toString(), this);
        addMessageListener(FileEventType.file_move.toString(), this);
        addMessageListener(FileEventType.file_delete.toString(), this);
        addMessageListener(FileEventType.file_update.toString(), this);
        addMessageListener(FileEventType.file_offline_update.toString(), this);
        loadRootFiles();

    }

    private void initViews() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // showEmptyView and showFileListView switch between the two ids listed here.
        customFrameLayout.setList(new int[]{R.id.ll_empty, R.id.file_dic_group_view});// 多个子View的情况

        customFrameLayout.showForeground(R.id.file_dic_group_view);
        fileDicGroupView = (FileDicGroupView) findViewById(R.id.file_dic_group_view);
        fileDicGroupView.setOnFileDicItemClickListener(this);
        fileDicGroupView.setOnSwipeBackListener(this);
        fileDicGroupView.setOnSelectChangeListener(this);
        fileDicGroupView.setOnFileBackListener(this);

        bottomOptionLayout = (LinearLayout) findViewById(R.id.ll_bottom_option);
        topOptionLayout = (LinearLayout) findViewById(R.id.ll_top_option);
    }

    /**
     * Requests the root listing asynchronously; the result replaces the whole page stack through
     * resetWithFiles. onError does nothing, so a failed request leaves rootLoaded false and every
     * later file event ignored.
     */
    public void loadRootFiles() {
        CoreRegistry.getCurrent().getFileManager().getDirFiles(CoreRegistry.getCurrent().getFileManager().getMyRootBean().getFid(), FileOperator.listCallback(new ISDKRequestCallback<List<FileBean>>() {
            @Override
            public void onComplete(List<FileBean> result, boolean isSuccess) {
                handleFileList(result, isSuccess);
            }

            @Override
            public void onError(Exception e) {

            }

            public void handleFileList(List<FileBean> list, boolean isSuccess) {
                // 系统目录下不显示“文件管理”和“共享区”
                for(int i = list.size()-1;i >= 0;i--){
                    if(list.get(i).getName().equals("文件管理") || (list.get(i).getName().equals("共享区"))){
                        list.remove(i);
                    }
                }
                // The empty check runs after the filter above, so a root holding only "文件管理"
                // and "共享区" shows the empty view.
                if (list.size() == 0) {
                    showEmptyView();
                } else {
                    showFileListView();
                }
                fileDicGroupView.resetWithFiles(null, list);
                fileDicGroupView.getCurrentPage().setNoOption(true);
                fileDicGroupView.getCurrentPage().setNoLongClick(true);
                // Set last, after the root page is filled and flagged, so onMessage never works on
                // a partly built root.
                rootLoaded = true;
            }
        }));
    }
    /**
     * Rebuilds the toolbar from the stack depth. With no current page, or only one page, it shows
     * the close icon and the fixed title, and navigation finishes the activity. With deeper pages
     * it adds the "菜单" item, uses the current directory's name as the title, and routes navigation
     * to fileDicGroupView.handleBack. It runs after every push in onItemClick and after every back
     * in onFileBack.
     */
    public void refreshToolbar() {
        if (fileDicGroupView == null || fileDicGroupView.getCurrentPage() == null) {
            getToolbar().setNavigationIcon(R.mipmap.ic_close_white_48dp);
            getToolbar().setTitle("系统目录");
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }
        FileDicView currentPage = fileDicGroupView.getCurrentPage();

        if (fileDicGroupView.getAllFileDicView().size() == 1) {
            // toolbarMenuMgr is inherited and may be null, so each use of it is guarded.
            if(toolbarMenuMgr != null){
                toolbarMenuMgr.clearMenuItems();
            }

            if(toolbarMenuMgr != null){
                toolbarMenuMgr.hideMenu();
            }
            getToolbar().setNavigationIcon(R.mipmap.ic_close_white_48dp);
            getToolbar().setTitle("系统目录");
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // Clearing first keeps exactly one "菜单" item, since this branch runs again on every
            // push and pop.
            if(toolbarMenuMgr != null){
                toolbarMenuMgr.clearMenuItems();
            }
            addMenu(R.mipmap.ic_more_vert_white_48dp, "菜单", menuItemListener);

            if(toolbarMenuMgr != null){
                toolbarMenuMgr.showMenu();
            }
            getToolbar().setNavigationIcon(R.mipmap.ic_arrow_back_white_48dp);
            // onItemClick sets the page's directory bean before calling refreshToolbar, so the
            // name is available while the children are still loading.
            getToolbar().setTitle(currentPage.getDicNewFileBean().getName());
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileDicGroupView.handleBack();
                }
            });
        }
    }

    final void showEmptyView() {
        customFrameLayout.showForeground(R.id.ll_empty);
    }

    final void showFileListView() {
        customFrameLayout.showForeground(R.id.file_dic_group_view);
    }

    /**
     * Shows the placeholder when there are no pages, or when only the root is open and it has no
     * files. With two pages and an empty current page, the list view stays.
     */
    private void updateContentVisibility() {
        if(fileDicGroupView.getChildCount() == 0 || (fileDicGroupView.getDicCount() == 1 && fileDicGroupView.getCurrentPage().getFileCount() == 0)){
            showEmptyView();
        }else {
            showFileListView();
        }
    }
    public void hideTopOption() {
        topOptionLayout.setVisibility(View.GONE);
    }

    public void setTopButtons(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        topOptionLayout.setVisibility(View.VISIBLE);
        topOptionLayout.findViewById(R.id.tv_top_left).setOnClickListener(leftListener);
        topOptionLayout.findViewById(R.id.tv_top_right).setOnClickListener(rightListener);
    }

    public void setTopTitle(String title) {
        TextView tvTopTitle = (TextView) topOptionLayout.findViewById(R.id.tv_top_title);
        tvTopTitle.setText(title);
    }

    /**
     * Empty text or a null listener leaves the existing text or listener in place, so a caller can
     * change one without the other.
     */
    public void setTopLeftButton(String text, View.OnClickListener listener) {
        TextView topLeft = (TextView) topOptionLayout.findViewById(R.id.tv_top_left);
        if (!TextUtils.isEmpty(text)) {
            topLeft.setText(text);
        }
        if (listener != null) {
            topLeft.setOnClickListener(listener);
        }
    }

    /**
     * Only rightListener is attached. leftListener and middleListener are accepted but never
     * bound, and the left and middle views are disabled. The right button starts disabled until
     * onSelectCountChanged reports a nonzero count.
     */
    public void setBottomButtons(View.OnClickListener leftListener, View.OnClickListener middleListener, View.OnClickListener rightListener) {
        bottomOptionLayout.setVisibility(View.VISIBLE);
        // 左侧和中间按钮在系统目录下不可用，只绑定右侧按钮
        bottomOptionLayout.findViewById(R.id.tv_bottom_left).setEnabled(false);
        bottomOptionLayout.findViewById(R.id.tv_bottom_middle).setEnabled(false);
        bottomOptionLayout.findViewById(R.id.tv_bottom_right).setOnClickListener(rightListener);
        setBottomRightEnabled(false);
    }

    /**
     * Left and middle are forced off on every call, so only the right button follows the argument.
     */
    public void setBottomRightEnabled(boolean enabled) {
        bottomOptionLayout.findViewById(R.id.tv_bottom_left).setEnabled(false);
        bottomOptionLayout.findViewById(R.id.tv_bottom_middle).setEnabled(false);
        bottomOptionLayout.findViewById(R.id.tv_bottom_right).setEnabled(enabled);
    }

    public void hideBottomOption() {
        bottomOptionLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The page stack sees the key first; only keys it leaves unconsumed reach the inherited
        // key-up handling.
        if(!fileDicGroupView.onKey(null, keyCode, event)){
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public void onItemClick(FileDicView fileView, final FileBean fileBean) {
        if (fileBean.isDir()) {
            final FileDicView newView = fileDicGroupView.addEmptyPage();
            newView.setDicNewFileBean(fileBean);
            refreshToolbar();
            CoreRegistry.getCurrent().getFileManager().getDirFiles(fileBean.getFid(), FileOperator.listCallback(new ISDKRequestCallback<List<FileBean>>() {
                @Override
                public void onComplete(List<FileBean> result, boolean isSuccess) {
                    onChildrenLoaded(result, isSuccess);
                }

                @Override
                public void onError(Exception e) {
                    // Only the message is logged, and the pushed page stays on the stack with no
                    // files.
                    ErrorLog.print(e.getMessage());
                }

                public void onChildrenLoaded(List<FileBean> list, boolean isSuccess) {
                    newView.resetWithFiles(fileBean, list);
                }
            }));
        } else {
            UIShowFile.openFile(this, fileBean);
        }

    }

    @Override
    public void onItemLongClick(FileDicView fileView, FileBean fileBean) {
        BottomMenuHelper.showOperateMenu(this, fileBean);
    }

    @Override
    public void onSwipeBackProgress(float progress) {
    }

    @Override
    public void onSwipeBackFinished() {
        // A completed swipe-back hides both option bars without going through onSelectingChanged.
        topOptionLayout.setVisibility(View.GONE);
        bottomOptionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSelectingChanged(final FileDicView fileView, boolean selecting) {
        Logger2.debug("onSelectStatusChange " + selecting);
        if (selecting) {
            setBottomButtons(new View.OnClickListener() {
                        public void onClick(View v) {
                            CommonAlertDialog alertDialog = new CommonAlertDialog();
                            alertDialog.setTitle("删除确认");
                            alertDialog.addButtonNoListener("取消");
                            alertDialog.addButton("确认", new View.OnClickListener() {
                                public void onClick(View v) {
                                    // No callback is passed, so the result is not handled here;
                                    // open pages change through the file_delete event in
                                    // onMessage.
                                    CoreRegistry.getCurrent().getFileManager().deleteFiles(fileView.getSelectFile(), null);
                                }
                            });
                            alertDialog.show4();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowFile.chooseShareTarget(SystemFileActivity.this, fileView.getSelectFile());
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomMenuHelper.showMultiSelectMenu(SystemFileActivity.this, fileView.getSelectFile());
                        }
                    });
            setTopButtons(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileView.deleteSelected();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileView.toggleSelecting();
                }
            });
        } else {
            hideTopOption();
            hideBottomOption();
        }
    }

    @Override
    public void onSelectCountChanged(final FileDicView fileView, int count) {
        Logger2.debug("onSelectCountChange " + count);
        // A count of 0 disables the right button, and any other count enables it.
        if (count == 0) {
            setBottomRightEnabled(false);
        } else {
            setBottomRightEnabled(true);
        }
        setTopTitle("已选择" + count + "个");

        // Computed per count change and captured by the listener below. With getDataSize 5 and
        // count 5, the button reads "取消全选" and clears the selection; with count 3, it reads "全选"
        // and selects all. Each call replaces the select-all listener that setTopButtons
        // installed.
        final boolean notAllSelected = count != fileView.getDataSize();
        setTopLeftButton(notAllSelected ? "全选" : "取消全选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notAllSelected){
                    fileView.deleteSelected();
                }else{
                    fileView.clearSelection();
                }
            }
        });
    }

    /**
     * Each event goes to the page whose directory fid matches through findPageByFid, at any depth
     * and not only the current page. Events for directories that are not open are dropped.
     */
    @Override
    public void onMessage(String type, Msg msg) {
        if (!rootLoaded) {
            return;
        }
        if (type.equals(FileEventType.file_create.toString())) {
            Logger2.debug("收到 fileCreateMsg" + msg.getString("type"));
            FileBean fileBean = (FileBean) msg.getObject("fileBean");
            String type1 = msg.getString("type");
            FileDicView target = fileDicGroupView.findPageByFid(fileBean.getParentFid());
            if (target != null) {
                // A type of "add" adds the file and rechecks visibility. Any other type removes
                // the bean from its parent page with no recheck.
                if ("add".equals(type1)) {
                    target.addFile(fileBean);
                    updateContentVisibility();
                } else {
                    target.removeFile(fileBean);
                }
            }
        } else if (type.equals(FileEventType.file_update.toString())) {
            FileBean fileBean = (FileBean) msg.getObject("fileBean");
            FileDicView target = fileDicGroupView.findPageByFid(fileBean.getParentFid());
            if (target != null) {
                // A page that is selecting has its selection cleared before updateFile changes its
                // rows.
                if (target.isSelecting()) {
                    target.clearSelection();
                }
                target.updateFile(fileBean);
                updateContentVisibility();
            }
        } else if (type.equals(FileEventType.file_delete.toString())) {
            String parentFid = msg.getString("parentFid");
            // With a parent fid, only that page is touched, its selection is cleared and
            // visibility is rechecked. With an empty parent fid, the fid is removed from every
            // open page, with no clearing and no recheck.
            if (!TextUtils.isEmpty(parentFid)) {
                FileDicView target = fileDicGroupView.findPageByFid(parentFid);
                if (target != null) {
                    if (target.isSelecting()) {
                        target.clearSelection();
                    }
                    target.removeFileByFid(msg.getString("fid"));
                    updateContentVisibility();
                }
            } else {
                for (FileDicView target : fileDicGroupView.getAllFileDicView()) {
                    target.removeFileByFid(msg.getString("fid"));
                }
            }
        } else if (type.equals(FileEventType.file_offline_update.toString())) {
            FileBean fileBean = (FileBean) msg.getObject("fileBean");
            FileDicView target = fileDicGroupView.findPageByFid(fileBean.getParentFid());
            if (target != null) {
                target.updateFile(fileBean);
            }
        } else if (type.equals(FileEventType.file_move.toString())) {
            FileBean fileBean = (FileBean) msg.getObject("fileBean");
            // Removing the fid from every page before adding it to the new parent means that a
            // move between two open pages leaves the file only in the destination. If the
            // destination is not open, the file just disappears from view.
            for (FileDicView target : fileDicGroupView.getAllFileDicView()) {
                target.removeFileByFid(fileBean.getFid());
            }
            FileDicView target = fileDicGroupView.findPageByFid(fileBean.getParentFid());
            if (target != null) {
                target.addFile(fileBean);
            }
        }
    }

    @Override
    public void onFileBack() {
        refreshToolbar();
    }
}
