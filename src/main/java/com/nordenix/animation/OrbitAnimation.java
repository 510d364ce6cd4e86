/*
 * Moves a view once around a circle of the given radius whose center lies one radius above the
 * view's start position. applyTransformation maps animation progress to an angle in whole degrees,
 * orbitPoint turns that angle into an offset from the center, and the result is shifted so
 * progress 0 leaves the view where it is; from there it passes left, top and right before
 * returning.
 */
package com.nordenix.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 让View沿圆形轨道移动的动画
 */
public class OrbitAnimation extends Animation {
    /* Defines the radius of the orbit */
    private int radius;

    /* Constructor gets radius */
    public OrbitAnimation(int r) {
        radius = r;
    }

    @Override
    protected void applyTransformation(float t, Transformation transform) {
        // 从180度的位置开始转一圈
        float angle = (t * 360) + 180;
        // Progress runs from 0 to 1, so the angle goes from 180 to 540; one subtraction folds the
        // part past 360 back, e.g. progress 0.75 gives 450, then 90, the right-hand point.
        if (angle > 360) {
            angle = angle - 360;
        }

        int[] point = orbitPoint((int)angle, radius, 0, 0);

        // At angle 180 orbitPoint returns y equal to the radius, so subtracting the radius makes
        // the starting offset zero.
        transform.getMatrix().setTranslate(point[0], point[1] - radius);
    }

    /**
     * Angles are degrees measured clockwise from the top with y growing downward; quarter angles
     * are set exactly, others use sine and cosine, and the int casts truncate toward zero.
     */
    public int[] orbitPoint(int orbit_angle, int orbit_radius,
                            int orbit_origin_x, int orbit_origin_y) {
        /**
         * Comments of code below are
         * illustrating example if:
         *
         * orbit_angle == 150
         * orbit_radius == 5
         * orbit_origin_x == 3
         * orbit_origin_y == 2
         */

        int x = orbit_origin_x;
        //x == 3
        int y = orbit_origin_y;
        //y == 2

        if (orbit_angle == 0) {
            //x == 3
            y = y - orbit_radius;
            //y == 2-5 == -3
        } else if (orbit_angle == 90) {
            x = x + orbit_radius;
        } else if (orbit_angle == 180) {
            y = y + orbit_radius;
        } else if (orbit_angle == 270) {
            x = x - orbit_radius;
        } else if (orbit_angle == 360) {
            y = y - orbit_radius;
        } else if (orbit_angle > 360) {
            y = y - orbit_radius;
        } else if (orbit_angle > 0 && orbit_angle < 90) {
            x = (int) (x + (orbit_radius * Math.sin(orbit_angle * Math.PI / 180)));
            y = (int) (y - (orbit_radius * Math.cos(orbit_angle * Math.PI / 180)));
        } else if (orbit_angle > 90 && orbit_angle < 180) {
            int new_angle = 180 - orbit_angle;
            //new_angle == 180-150 == 30
            x = (int) (x + (orbit_radius * Math.sin(new_angle * Math.PI / 180)));
            //x == 3 + (5 * sin[30']) == 3 + (5 * sin[0.52]) == 5.5 = 5
            y = (int) (y + (orbit_radius * Math.cos(new_angle * Math.PI / 180)));
            //y == 2 + (5 * cos[30']) == 2 + (5 * cos[0.52]) == 6.3 = 6
        } else if (orbit_angle > 180 && orbit_angle < 270) {
            // For example angle 225, radius 5, origin 0,0: new_angle is 45, x = -3.54 cast to -3,
            // y = 3.54 cast to 3.
            int new_angle = 270 - orbit_angle;
            x = (int) (x - (orbit_radius * Math.cos(new_angle * Math.PI / 180)));
            y = (int) (y + (orbit_radius * Math.sin(new_angle * Math.PI / 180)));
        } else if (orbit_angle > 270 && orbit_angle < 360) {
            int new_angle = 360 - orbit_angle;
            x = (int) (x - (orbit_radius * Math.sin(new_angle * Math.PI / 180)));
            y = (int) (y - (orbit_radius * Math.cos(new_angle * Math.PI / 180)));
        } else {
            y = 0;
            x = 0;
        }

        return new int[]{x, y};
        //return {5, 6}
    }

}
