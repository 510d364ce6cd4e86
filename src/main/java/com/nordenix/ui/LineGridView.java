/*
 * Makes a grid view that draws lines between its cells after the children are drawn, and measures
 * tall enough to show every row. dispatchDraw gets the row count from the child and column counts.
 * It draws each cell's right edge except in the last column, and each bottom edge except in the
 * last row. It also adds vertical lines past a short last row. lineColor and lineWidth are applied
 * to the paint on every draw.
 */
package com.nordenix.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

/**
 * Description :  自带分割线的 GridView
 */

public class LineGridView extends GridView {

    private int lineColor;
    private int lineWidth;
    private Paint linePaint = new Paint();

    /**
     * 设置GrideView的高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重写onMeasure方法，设置MeasureSpec.AT_MOST模式
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
        this.setFocusable(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View firstChild = getChildAt(0);
        if (firstChild == null) {
            return;
        }
        int column = getNumColumns();
        int childCount = getChildCount();
        int childrenCount = 0;
        // Ceiling division: 7 children in 3 columns give 3 rows.
        if(childCount % column == 0){
            childrenCount = childCount / column;
        }else{
            childrenCount = childCount / column + 1;
        }
        // Holds the row count minus one, the number of rows above the last; for 7 children in 3
        // columns it is 2.
        int lastRowFirstItemPos = childrenCount - 1;

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);

        // 画每个灰格的右边
        for (int index = 0; index < childCount; index++) {
            View cellView = getChildAt(index);
            // Skips the right edge of the last column; with 3 columns that is indexes 2, 5, 8.
            if((index + 1)%column!=0) {
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), linePaint);
            }

            // With 2 rows above the last and 3 columns, index + 1 <= 6 selects indexes 0 to 5, so
            // only the last row has no bottom line.
            if (index + 1 <= lastRowFirstItemPos * column) {
                // 画每个格的下边
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), linePaint);
            }
        }

        if (childCount % column != 0) {
            // 补齐空格的灰格线
            for (int i=0; i<column-childCount%column; i++) {
                View cellView =  getChildAt(childCount-1);
                canvas.drawLine(cellView.getRight()+cellView.getWidth()*i, cellView.getTop(), cellView.getRight()+cellView.getWidth()*i, cellView.getBottom(), linePaint);
            }
        }
    }

    /**
     * 返回列数 低于11版本单独处理
     */
    @Override
    public int getNumColumns() {
        int currentColumn = -1;
        // On API 11 and up the platform's column count is used. Below that, it is estimated as
        // grid width divided by the first child's measured width; for example, 300 / 100 gives 3.
        if (Build.VERSION.SDK_INT >= 11) {
            currentColumn = super.getNumColumns();
        } else {
            if (this.getChildCount() > 0) {
                int cellWidth = this.getChildAt(0).getMeasuredWidth();
                if (cellWidth > 0) {
                    currentColumn = this.getWidth() / cellWidth;
                }
            }
            // -1 means no estimate could be made, such as with no children or a zero-width first
            // child.
            if (currentColumn <= 0)
                currentColumn = -1;
        }
        return currentColumn;
    }

    protected LineGridView() {
        super(null);
    }
}
