/*
 * Shows the files inside one recycle bin, chosen by the RecyclebinBean passed in the intent under
 * "RecycleBean", and lets the user select them for operations. Setup reads that bean, builds the
 * toolbar and frame layout, wires the FileListViewRecycle listeners and the top selection tab, and
 * only then creates and starts the presenter with the bean. The presenter reports back through the
 * IFileRecycleListView methods, and the list callbacks forward item taps and load-more requests to
 * it. Selection changes drive the top tab and an operations popup, and a file_close_select message
 * ends select mode and closes that popup.
 */
package com.nordenix.newversion.more.other;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.RecyclebinBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.other.bean.RecycleListBean;
import com.nordenix.newversion.more.other.presenter.FileRecycleListPresenter;
import com.nordenix.newversion.more.other.widget.FileListViewRecycle;
import com.nordenix.newversion.more.other.widget.IFileRecycleList;
import com.nordenix.newversion.widget.FileMenuPartCustom;
import com.nordenix.newversion.widget.FunctionTabTop;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

public class ActivityFileRecycleList extends BaseActivity implements FileRecycleListPresenter.IFileRecycleListView {

    private FileRecycleListPresenter recycleListPresenter;

    private RecyclebinBean recyclebinBean;

    private CustomFrameLayout customFrameLayout;
    private TextView emptyText;

    private FunctionTabTop functionTabTop;

    private FileListViewRecycle fileListViewRecycle;

