/*
 * Fills each swipe menu with a single delete item. The item is built against the activity as
 * context and given a fixed background colour. Its width is 90 dp, turned into pixels by the
 * activity's dpToPx, and its title is white at size 18. It is then appended as the menu's only
 * entry.
 */
package com.obdenia.ezhao.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.obdenia.ezhao.menuListview.MenuCreator;
import com.obdenia.ezhao.menuListview.MenuItem;
import com.obdenia.ezhao.menuListview.SwipeMenu;

/**
 * Gives each scanned device row one swipe-menu item, "删除", which BondedDeviceMenuListener
 * handles as index 0.
 */
class BondedDeviceMenuCreator implements MenuCreator {
    final BondedDeviceActivity activity;

    BondedDeviceMenuCreator(BondedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        MenuItem deleteItem = new MenuItem(activity);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setWidth(activity.dpToPx(90));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }
}
