/*
 * Lets the user pick a destination folder and then copies or moves the files passed in the intent
 * into it. The intent's "type" sets the mode: 1 and 3 copy, 2 and 4 move, and 3 and 4 start
 * browsing from the share root instead of the normal root. Navigation is a stack of FileDicView
 * pages inside FileDicGroupView. The root page is pushed once its listing arrives, each folder tap
 * pushes a page that fills in later, and the toolbar is refreshed on every push and pop. The
 * confirm button sends the stored file list to copyFiles or moveFiles with the current page's fid
 * as the target, while MsgMgr file events keep the open pages in sync.
 */
package com.nordenix.file.ui.choose;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.file.api.FileEventType;
import com.nordenix.file.module.core.FileOperator;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.file.ui.BottomMenuHelper;
import com.nordenix.file.ui.UIShowFile;
import com.nordenix.file.widget.file.DisplayType;
import com.nordenix.file.widget.file.FileDicGroupView;
import com.nordenix.file.widget.file.FileDicView;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.utils.MMToast;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

import java.util.List;

/**
 * Acts as its own click, navigation, swipe and message listener, so every callback below reads and
 * changes the same page stack and mode fields.
 */
public class ChooseTargetFileActivity extends BaseActivity implements View.OnClickListener, FileDicGroupView.OnFileBackListener, FileDicGroupView.OnFileDicItemClickListener, FileDicGroupView.OnSwipeBackListener, MsgMgr.IObserver {


