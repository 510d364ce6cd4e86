/*
 * Renders a list of search records as rows, each showing only the record's content text. A row
 * view is inflated once and its title view is cached in a ViewHolder stored as the view's tag.
 * Recycled rows reuse that holder and only have their text reset.
 */
package com.nordenix.file.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.BaseListAdapter;
import com.nordenix.R;
import com.nordenix.movie.bean.SearchRecordBean;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<SearchRecordBean> {
    private Context context;
    /**
     * Overwritten on every getView call, so it holds the content of whichever row was bound most
     * recently, not of any selected row.
     */
    String currentContent;
    public SearchHistoryAdapter(Context context, List<SearchRecordBean> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row pays for inflation and findViewById. A recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.history_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchRecordBean singleHistory = getItem(position);
        currentContent = singleHistory.getContent();
        viewHolder.titleView.setText(currentContent);
        return convertView;
    }
    private class ViewHolder {
        TextView titleView;
    }
}
