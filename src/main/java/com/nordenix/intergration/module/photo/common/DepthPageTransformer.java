/*
 * Page transformer for a ViewPager. A page on the left stays normal. A page entering from the
 * right is pinned in place while it fades and shrinks toward 75%. Pages beyond one width on either
 * side are hidden by setting alpha to 0.
 */
package com.nordenix.intergration.module.photo.common;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lenovo.lsf.lenovoid.util.Logger2;

/**
 * ViewPager 页面切换动画
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // 划出左边范围，不可见
            page.setAlpha(0);
        } else if (position <= 0) {// [-1,0]
            // 页面完全可见
            Logger2.log("[-1,0]" + page.hashCode() + "  " + position);
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            Logger2.log("(0,1]" + page.hashCode() + "  " + position);
            page.setAlpha(1 - position); //实现消隐右侧图片效果
            // 抵消默认滑动，使页面停在原位并缩小
            page.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // 划出右边范围，不可见
            page.setAlpha(0);
        }
    }
}
