/*
 * Keeps a list of toolbar menu entries and builds the activity's options menu from it. Callers add
 * entries, then showMenu or hideMenu make the AppCompatActivity rebuild its menu. The activity's
 * menu creation must forward to onCreateMenu, which inflates four fixed buttons, fills them from
 * the list and turns entries beyond them into title-only items.
 */
package com.nordenix.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.nordenix.framework.R;

import java.util.ArrayList;

public class ToolbarMenuMgr {

    private Context context;
    private Toolbar toolbar;

    private ArrayList<MenuData> menuDataList = new ArrayList<>();
    private ActionMenuView actionMenuView;
    private Menu menu = null;
    private boolean menuVisible = true;

    public ToolbarMenuMgr(Context context, Toolbar toolbar) {
        this.context = context;
        this.toolbar = toolbar;
        actionMenuView = (ActionMenuView) toolbar.findViewById(R.id.action_menu_view);
    }

    public void addMenuItem(int iconRes, String title, Toolbar.OnMenuItemClickListener listener) {
        for (int i = 0; i < menuDataList.size(); i++) {
            // Entries are unique by title; a repeated title returns before the listener below is
            // set.
            if (menuDataList.get(i).title.equals(title)) {
                //存在相同名字的菜单项
                return;
            }
        }
        menuDataList.add(new MenuData(iconRes, title));

        // The toolbar holds one listener, so the one passed with the most recently added entry
        // handles clicks for all entries.
        toolbar.setOnMenuItemClickListener(listener);
    }

    public void clearMenuItems() {
        menuDataList.clear();
        // showMenu also triggers a rebuild of the menu from the now empty list.
        showMenu();
    }

    public void hideMenu() {
        if (context != null) {
            menuVisible = false;
            ((AppCompatActivity) context).invalidateOptionsMenu();
        }
    }

    public void showMenu() {
        if (context != null) {
            menuVisible = true;
            ((AppCompatActivity) context).invalidateOptionsMenu();
        }
    }

    public boolean onCreateMenu(Menu menu) {
        // Stored before the visibility check, so the latest menu is kept even while hidden.
        this.menu = menu;
        if (!menuVisible)
            return false;

        if (context == null)
            return false;
        ((AppCompatActivity) context).getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        ArrayList<MenuItem> menuList = new ArrayList<>();
        menuList.add(menu.findItem(R.id.button_1));
        menuList.add(menu.findItem(R.id.button_2));
        menuList.add(menu.findItem(R.id.button_3));
        menuList.add(menu.findItem(R.id.button_4));

        // More than four entries: with 6, entries 0 and 1 fill button_1 and button_2, button_3 is
        // hidden, and entries 2 to 5 are added as title-only items.
        if (menuDataList.size() > menuList.size()) {
            for (int i = 0; i < menuDataList.size(); i++) {
                MenuData data = menuDataList.get(i);
                if (i < 2) {
                    MenuItem item = menuList.get(i);
                    item.setIcon(data.iconRes);
                    item.setTitle(data.title);
                } else if (i == 2) {
                    MenuItem btn3 = menuList.get(2);
                    btn3.setVisible(false);
                    menu.add(data.title);
                } else {
                    menu.add(data.title);
                }
            }
        } else {
            // Four or fewer: with 3 entries, button_1 to button_3 take them and button_4 is
            // hidden.
            for (int i = 0; i < menuList.size(); i++) {
                MenuData data = null;
                if (i < menuDataList.size()) {
                    data = menuDataList.get(i);
                }
                MenuItem item = menuList.get(i);
                if (data != null) {
                    item.setIcon(data.iconRes);
                    item.setTitle(data.title);
                } else {
                    item.setVisible(false);
                }
            }
        }
        return true;
    }

    class MenuData {
        public int iconRes;
        public String title;

        public MenuData(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }

}
