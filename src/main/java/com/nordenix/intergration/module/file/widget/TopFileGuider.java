/*
 * Shows a horizontal breadcrumb bar for browsing local folders: a fixed root label, then a
 * RecyclerView listing the path below the root. The path is kept in a LinkedList used as a stack,
 * and its last entry is the current folder. The root is never in that list; it lives in rootFile,
 * set by setRootFile. Callers push a folder with addFile, step back with pop and read the current
 * folder with peek. Tapping the root label or a crumb trims the stack down to that entry and
 * reports the tapped folder through OnFileClickListener.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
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

public class TopFileGuider extends LinearLayout {

    private RecyclerView recyclerView;
    private GuiderAdapter adapter;
    private TextView tv_root;
    /**
     * Path below the root, oldest first. The adapter reads this list directly, so every change
     * here is followed by notifyDataSetChanged to keep the rows in step.
     */
    private LinkedList<LocalFileBean> files = new LinkedList<>();
    private LocalFileBean rootFile;
    private OnFileClickListener onFileClickListener;

    public TopFileGuider(Context context) {
        super(context);
        init();
    }

    public TopFileGuider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopFileGuider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, and it assigns every view field, so no other method may
     * run before it. The layout is inflated into this view itself.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fl_common_top_file_guider, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new GuiderAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tv_root = (TextView) findViewById(R.id.tv_name);
        tv_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before the listener is called, so when the listener runs,
                // isRoot is true and peek returns rootFile.
                files.clear();
                adapter.notifyDataSetChanged();
                if (onFileClickListener != null && rootFile != null) {
                    onFileClickListener.onFileClick(rootFile);
                }
            }
        });
    }

    /**
     * rootFile must not be null, since its alias is read at once. A null alias leaves the label
     * with whatever text the layout gave it.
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
        // Scrolls so the newest crumb is visible; for example, after a third push the size is 3,
        // so it scrolls to position 2.
        recyclerView.smoothScrollToPosition(files.size() - 1);

    }

    /**
     * At the root nothing is removed and rootFile is returned, so the root can never be popped.
     * Callers that must tell the two cases apart should check isRoot first.
     */
    public LocalFileBean pop() {
        LocalFileBean localFileBean;
        if (this.isRoot()) {
            localFileBean = rootFile;
        } else {
            localFileBean = files.removeLast();
            adapter.notifyDataSetChanged();
        }
        return localFileBean;
    }

    public LocalFileBean peek() {
        return files.isEmpty() ? rootFile : files.getLast();
    }

    public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
        this.onFileClickListener = onFileClickListener;
    }

    private class GuiderAdapter extends RecyclerView.Adapter<GuiderItemHolder> {

        @Override
        public GuiderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GuiderItemHolder(parent, R.layout.fl_common_top_file_guider_item);
        }

        @Override
        public void onBindViewHolder(GuiderItemHolder holder, int position) {
            holder.bindFile(files.get(position));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    private class GuiderItemHolder extends BaseRecyclerViewHolder {

        public TextView nameView;

        public GuiderItemHolder(ViewGroup viewGroup, int layoutRes) {
            super(viewGroup, layoutRes);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        /**
         * The label is the alias when it is non-empty, otherwise the underlying file's name.
         */
        public void bindFile(final LocalFileBean fileBean) {
            nameView.setText(TextUtils.isEmpty(fileBean.getAlias()) ? fileBean.getFile().getName() :
                    fileBean.getAlias());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entries are compared by identity, not equals. For a path [a, b, c], tapping
                    // b removes c and leaves [a, b]. If the tapped bean were not in the list, the
                    // loop would empty the list.
                    while (!files.isEmpty() && files.getLast() != fileBean) {
                        files.removeLast();
                    }
                    adapter.notifyDataSetChanged();
                    // Guarded because on an empty list the target position would be -1.
                    if (!files.isEmpty()) {
                        recyclerView.smoothScrollToPosition(files.size() - 1);
                    }
                    if (null != onFileClickListener) {
                        onFileClickListener.onFileClick(fileBean);
                    }
                }
            });
        }
    }

    public interface OnFileClickListener {
        void onFileClick(LocalFileBean fileBean);
    }

}
