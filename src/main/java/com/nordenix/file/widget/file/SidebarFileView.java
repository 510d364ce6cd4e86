/*
 * Composes a list, a section sidebar and a floating label and image from one layout, and wraps
 * file beans in row objects held by a selection-aware adapter. Selection mode lives in a single
 * flag: setSelecting stores it, refreshes the adapter's rows and tells the select listener, while
 * onItemClick branches on the same flag to pick which listener hears about a tap. getSelectFile
 * unwraps the adapter's selected rows back into plain file beans for callers. The view registers
 * itself as the sidebar's touch-section listener while it inflates.
 */
package com.nordenix.file.widget.file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.file.third.sidebar.EasyRecyclerViewSidebar;
import com.nordenix.file.third.sidebar.sections.EasyImageSection;
import com.nordenix.file.third.sidebar.sections.EasySection;
import com.nordenix.photo.ui.common.adapter.SelectAdapter;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.ui.PullLoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 侧边FileView
 */

public class SidebarFileView extends RelativeLayout implements AdapterView.OnItemClickListener, EasyRecyclerViewSidebar.OnTouchSectionListener {
    /**
     * The four view references below are looked up in initView right after inflation, so they are
     * set once any constructor has returned.
     */
    private EasyRecyclerViewSidebar sidebar;
    private PullLoadListView listView;
    private TextView floatingText;
    private ImageView floatingImage;
    private boolean enabled = true;
    private FileSectionItemAdapter adapter;
    private boolean noOption = false;
    private boolean noLongClick = false;
    /**
     * Selection-mode flag, written only by setSelecting and read by onItemClick to choose which
     * listener is called.
     */
    private boolean selecting;
    private OnSelectChangeListener selectListener;
    private OnFileItemClickListener itemClickListener;

    /**
     * Every constructor ends in initView, so the view gets the same children whether it is built
     * in code or inflated from XML.
     */
    public SidebarFileView(Context context) {
        super(context);
        initView();
    }

    public SidebarFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SidebarFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this RelativeLayout,
     * which is why the findViewById calls below can find them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fl_sidebar_file_view, this);
        sidebar = (EasyRecyclerViewSidebar) findViewById(R.id.easy_sidebar);
        listView = (PullLoadListView) findViewById(R.id.list_view);
        floatingText = (TextView) findViewById(R.id.tv_section_floating);
        floatingImage = (ImageView) findViewById(R.id.iv_section_floating);
        // The adapter starts with a null data list, so it has no rows until data is given to it.
        adapter = new FileSectionItemAdapter(getContext(), null);
        sidebar.setOnTouchSectionListener(this);
    }

    /**
     * Delegates to the adapter's count, so the answer always matches the number of rows the
     * adapter reports.
     */
    public int getFileCount() {
        return adapter.getCount();
    }

    public void addFile(FileBean file) {

    }

    public void removeFile(FileBean file) {

    }

    public void updateFile(FileBean file) {

    }

    public void setFilter(String condition) {

    }

    /**
     * Reads the size of the adapter's backing list directly, not its reported count.
     */
    public int getDataSize() {
        return adapter.getData().size();
    }

    public void setFiles(List<FileBean> files) {

    }

    public void setNoOption(boolean no) {
        this.noOption = no;
    }

    public void setNoLongClick(boolean no) {
        this.noLongClick = no;
    }

    // 获得选中的所有文件
    public List<FileBean> getSelectFile() {
        // A new list is built on each call, in the order of the adapter's selected items, and it
        // is empty when nothing is selected.
        List<FileBean> files = new ArrayList<>();
        for (FileSectionItemBean item : adapter.getSelectedItems()) {
            files.add(item.file);
        }
        return files;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void setSelectEnable(boolean isEnableSelect) {

    }

    @Override
    public void onTouchImageSection(int position, EasyImageSection section) {

    }

    @Override
    public void onTouchSection(int position, EasySection section) {

    }

    // 进入选择模式
    public void setSelecting(boolean selecting) {
        // The flag is stored before notifyDataSetChanged so rows redrawn by the refresh see the
        // new mode; the listener is then told the same value, even if it did not change.
        this.selecting = selecting;
        adapter.notifyDataSetChanged();
        if (null != selectListener) {
            selectListener.onSelectModeChanged(this.selecting);
        }
    }

    // 选择监听
    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.selectListener = listener;
    }

    // 点击事件
    public void setOnFileItemClickListener(OnFileItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!selecting) {
            if (null != itemClickListener) {
                // The tap position is used directly as the adapter index, and the row wrapper is
                // unwrapped so the listener gets the file bean itself.
                FileSectionItemBean item = adapter.getItem(position);
                itemClickListener.onFileClick(item.file);
            }
        } else {
            if (null != selectListener) {
                // Reports the size of the adapter's selected-item list at the moment of the tap.
                selectListener.onItemSelected(adapter.getSelectedItems().size());
            }
        }
    }

    /**
     * Adapter over row wrappers; its getSelectedItems supplies the selection that getSelectFile
     * and onItemClick read.
     */
    private class FileSectionItemAdapter extends SelectAdapter<FileSectionItemBean> {

        public FileSectionItemAdapter(Context context, List<FileSectionItemBean> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        private class FileSectionItemPanel extends PanelView {

            protected FileSectionItemPanel() {
                super(null);
            }
        }
    }

    /**
     * Callback that receives the file bean of a tapped row.
     */
    public interface OnFileItemClickListener {
        void onFileClick(FileBean file);
    }

    /**
     * Row wrapper; the file field is the value that getSelectFile and onItemClick hand to callers.
     */
    private class FileSectionItemBean {
        // 文件或文件夹
        public FileBean file;
    }
}
