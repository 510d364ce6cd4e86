/*
 * The files page of MainActivityFile: browses the user's space from its root folder as a stack of
 * FileDicView pages. loadData lists the root; tapping a folder pushes its page and lists it,
 * tapping a file opens it, and the option button opens the file menu. The host's top menu reads
 * the root, the selection state and the order flag, and toggles selection and order through
 * updateSelectMode and updateOrder.
 */
package com.nordenix.file.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.file.module.core.FileOperator;
import com.nordenix.file.ui.BottomMenuHelper;
import com.nordenix.file.ui.MainActivityFile;
import com.nordenix.file.ui.UIShowFile;
import com.nordenix.file.widget.file.DisplayType;
import com.nordenix.file.widget.file.FileDicGroupView;
import com.nordenix.file.widget.file.FileDicView;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.sdk.ISDKRequestCallback;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class FileFragment extends BaseFragment implements FileDicGroupView.OnFileDicItemClickListener, FileDicGroupView.OnFileBackListener {
    FileDicGroupView dicGroupView;
    private CustomFrameLayout frameLayout;
    private MainActivityFile mainActivity;
    private FileBean rootFile;
    private boolean orderByDate = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fl_main_offline_fragment);
        frameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        frameLayout.setList(new int[]{R.id.ll_empty, R.id.file_dic_group_view});
        frameLayout.showForeground(R.id.file_dic_group_view);
        dicGroupView = (FileDicGroupView) findViewById(R.id.file_dic_group_view);
        dicGroupView.setOnFileDicItemClickListener(this);
        dicGroupView.setOnFileBackListener(this);
        return getContentView();
    }

    public void setMainActivity(MainActivityFile mainActivity) {
        this.mainActivity = mainActivity;
    }

    /** The root this page browses; the shared page browses the share root instead. */
    FileBean loadRootFile() {
        return CoreRegistry.getCurrent().getFileManager().getMyRootBean();
    }

    /** Lists the root folder and makes it the only page. */
    public void loadData() {
        final FileBean root = loadRootFile();
        CoreRegistry.getCurrent().getFileManager().getDirFiles(root.getFid(), FileOperator.listCallback(new ISDKRequestCallback<List<FileBean>>() {
            @Override
            public void onComplete(List<FileBean> files, boolean fromCache) {
                rootFile = root;
                frameLayout.showForeground(files.isEmpty() ? R.id.ll_empty : R.id.file_dic_group_view);
                dicGroupView.resetWithFiles(root, files);
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /** Null until loadData has listed the root. */
    public FileBean getRootFile() {
        return rootFile;
    }

    public boolean getSelectState() {
        return dicGroupView.getCurrentPage() != null && dicGroupView.getCurrentPage().isSelecting();
    }

    public boolean getOrderState() {
        return orderByDate;
    }

    public void updateSelectMode() {
        if (dicGroupView.getCurrentPage() != null) {
            dicGroupView.getCurrentPage().toggleSelecting();
        }
    }

    public void updateOrder() {
        orderByDate = !orderByDate;
        if (dicGroupView.getCurrentPage() != null) {
            dicGroupView.getCurrentPage().refreshList();
        }
    }

    /** Shows the open folder's name in the host's toolbar. */
    public void updateTitle() {
        FileDicView page = dicGroupView == null ? null : dicGroupView.getCurrentPage();
        if (mainActivity != null && page != null && page.getDicNewFileBean() != null) {
            mainActivity.setTitle(page.getDicNewFileBean().getName());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return dicGroupView.onKey(v, keyCode, event);
    }

    @Override
    public void onItemClick(FileDicView fileDicView, FileBean bean) {
        if (!bean.isDir()) {
            UIShowFile.openFile(getActivity(), bean);
            return;
        }
        final FileDicView childView = dicGroupView.addEmptyPage();
        childView.setDicNewFileBean(bean);
        updateTitle();
        CoreRegistry.getCurrent().getFileManager().getDirFiles(bean.getFid(), FileOperator.listCallback(new ISDKRequestCallback<List<FileBean>>() {
            @Override
            public void onComplete(List<FileBean> files, boolean fromCache) {
                childView.addFiles(files);
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    @Override
    public void onItemLongClick(FileDicView fileDicView, FileBean bean) {
        BottomMenuHelper.showFileMenu(getActivity(), DisplayType.normal, bean);
    }

    @Override
    public void onFileBack() {
        updateTitle();
    }
}