    private FileMenuPartCustom alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v3_activity_file_recycle_list);
        initFileRecycleList();
    }

    /**
     * Order matters: initBasicValue reads the bean that initBasicView uses for the toolbar title,
     * and the presenter is created and started only after the views it calls back into exist.
     */
    private void initFileRecycleList() {
        initBasicValue();
        initBasicView();
        initRecycleList();
        initFunctionTab();
        recycleListPresenter = new FileRecycleListPresenter(this, this, recyclebinBean);
        bindPresenter(recycleListPresenter);
        recycleListPresenter.init();
    }

    private void initBasicValue() {
        // The intent must carry this extra, because initBasicView calls getName on it right after.
        recyclebinBean = (RecyclebinBean)getIntent().getSerializableExtra("RecycleBean");
        // The callback reads fileListViewRecycle and alert when a message arrives, not now, so
        // both must be assigned by the time a message is delivered; alert is set just below and
        // the list in initRecycleList.
        addMessageListener(FileEvent.file_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgName, Msg msg) {
                fileListViewRecycle.setSelectMode(false);
                alert.closeAlert();
            }
        });

        alert = new FileMenuPartCustom(this, 0);
    }

    private void initBasicView() {
        initToolBar(recyclebinBean.getName());
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showRecycleListMenu();
                return true;
            }
        });
        customFrameLayout = (CustomFrameLayout)findViewById(R.id.v3_file_recycle_activity_custom);
        customFrameLayout.setList(new int[] {R.id.v3_file_recycle_activity_list, R.id.v3_file_recycle_activity_loading, R.id.v3_file_recycle_activity_empty});
        emptyText = (TextView)findViewById(R.id.v3_common_empty_info);
    }

    /**
     * Builds a fresh popup on each tap with a single clear item. Items are matched by their
     * displayed title, so choosing clear asks the presenter to empty this bin by its id.
     */
    private void showRecycleListMenu() {
        final CustomMenuPopupWindow popupWindow = new CustomMenuPopupWindow(this);
        popupWindow.addItem(getResources().getString(R.string.more_recyclebin_rightTopButton_clear));
        popupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String itemTitle) {
                if (itemTitle.equals(getResources().getString(R.string.all_multiSelect))) {
                    if (fileListViewRecycle != null) {
                        fileListViewRecycle.setSelectMode(true);
                    }
                } else if (itemTitle.equals(getResources().getString(R.string.more_recyclebin_rightTopButton_clear))) {
                    if (recycleListPresenter != null) {
                        recycleListPresenter.clearRecyclebin(recyclebinBean.getId());
                    }
                }
            }
        });
        popupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
    }

    private void initRecycleList() {
        fileListViewRecycle = (FileListViewRecycle)findViewById(R.id.v3_file_recycle_activity_list);
        fileListViewRecycle.setOnSelectChangeListener(new IFileRecycleList.OnSelectChangeListener() {
            @Override
            public void onSelectStatusChange(boolean status) {
                // Entering select mode shows the top selection tab, and leaving it hides the tab.
                if (status) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectCountChange(int count) {
                functionTabTop.setInfoNumber(count);
                // When every listed file is selected, the tab offers cancel instead of select-all.
                // For example, with 5 files listed, a count of 5 calls setCancelClick and a count
                // of 3 calls setSelectClick.
                if (count == fileListViewRecycle.getFileBeanList().size()) {
                    functionTabTop.setCancelClick();
                } else {
                    functionTabTop.setSelectClick();
                }
                // Any selection refreshes the popup's operations for the recycle file system with
                // the selected files and shows it over the decor view; a count of 0 closes it.
                if (count > 0) {
                    alert.setOperationItems(FileMenuPartCustom.FileSystemType.recycle, fileListViewRecycle.getSelectedFileList());
                    alert.showAlert(getWindow().getDecorView(), fileListViewRecycle);
                } else {
                    alert.closeAlert();
                }
            }
        });
        fileListViewRecycle.setOnFileItemClickListener(new IFileRecycleList.OnFileItemClickListener() {
            @Override
            public void onFileItemClick(FileBean deletedFile) {
                // The presenter is created after these listeners are set, so the null checks drop
                // any callback that arrives before then.
                if (recycleListPresenter != null) {
                    recycleListPresenter.visitFileBean(deletedFile);
                }
            }
        });
        fileListViewRecycle.setOnScrollEndListener(new IFileRecycleList.OnScrollEndListener() {
            @Override
            public void onLoadMore(RecycleListBean recycleListBean) {
                if (recycleListPresenter != null) {
                    recycleListPresenter.appendRecycleList(recycleListBean);
                }
            }
        });
    }

    private void initFunctionTab() {
        functionTabTop = (FunctionTabTop)findViewById(R.id.v3_file_recycle_activity_fun_top);
        // Select all, invert and cancel go straight to the list view; cancel turns select mode
        // off.
        functionTabTop.setTopTabClickListener(new FunctionTabTop.OnTopTabClickListener() {
            @Override
            public void onSelectAll() {
                fileListViewRecycle.selectAllFile();
            }

            @Override
            public void onInvertAll() {
                fileListViewRecycle.invertAllFile();
            }

            @Override
            public void onCancel() {
                fileListViewRecycle.setSelectMode(false);
            }
        });
    }

    private void showFunctionTab() {
        functionTabTop.showFunctionTab();
    }

    private void hideFunctionTab() {
        functionTabTop.hideFunctionTab();
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_file_recycle_activity_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_file_recycle_activity_empty);
        emptyText.setText(getResources().getString(R.string.file_filesContentTableView_nodataView_folder));
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_file_recycle_activity_list);
    }

    @Override
    public void setRecyclebin(RecyclebinBean recyclebin) {
        // Disk recycle bins get no footer text; other bins show a fixed last-cell message under
        // the list.
        String footerDesc = recyclebin.isDiskRecyclebin() ? "" : getResources().getString(R.string.file_recycleBinFileTableView_lastCell_title);
        fileListViewRecycle.setFooterDesc(footerDesc);
    }

    @Override
    public void setRecycleListData(RecycleListBean recycleList) {
        fileListViewRecycle.setFileListData(recycleList);
    }

    @Override
    public void showErrorEmpty(String content) {
        // Shares the empty panel with showEmpty but shows the caller's message instead of the
        // fixed no-files text.
        customFrameLayout.showForeground(R.id.v3_file_recycle_activity_empty);
        emptyText.setText(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The list view gets each key first. The activity's default handling, such as back, runs
        // only if the list is absent or returns false.
        return (fileListViewRecycle != null && fileListViewRecycle.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }
}
