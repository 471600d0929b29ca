/*
 * Handles taps on the device list's row menu. Menu index 0 removes that row's device from the
 * adapter and redraws the list.
 */
package com.obdenia.ezhao.activity;

import com.obdenia.ezhao.menuListview.MenuItem;
import com.obdenia.ezhao.menuListview.MenuItemClickListener;

class BondedDeviceMenuListener implements MenuItemClickListener {
    final BondedDeviceActivity activity;

    BondedDeviceMenuListener(BondedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, MenuItem menuItem, int index) {
        // Only index 0 is handled; any other menu index does nothing and still returns false.
        switch (index) {
            case 0:
                activity.deviceAdapter.removeDevice(position);
                activity.deviceAdapter.notifyDataSetChanged();
                break;
        }
        return false;
    }
}
