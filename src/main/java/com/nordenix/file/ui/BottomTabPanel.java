/*
 * Builds a four-tab bottom bar from an inflated layout and keeps one tab highlighted. The
 * constructor binds each TabItem to its TextView and each tab container to the shared click
 * handler, then selects tab 0. A click maps a container id to an index and goes through selectTab,
 * which recolours every tab and then reports the index to the listener. Because the listener can
 * only be set after construction, that initial selection is never reported.
 */
package com.nordenix.file.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;

public class BottomTabPanel extends PanelView implements View.OnClickListener{

    private BottomEventListener eventListener;
    /**
     * Array order fixes the tab index: position i here pairs with tv_(i+1) and rl_tab_(i+1) in the
     * constructor and in onClick.
     */
    private TabItem[] tabItems = new TabItem[]{new TabItem("文件"),new TabItem("分类"),new TabItem("离线"),new TabItem("共享区")};
    /**
     * Gate for selectTab; while false, both clicks and programmatic selections change nothing and
     * notify no one.
     */
    private boolean enabled = true;

    public BottomTabPanel(Context context) {
        super(context);
        setContentView(R.layout.fl_main_bottom_tab_panel);
        tabItems[0].textView = (TextView) findViewById(R.id.tv_1);
        tabItems[1].textView = (TextView) findViewById(R.id.tv_2);
        tabItems[2].textView = (TextView) findViewById(R.id.tv_3);
        tabItems[3].textView = (TextView) findViewById(R.id.tv_4);

        findViewById(R.id.rl_tab_1).setOnClickListener(this);
        findViewById(R.id.rl_tab_2).setOnClickListener(this);
        findViewById(R.id.rl_tab_3).setOnClickListener(this);
        findViewById(R.id.rl_tab_4).setOnClickListener(this);

        // This first call is also what writes each label into its TextView, since labels are only
        // applied by setTabSelected.
        selectTab(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tab_1:
                selectTab(0);
                break;
            case R.id.rl_tab_2:
                selectTab(1);
                break;
            case R.id.rl_tab_3:
                selectTab(2);
                break;
            case R.id.rl_tab_4:
                selectTab(3);
                break;
        }
    }


    private class TabItem {
        public TextView textView;
        public String text;

        public TabItem(String text) {
            this.text = text;
        }

        public void setTabSelected(boolean selected) {
            textView.setText(text);
            if (selected)
                textView.setTextColor(getContext().getResources().getColor(R.color.color_004387));
            else
                textView.setTextColor(getContext().getResources().getColor(R.color.color_4c4c4c));
        }
    }

    /**
     * An index outside 0..3 leaves every tab in the unselected colour, yet it is still passed to
     * the listener.
     */
    public void selectTab(int selectedIndex) {
        if (!enabled) {
            return;
        }
        for (int i = 0; i < tabItems.length; i++) {
            if (i == selectedIndex) {
                tabItems[i].setTabSelected(true);
            } else {
                tabItems[i].setTabSelected(false);
            }
        }
        if (this.eventListener != null) {
            this.eventListener.onTabSelected(selectedIndex);
        }
    }

    public void setEventListener(BottomEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface BottomEventListener{
        void onTabSelected(int index);
    }
}
