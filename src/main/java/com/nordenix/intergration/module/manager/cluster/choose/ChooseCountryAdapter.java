/*
 * Backs a list view with SortModel entries, and updateListView can swap in a new list. Each row
 * shows the name and a '+'-prefixed number. A letter header appears only on the row that
 * getPositionForSection returns as the first with that letter, so the list should be sorted by
 * letter for each letter to get a single header. A row tap passes that row's entry to the
 * listener.
 */
package com.nordenix.intergration.module.manager.cluster.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.intergration.bean.common.AreaCodeListBean;

import java.util.List;

/**
 * Rows of the country code list, with a letter header over the first row of each letter; a tap
 * hands the row's entry to the listener.
 */
public class ChooseCountryAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void call(SortModel sortModel);
    }

    private final Context context;
    private List<SortModel> list;
    private final OnItemClickListener listener;

    public ChooseCountryAdapter(Context context, List<SortModel> list, List<AreaCodeListBean.AreaCodeBean> areaCodeBeans, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * The given list itself is kept and shown, not a copy.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The first row whose index letter is section, or -1. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).sortLetters;
            // section is compared as a char code, e.g. 67 for 'C', against the uppercased first
            // letter.
            if (letters != null && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.choose_country_item, parent, false);
        }
        final SortModel model = list.get(position);
        TextView letter = (TextView) view.findViewById(R.id.catalog);
        // For rows lettered [A, A, B], the lookup for 'B' returns 2, so row 2 shows its header and
        // row 1 hides it. Each bind scans from the top.
        boolean first = model.sortLetters != null && getPositionForSection(model.sortLetters.charAt(0)) == position;
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(model.sortLetters);
        ((TextView) view.findViewById(R.id.title)).setText(model.name);
        ((TextView) view.findViewById(R.id.number)).setText("+" + model.number);
        // The click listener is set on every bind because views are recycled; each one captures
        // this row's model.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.call(model);
            }
        });
        return view;
    }
}
