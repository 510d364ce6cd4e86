/*
 * Manages a stack of directory pages, one FileDicView per level, held in a SwipeBackGroup so the
 * top page can be swiped away. Pages are pushed by addPage or addEmptyPage. They are popped by a
 * swipe, by handleBack or by the back key through onKey. The group registers itself on each page
 * and on the SwipeBackGroup, then passes clicks, selection changes and swipe events on to its own
 * listeners. Every pop that leaves a page behind is reported through OnFileBackListener.
 */
package com.nordenix.file.widget.file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.file.widget.SwipeBackGroup;

import java.util.ArrayList;
import java.util.List;

public class FileDicGroupView extends RelativeLayout implements View.OnKeyListener, SwipeBackGroup.OnSwipeBackListener,
        FileDicView.OnFileItemClickListener, FileDicView.OnSelectingChangeListener {

    private SwipeBackGroup swipeBackGroup;
    private OnSwipeBackListener swipeBackListener;
    private OnFileDicItemClickListener fileItemClickListener;
    private OnFileBackListener fileBackListener;
    private OnSelectingChangeListener selectingChangeListener;

    public FileDicGroupView(Context context) {
        super(context);
        initView();
    }

    public FileDicGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FileDicGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Applied to pages only when they are created, so they must be set before pages are added to
     * take effect.
     */
    private boolean noOption = false;
    private boolean noLongClick = false;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fl_file_dic_group_view, this);
        swipeBackGroup = (SwipeBackGroup) findViewById(R.id.swipe_back_group);
        swipeBackGroup.setOnSwipeBackListener(this);
    }

    /**
     * Drops every existing page and starts again with a single page for the given directory.
     */
    public void resetWithFiles(FileBean dicFile, List<FileBean> files) {
        swipeBackGroup.removeAllViews();
        addPage(dicFile, files);
    }

    public int getDicCount() {
        return swipeBackGroup.getChildCount();
    }

    /**
     * Creates a page with no directory bean and no files, left in normal mode. findPageByFid skips
     * it until setDicNewFileBean is called on it.
     */
    public FileDicView addEmptyPage() {
        FileDicView fileDicView = new FileDicView(getContext());
        fileDicView.setOnFileItemClickListener(this);
        fileDicView.setNoLongClick(noLongClick);
        fileDicView.setNoOption(noOption);
        fileDicView.enterNormalMode();
        fileDicView.setOnFileItemClickListener(this);
        fileDicView.setOnSelectChangeListener(this);
        swipeBackGroup.addView(fileDicView);
        return fileDicView;
    }

    /**
     * The page is attached first, then given the flags and files. enterNormalMode shows the normal
     * list even when resetWithFiles chose the empty view, and refreshList then sorts it.
     */
    public FileDicView addPage(FileBean dicFile, List<FileBean> files) {
        FileDicView fileDicView = new FileDicView(getContext());
        swipeBackGroup.addView(fileDicView);
        fileDicView.setNoLongClick(noLongClick);
        fileDicView.setNoOption(noOption);
        fileDicView.resetWithFiles(dicFile, files);
        fileDicView.enterNormalMode();
        fileDicView.refreshList();
        fileDicView.setOnFileItemClickListener(this);
        fileDicView.setOnSelectChangeListener(this);
        return fileDicView;
    }

    public void clearPages() {
        swipeBackGroup.removeAllViews();
    }

    /**
     * The last child is the visible page. With no pages, getChildAt returns null.
     */
    public FileDicView getCurrentPage() {
        return (FileDicView) swipeBackGroup.getChildAt(swipeBackGroup.getChildCount() - 1);
    }

    /**
     * Ordered from the root page at index 0 to the current page last.
     */
    public List<FileDicView> getAllFileDicView() {
        List<FileDicView> fileDicViews = new ArrayList<>();
        for (int i = 0; i < swipeBackGroup.getChildCount(); i++) {
            fileDicViews.add((FileDicView) swipeBackGroup.getChildAt(i));
        }
        return fileDicViews;
    }

    public void setNoOption(boolean noOption) {
        this.noOption = noOption;
    }

    public void setNoLongClick(boolean noLongClick) {
        this.noLongClick = noLongClick;
    }

    public void setCurrentPageSelecting(boolean selecting) {
        getCurrentPage().setSelecting(selecting);
    }

    public boolean getCurrentPageSelecting() {
        return getCurrentPage().isSelecting();
    }

    /**
     * Returns the first (lowest) page whose directory fid matches, or null. Pages without a
     * directory bean are skipped.
     */
    public FileDicView findPageByFid(String fid) {
        FileDicView page;
        FileDicView result = null;
        for (int i = 0; i < swipeBackGroup.getChildCount(); i++) {
            page = (FileDicView) swipeBackGroup.getChildAt(i);
            if (page.getDicNewFileBean() != null && page.getDicNewFileBean().getFid().equals(fid)) {
                result = page;
                break;
            }
        }
        return result;
    }

    public void setOnFileDicItemClickListener(OnFileDicItemClickListener l) {
        this.fileItemClickListener = l;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener l) {
        this.swipeBackListener = l;
    }

    public void setOnSelectChangeListener(OnSelectingChangeListener l) {
        this.selectingChangeListener = l;
    }

    public void setOnFileBackListener(OnFileBackListener l) {
        this.fileBackListener = l;
    }

    /**
     * Back is used up in steps. First it leaves selection mode on the current page, then it pops
     * the page if another lies below. With a single page that is not selecting, or with no page,
     * it returns false so the caller can handle back itself. The pop goes through popTopView, so
     * only OnFileBackListener hears of it, not the swipe listener.
     */
    public boolean handleBack() {
        Logger2.log(swipeBackGroup.getChildCount());
        FileDicView fileDicView = getCurrentPage();
        if (fileDicView != null) {
            if (fileDicView.isSelecting()) {
                fileDicView.setSelecting(false);
                return true;
            } else {
                if (swipeBackGroup.getChildCount() > 1) {
                    swipeBackGroup.popTopView();
                    if (fileBackListener != null) {
                        fileBackListener.onFileBack();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is handled; other keys are reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack();
        }
        return false;
    }

    @Override
    public void onItemClick(FileDicView fileDicView, FileBean newFileBean) {
        if (fileItemClickListener != null) {
            fileItemClickListener.onItemClick(fileDicView, newFileBean);
        }
    }

    @Override
    public void onItemLongClick(FileDicView fileDicView, FileBean newFileBean) {
        if (fileItemClickListener != null) {
            fileItemClickListener.onItemLongClick(fileDicView, newFileBean);
        }
    }

    /**
     * A finished swipe has already removed the top page, so both the swipe listener and the back
     * listener are told.
     */
    @Override
    public void onSwipeBackFinished() {
        if (swipeBackListener != null) {
            swipeBackListener.onSwipeBackFinished();
        }
        if (fileBackListener != null) {
            fileBackListener.onFileBack();
        }
    }

    @Override
    public void onSwipeBackProgress(float progress) {
        if (swipeBackListener != null) {
            swipeBackListener.onSwipeBackProgress(progress);
        }
    }

    @Override
    public void onSelectingChanged(FileDicView fileDicView, boolean selecting) {
        if (selectingChangeListener != null) {
            selectingChangeListener.onSelectingChanged(fileDicView, selecting);
        }
    }

    @Override
    public void onSelectCountChanged(FileDicView fileDicView, int count) {
        if (selectingChangeListener != null) {
            selectingChangeListener.onSelectCountChanged(fileDicView, count);
        }
    }

    /**
     * Option clicks on a page's normal list arrive here as onItemLongClick.
     */
    public interface OnFileDicItemClickListener {
        void onItemClick(FileDicView fileDicView, FileBean newFileBean);

        void onItemLongClick(FileDicView fileDicView, FileBean newFileBean);
    }

    public interface OnSwipeBackListener {
        void onSwipeBackProgress(float progress);

        void onSwipeBackFinished();
    }

    public interface OnSelectingChangeListener {
        void onSelectingChanged(FileDicView fileDicView, boolean selecting);

        void onSelectCountChanged(FileDicView fileDicView, int count);
    }

    public interface OnFileBackListener {
        void onFileBack();
    }
}
