/*
 * Forwards every toolbar menu click, whatever the item, to the activity's adapter and returns
 * false, reporting the click as not consumed.
 */
package com.nordenix.photo;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    final TestActivity activity;

    MenuItemClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.adapter.onToolbarMenuClick();
        return false;
    }
}
