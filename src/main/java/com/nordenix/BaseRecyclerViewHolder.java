/*
 * ViewHolder whose item view is inflated from a layout id with the parent's layout params but not
 * attached, which RecyclerView requires.
 */
package com.nordenix;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(ViewGroup parent, int itemLayoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    private BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
