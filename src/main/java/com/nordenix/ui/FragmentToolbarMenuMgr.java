/*
 * Builds a toolbar menu from a list of icon-and-title entries, using four fixed buttons from a
 * menu resource and adding extra entries as text items. Each addMenuItem records the entry and its
 * listener keyed by title, then refreshMenu clears and re-inflates the whole menu. One shared
 * click listener on the toolbar looks up the per-title listener by the clicked item's title.
 * Titles therefore act as keys: a repeated title is ignored.
 */
package com.nordenix.ui;

import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.nordenix.framework.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 为Fragment的Toolbar管理menu
 */
public class FragmentToolbarMenuMgr {
    private Toolbar toolbar;
    private Menu menu = null;
    /**
     * Keyed by title. Items added with menu.add(title) carry only their title, so the title is the
     * one key common to buttons and text items.
     */
    private HashMap<String, Toolbar.OnMenuItemClickListener> clickListeners = new HashMap<>();
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(clickListeners.containsKey(String.valueOf(item.getTitle()))){
                clickListeners.get(String.valueOf(item.getTitle())).onMenuItemClick(item);
            }
            // Returning false reports the click as not consumed, even after a listener has run.
            return false;
        }
    };
    private ArrayList<MenuData> menuDataList = new ArrayList<>();
    public ActionMenuView actionMenuView;

    public FragmentToolbarMenuMgr(Toolbar toolbar) {
        this.toolbar = toolbar;
        // Looked up once; findViewById gives null if the toolbar has no view with this id.
        this.actionMenuView = (ActionMenuView) toolbar.findViewById(R.id.action_menu_view);
    }

    public void addMenuItem(int icon, String title, Toolbar.OnMenuItemClickListener listener) {
        for (MenuData data : menuDataList) {
            // A repeated title returns early, keeping the first entry's icon and listener.
            if (data.title.equals(title)) return;
        }
        clickListeners.put(title, listener);
        menuDataList.add(new MenuData(icon, title));
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        refreshMenu();
    }

    private void refreshMenu() {
        // The menu is cleared first because inflateMenu adds items to the existing menu. Without
        // the clear, every refresh would duplicate the buttons.
        if(toolbar.getMenu()!=null){
            toolbar.getMenu().clear();
        }
        toolbar.inflateMenu(R.menu.toolbar_menu);
        menu = toolbar.getMenu();
        ArrayList<MenuItem> toolbarMenuItems = new ArrayList<>();
        toolbarMenuItems.add(menu.findItem(R.id.button_1));
        toolbarMenuItems.add(menu.findItem(R.id.button_2));
        toolbarMenuItems.add(menu.findItem(R.id.button_3));
        toolbarMenuItems.add(menu.findItem(R.id.button_4));
        // With more than four entries, only the first two show as icon buttons; buttons 3 and 4 are
        // hidden and entries from index 2 on go into the overflow as text items. For 6 entries:
        // 2 icons plus 4 overflow items.
        if (menuDataList.size() > toolbarMenuItems.size()) {
            for (int i=0; i<menuDataList.size(); i++) {
                MenuData data = menuDataList.get(i);
                if (i < 2) {
                    MenuItem menuItem = toolbarMenuItems.get(i);
                    menuItem.setIcon(data.icon);
                    menuItem.setTitle(data.title);
                } else if (i == 2) {
                    // Runs once, at the first entry that goes into text items.
                    toolbarMenuItems.get(i).setVisible(false);
                    toolbarMenuItems.get(3).setVisible(false);
                    menu.add(data.title);
                } else {
                    menu.add(data.title);
                }
            }
        } else {
            // With four or fewer entries, entry i fills button i and any button without an entry
            // is hidden. For example, 2 entries leave buttons 3 and 4 invisible.
            for (int i = 0; i < toolbarMenuItems.size(); i++) {
                MenuData menuData = i < menuDataList.size() ? menuDataList.get(i)
                                                            : null;
                MenuItem menuItem = toolbarMenuItems.get(i);
                if (menuData != null) {
                    menuItem.setIcon(menuData.icon);
                    menuItem.setTitle(menuData.title);
                } else {
                    menuItem.setVisible(false);
                }
            }
        }
    }

    public void clearMenu(){
        // With no entries left, the refresh hides all four buttons.
        menuDataList.clear();
        refreshMenu();
    }

    private class MenuData {
        int icon;
        String title;

        MenuData(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }
    }
}
