/*
 * A row of four indicator dots inflated from a layout, with one dot highlighted at a time. The
 * constructors inflate the layout, collect the four dot views in order and start tracking index 0.
 * switchPageIndex then moves the highlight by restoring the old dot's background and setting the
 * new one's.
 */
package com.nordenix.intergration.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenix.R;

import java.util.ArrayList;
import java.util.List;

public class GuideDotView extends LinearLayout {
    private List<View> viewList;
    private int presentIndex;

    public GuideDotView(Context context) {
        super(context);
        initDotView();
    }

    public GuideDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDotView();
    }

    public GuideDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDotView();
    }
    private void initDotView(){
        LayoutInflater.from(getContext()).inflate(R.layout.v2_guide_dot_view, this);
        initViewList();
        presentIndex = 0;
    }
    private void initViewList(){
        viewList = new ArrayList<View>();
        viewList.add(findViewById(R.id.v2_dot_one));
        viewList.add(findViewById(R.id.v2_dot_two));
        viewList.add(findViewById(R.id.v2_dot_three));
        viewList.add(findViewById(R.id.v2_dot_four));
    }
    /**
     * index must be 0 to 3, matching the four dots. presentIndex is updated last so the next call
     * knows which dot to reset, and passing the current index resets and then re-highlights the
     * same dot.
     */
    public void switchPageIndex(int index){
        viewList.get(presentIndex).setBackgroundResource(R.mipmap.v3_ic_indicator1);
        viewList.get(index).setBackgroundResource(R.mipmap.v3_ic_indicator2);
        presentIndex = index;
    }
}
