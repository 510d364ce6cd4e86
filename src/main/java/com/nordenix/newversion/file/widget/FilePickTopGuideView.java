/*
 * Breadcrumb bar for picking a folder: a fixed root label followed by a horizontal list of the
 * folders opened beneath it. The stack files holds only levels below rootFile, so an empty stack
 * means the root is current; addFile pushes, pop and clicks trim it, and peek reads the current
 * level. Clicks trim the stack to the clicked level before reporting it to OnFileClickListener, so
 * the listener sees the stack already matching its argument.
 */
package com.nordenix.newversion.file.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.BaseRecyclerViewHolder;
import com.nordenix.R;
import com.nordenix.intergration.bean.file.LocalFileBean;

import java.util.LinkedList;

/**
 * 选择文件夹ActivityView  导航View  可存放若干级文件
 */

public class FilePickTopGuideView extends LinearLayout {

    private LocalFileBean rootFile;
    /**
     * Levels below the root, oldest first; PathAdapter renders this list directly, so each change
     * here must be followed by notifyDataSetChanged.
     */
    private LinkedList<LocalFileBean> files = new LinkedList<>();
    private PathAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tv_root;

    private OnFileClickListener onFileClickListener;


    public FilePickTopGuideView(Context context) {
        super(context);
        initTopGuideView();
    }

    public FilePickTopGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTopGuideView();
    }

    public FilePickTopGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTopGuideView();
    }

    private void initTopGuideView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fl_common_top_file_guider, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new PathAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        tv_root = (TextView) findViewById(R.id.tv_name);
        tv_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the root empties the whole stack; without a root set, the stack is
                // still cleared but no listener is called.
                files.clear();
                adapter.notifyDataSetChanged();
                if (onFileClickListener != null && rootFile != null) {
                    onFileClickListener.onFileClick(rootFile);
                }
            }
        });
    }

    /**
     * rootFile must be non-null, since its alias is read at once; a null alias leaves the label's
     * text as it was.
     */
    public void setRootFile(LocalFileBean rootFile) {
        this.rootFile = rootFile;
        if (rootFile.getAlias() != null) {
            tv_root.setText(rootFile.getAlias());
        }
    }

    public boolean isRoot() {
        return files.isEmpty();
    }


    public void addFile(LocalFileBean fileBean) {
        files.addLast(fileBean);
        adapter.notifyDataSetChanged();
        // Size is at least 1 after the push, so the scroll position is never negative.
        recyclerView.smoothScrollToPosition(files.size() - 1);
    }

    /**
     * Removes and returns the deepest level, e.g. [A, B, C] gives C and leaves [A, B]; at the root
     * nothing is removed and rootFile comes back each time.
     */
    public LocalFileBean pop() {
        LocalFileBean result;
        if (isRoot()) {
            result = rootFile;
        } else {
            result = files.removeLast();
            adapter.notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Like pop, but leaves the stack untouched.
     */
    public LocalFileBean peek() {
        return files.isEmpty() ? rootFile : files.getLast();
    }

    public interface OnFileClickListener {
        void onFileClick(LocalFileBean fileBean);
    }

    public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    private class PathAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((PathViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public PathViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new PathViewHolder(parent, R.layout.fl_common_top_file_guider_item);
        }

        public void bindItemHolder(PathViewHolder holder, int position) {
            holder.bindFile(files.get(position));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    private class PathViewHolder extends BaseRecyclerViewHolder {
        /**
         * Field initializers run after the super constructor returns, so itemView is already set
         * when this lookup runs.
         */
        public TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);

        PathViewHolder(ViewGroup parent, int itemViewLayoutId) {
            super(parent, itemViewLayoutId);
        }

        public void bindFile(final LocalFileBean file) {
            // Alias when non-empty, else the plain file name.
            nameView.setText(TextUtils.isEmpty(file.getAlias()) ? file.getFile().getName() : file.getAlias());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trims back to the clicked crumb, matched by reference: for [A, B, C],
                    // clicking A removes C then B, leaving [A].
                    while (!files.isEmpty() && files.getLast() != file) {
                        files.removeLast();
                    }
                    adapter.notifyDataSetChanged();
                    if (!files.isEmpty()) {
                        recyclerView.smoothScrollToPosition(files.size() - 1);
                    }
                    if (onFileClickListener != null) {
                        onFileClickListener.onFileClick(file);
                    }
                }
            });
        }
    }

}