    /**
     * Page stack whose current page drives the toolbar and is also the copy or move destination.
     */
    FileDicGroupView dicGroupView;
    private LinearLayout createDirLayout;
    /**
     * The files to copy or move, read once from the "fileBeanList" extra and handed unchanged to
     * copyFiles or moveFiles.
     */
    private List<FileBean> fileBeans;
    private TextView operateView;
    /**
     * Mode from the "type" extra, defaulting to 1 when absent; 1 and 3 copy, 2 and 4 move, and 3
     * and 4 browse the share root.
     */
    private int operateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInOutAnimation(R.anim.down_in,R.anim.no,R.anim.no,R.anim.down_out);
        setContentView(R.layout.fl_choose_target_file_fragment);
        operateType=getIntent().getIntExtra("type",1);
        fileBeans= (List<FileBean>) getIntent().getSerializableExtra("fileBeanList");
        initViews();
        // The root request returns before any page exists, so events that arrive early are skipped
        // by the null page checks in onMessage.
        loadRootDirectory();
        addMessageListener(FileEventType.file_create.toString(), this);
        addMessageListener(FileEventType.file_update.toString(), this);
        addMessageListener(FileEventType.file_delete.toString(), this);
    }

    private void initViews() {
        operateView= (TextView) findViewById(R.id.tv_operate);
        // Type 3 gets the copy title here and its own title only once updateToolbar runs. Every
        // value other than 1 or 3, for example 2 or 4, gets the move title and button text.
        if(operateType==1||operateType==3){
            initToolBar("选择拷贝位置", R.mipmap.ic_close_white_48dp);
            operateView.setText("粘贴");
        }else{
            initToolBar("选择移动位置", R.mipmap.ic_close_white_48dp);
            operateView.setText("移动");
        }
        createDirLayout= (LinearLayout) findViewById(R.id.ll_create_dir);
        operateView.setOnClickListener(this);
        createDirLayout.setOnClickListener(this);
        dicGroupView = (FileDicGroupView) findViewById(R.id.file_dic_group_view);
        dicGroupView.setOnFileDicItemClickListener(this);
        dicGroupView.setOnSwipeBackListener(this);
        dicGroupView.setOnFileBackListener(this);
        // Item options and long clicks are turned off on the group view, leaving taps to navigate
        // and the bottom button to pick the target.
        dicGroupView.setNoOption(true);
        dicGroupView.setNoLongClick(true);
    }

    /** 刷新 Toolbar */
    public void updateToolbar() {

        // Until the root listing arrives there is no current page, or it has no folder bean. The
        // toolbar then shows the same state as the root: a close icon that finishes the activity
        // and a title chosen by mode, with 1 for copy, 3 for share and anything else for move.
        if (dicGroupView == null
                || dicGroupView.getCurrentPage() == null
                || dicGroupView.getCurrentPage().getDicNewFileBean() == null) {
            //如果当前根目录为未初始化

            getToolbar().setNavigationIcon(R.mipmap.ic_close_white_48dp);
            if (operateType == 1) {
                getToolbar().setTitle("选择拷贝位置");
            } else if (operateType == 3) {
                getToolbar().setTitle("选择共享位置");
            } else {
                getToolbar().setTitle("选择移动位置");
            }
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            FileDicView currentPage = dicGroupView.getCurrentPage();
            // At the root, navigation closes the whole picker. Deeper down, the back arrow pops
            // one page through handleBack and the title shows the open folder's name.
            if (currentPage.getDicNewFileBean().isRoot()) {
                //如果当前为根目录

                getToolbar().setNavigationIcon(R.mipmap.ic_close_white_48dp);
                if (operateType == 1) {
                    getToolbar().setTitle("选择拷贝位置");
                } else if (operateType == 3) {
                    getToolbar().setTitle("选择共享位置");
                } else {
                    getToolbar().setTitle("选择移动位置");
                }
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                //如果不为根目录

                getToolbar().setNavigationIcon(R.mipmap.ic_arrow_back_white_48dp);
                getToolbar().setTitle(currentPage.getDicNewFileBean().getName());
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dicGroupView.handleBack();
                    }
                });
            }
        }

    }

    /** 加载根目录*/
    public void loadRootDirectory() {

        //我的共享根目录加载
        if (operateType==3||operateType==4){
            // Modes 3 and 4 start at the share root. Loading takes two chained requests: the root
            // bean, then listFiles on its fid. The root page is pushed only after both complete,
            // so no page exists in between.
            new ISDKRequestCallback<FileBean>() {
                @Override
                public void onComplete(FileBean bean, boolean fromCache) {
                    onRootDirLoaded(bean, fromCache);
                }

                private void onRootDirLoaded(final FileBean bean, boolean fromCache) {
                    // A null root bean shows the same failure toast as a request error. An error
                    // from the nested listFiles shows the same toast and pushes no page.
                    if (bean != null) {
                        CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), FileOperator.listCallback(new ISDKRequestCallback<List<FileBean>>() {
                            @Override
                            public void onComplete(List<FileBean> list, boolean fromCache) {
                                onSubDirLoaded(list, fromCache);
                            }

                            private void onSubDirLoaded(List<FileBean> list, boolean fromCache) {
                                // bean is final so this nested callback can use it as the folder
                                // bean of the root page it pushes.
                                FileDicView rootPage = dicGroupView.addPage(bean, list);
                                rootPage.setDisplayType(DisplayType.fileDisable);
                            }

                            @Override
                            public void onError(Exception e) {
                                MMToast.showShort("加载根目录失败");
                            }
                        }));
                    } else {
                        MMToast.showShort("加载根目录失败");
                    }

                }

                @Override
                public void onError(Exception e) {
                    MMToast.showShort("加载根目录失败");
                }
            }.onComplete(CoreRegistry.getCurrent().getFileManager().getShareRootBean(), false);
        }else{
            // Modes 1 and 2, and any other type value, start from the normal root. Apart from this
            // call, the steps are the same as the share branch above.
            new ISDKRequestCallback<FileBean>() {
                @Override
                public void onComplete(FileBean bean, boolean fromCache) {
                    onRootDirLoaded(bean, fromCache);
                }
                private void onRootDirLoaded(final FileBean bean, boolean fromCache) {
                    if (bean != null) {
                        CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), FileOperator.listCallback(new ISDKRequestCallback<List<FileBean>>() {
                            @Override
                            public void onComplete(List<FileBean> list, boolean fromCache) {
                                onSubDirLoaded(list, fromCache);
                            }

                            private void onSubDirLoaded(List<FileBean> list, boolean fromCache) {
                                FileDicView rootPage = dicGroupView.addPage(bean, list);
                                rootPage.setDisplayType(DisplayType.fileDisable);
                            }

                            @Override
                            public void onError(Exception e) {
                                MMToast.showShort("加载根目录失败");
                            }
                        }));
                    } else {
                        MMToast.showShort("加载根目录失败");
                    }

                }

                @Override
                public void onError(Exception e) {
                    MMToast.showShort("加载根目录失败");
                }
            }.onComplete(CoreRegistry.getCurrent().getFileManager().getMyRootBean(), false);

        }

    }

    //返回当前文件目录
    public FileBean getCurrentDicBean(){
       // Returns null before the root page is pushed. The create-folder action passes this value
       // straight on.
       FileDicView dicView =  dicGroupView.getCurrentPage();
        if(dicView!=null){
            return dicView.getDicNewFileBean();
        }else{
            return null;
        }

    }

    public void showMoveResult(final boolean success){
        String title = "";
        if(success){
            title="移动成功";
        }else{
            title="移动失败";
        }

        // The activity closes only on success, after the result is shown. On failure the picker
        // stays open so another target can be chosen.
        LoadingDialog.showMessageThenCallback(title, new DelayUtil.SuccessCallback() {
            @Override
            public void onSuccess() {
               if(success){
                   finish();
               }
            }
        });
    }

    public void showCopyResult(final boolean success){
        String title = "";
        if(success){
            title="拷贝成功";
        }else{
            title="拷贝失败";
        }

        // Same close-on-success rule as showMoveResult, with copy wording.
        LoadingDialog.showMessageThenCallback(title, new DelayUtil.SuccessCallback() {
            @Override
            public void onSuccess() {
                if(success){
                    finish();
                }
            }
        });
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The group view sees key-ups first. Only keys it does not consume fall through to the
        // default activity handling.
        if (dicGroupView.onKey(null, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onItemClick(FileDicView fileDicView, final FileBean bean) {
        // Only folder taps navigate; taps on files do nothing. An empty page is pushed and the
        // toolbar refreshed at once, so the folder name shows before its listing arrives. The
        // listing is appended later with addFiles. An error leaves the page empty and shows a toast.
        if (bean.isDir()) {
            //添加新的文件目录
            final FileDicView childView = dicGroupView.addEmptyPage();
            childView.setDicNewFileBean(bean);
            childView.setDisplayType(DisplayType.fileDisable);
            updateToolbar();
            //加载该文件夹下的文件
            CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), FileOperator.listCallback(new ISDKRequestCallback<List<FileBean>>() {
                @Override
                public void onComplete(List<FileBean> list, boolean fromCache) {
                    addChildren(list, fromCache);
                }

                private void addChildren(List<FileBean> list, boolean fromCache) {
                    childView.addFiles(list);

                }

                @Override
                public void onError(Exception e) {
                    MMToast.showShort("加载文件夹失败");
                }
            }));

        }
    }

    @Override
    public void onItemLongClick(FileDicView fileDicView, FileBean bean) {
        BottomMenuHelper.showFileMenu(this, DisplayType.normal, bean);
    }

    @Override
    public void onSwipeBackProgress(float progress) {

    }

    @Override
    public void onSwipeBackFinished() {

    }

    @Override
    public void onFileBack() {
        // Runs after the group view steps back, so the icon, title and back action match the page
        // now on top.
        updateToolbar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operate:
                //粘贴或移动

                if (dicGroupView.getCurrentPage() == null) {
                    MMToast.showShort("加载根目录失败");
                    break;
                }
                LoadingDialog.showLoading(ChooseTargetFileActivity.this);

                // A loading dialog is shown first, and each outcome replaces it with the copy or
                // move result or with the exception message. The destination is the folder of the
                // page currently open, the one named in the toolbar.
                final FileBean dicNewFileBean = dicGroupView.getCurrentPage().getDicNewFileBean();
                // Modes 1 and 3 both call copyFiles, and modes 2 and 4 both call moveFiles, each
                // with the same file list and destination fid.
                try {
                if (operateType == 1) {
                   CoreRegistry.getCurrent().getFileManager().copyFiles(fileBeans, dicNewFileBean.getFid(), FileOperator.resultCallback(new ISDKRequestCallback<Boolean>() {
                       @Override
                       public void onComplete(Boolean success, boolean fromCache) {
                           onCopyDone(success, fromCache);
                       }

                       private void onCopyDone(Boolean success, boolean fromCache) {
                           showCopyResult(success.booleanValue());

                       }

                       @Override
                       public void onError(Exception e) {
                           LoadingDialog.showMessage(e.getMessage());
                       }
                   }));

                } else if (operateType==3){
                    // Share copy (mode 3) reports through showCopyResult, the same as mode 1.
                    CoreRegistry.getCurrent().getFileManager().copyFiles(fileBeans, dicNewFileBean.getFid(), FileOperator.resultCallback(new ISDKRequestCallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean success, boolean fromCache) {
                            onCopyDone(success, fromCache);
                        }

                        private void onCopyDone(Boolean success, boolean fromCache) {
                            showCopyResult(success.booleanValue());

                        }

                        @Override
                        public void onError(Exception e) {
                            LoadingDialog.showMessage(e.getMessage());
                        }
                    }));
                }else if(operateType==4){
                    // Share move (mode 4) reports through showMoveResult, the same as mode 2.
                    CoreRegistry.getCurrent().getFileManager().moveFiles(fileBeans, dicNewFileBean.getFid(), true, FileOperator.resultCallback(new ISDKRequestCallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean success, boolean fromCache) {
                            onMoveDone(success, fromCache);
                        }

                        private void onMoveDone(Boolean success, boolean fromCache) {
                            showMoveResult(success.booleanValue());


                        }

                        @Override
                        public void onError(Exception e) {
                            LoadingDialog.showMessage(e.getMessage());
                        }
                    }));
                }else if(operateType==2){
                    CoreRegistry.getCurrent().getFileManager().moveFiles(fileBeans, dicNewFileBean.getFid(), true, FileOperator.resultCallback(new ISDKRequestCallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean success, boolean fromCache) {
                            onMoveDone(success, fromCache);
                        }

                        private void onMoveDone(Boolean success, boolean fromCache) {
                            showMoveResult(success.booleanValue());


                        }

                        @Override
                        public void onError(Exception e) {
                            LoadingDialog.showMessage(e.getMessage());
                        }
                    }));
                }
                } catch (YHSdkException e) {
                    LoadingDialog.showMessage(e.getMessage());
                }

                break;
            // Starts folder creation under the current folder, or under null if no page is loaded
            // yet. onMessage adds a new folder to its parent's open page when a file_create event
            // of type "add" arrives.
            case R.id.ll_create_dir:
                //创建新的文件夹
                UIShowFile.showCreateFolderDialog(this,getCurrentDicBean());
                break;
        }
    }

    @Override
    public void onMessage(String s, Msg msg) {
        // Events only touch a page already open for the affected parent folder; others are
        // ignored. A folder opened later gets a fresh listFiles call on each tap, so it still
        // shows current contents.
        if (s.equals(FileEventType.file_create.toString())) {
            Logger2.info("收到 fileCreateMsg" + msg.getString("type"));
            FileBean bean = (FileBean) msg.getObject("fileBean");
            String type = msg.getString("type");
            // Only folder creations matter here. Type "add" inserts the bean, and any other type
            // removes it from the parent's page.
            if (bean.isDir()) {
                FileDicView fileDicView = dicGroupView.findPageByFid(bean.getParentFid());
                if (fileDicView != null) {
                    if ("add".equals(type)) {
                        fileDicView.addFile(bean);
                    } else {
                        fileDicView.removeFile(bean);
                    }

                }

            }
        } else if (s.equals(FileEventType.file_update.toString())) {
            FileBean bean = (FileBean) msg.getObject("fileBean");
            FileDicView fileDicView = dicGroupView.findPageByFid(bean.getParentFid());
            if (fileDicView != null) {
                // Any selection in progress is cleared before the page replaces the updated bean.
                if (fileDicView.isSelecting()) {
                    fileDicView.clearSelection();
                }
                fileDicView.updateFile(bean);
            }
        } else if (s.equals(FileEventType.file_delete.toString())) {
            // Delete events carry plain parentFid and fid strings rather than a bean, so the page
            // is found and the item removed by fid.
            String parentFid = msg.getString("parentFid");
            FileDicView fileDicView = dicGroupView.findPageByFid(parentFid);
            if (fileDicView != null) {
                if (fileDicView.isSelecting()) {
                    fileDicView.clearSelection();
                }
                fileDicView.removeFileByFid(msg.getString("fid"));
            }
        }
    }

}
