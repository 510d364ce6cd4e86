/*
 * Forwards ActionMenuView item clicks to a Toolbar listener; with none set, it returns false so
 * the click counts as unhandled.
 */
package com.nordenix.ui;

import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class ToolbarMenuItemClickListener implements ActionMenuView.OnMenuItemClickListener {

    Toolbar.OnMenuItemClickListener listener;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (listener != null)
            return listener.onMenuItemClick(item);
        return false;
    }
}
