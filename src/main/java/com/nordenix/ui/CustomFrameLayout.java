/*
 * A FrameLayout that shows one child at a time by id and hides the others. Without an id list,
 * showForeground scans only the direct children. After setList, it looks up each listed id
 * anywhere in this layout and switches only those views.
 */
package com.nordenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CustomFrameLayout  extends FrameLayout {
    private View foregroundView;
    /**
     * null until setList is called, and it decides which of the two lookups showForeground uses.
     */
    private int[] ids;
    private int foregroundId;

    public CustomFrameLayout(Context context) {
        super(context);
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public void init(){
    }

    public void setList(int[] ids){
        this.ids=ids;
        // Calls showForeground(0), which hides every listed view unless one of the listed ids is
        // 0.
        this.showForeground(0);
    }
    /**获取当前业务层ViewID，**/
    public int getCurForgroundId() {
        return foregroundId;
    }

    /**获取当前业务层View对象**/
    public View getCurForgroundView() {
        // Falls back to the first child until a foreground has been chosen.
        return foregroundView==null?getChildAt(0):foregroundView;
    }

    /**
     * If id matches no view, every view in the set is hidden and the previous foreground fields
     * are kept.
     */
    public void showForeground(int id) {
        if(ids==null){
            for(int i=0;i<getChildCount();i++){
                View child=getChildAt(i);
                int childId=child.getId();
                if(id==childId){
                    foregroundView = child;
                    foregroundId=id;
                    child.setVisibility(View.VISIBLE);
                }else{
                    child.setVisibility(View.GONE);
                }
            }
            return;
        }

        for (int vid : ids) {
            // findViewById also searches deeper descendants, and ids that are not found are
            // skipped.
            final View child = this.findViewById(vid);
            if(child==null) continue;
            if (vid == id) {
                foregroundId=id;
                foregroundView = child;
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }
}
