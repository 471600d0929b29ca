/*
 * Lists Bluetooth devices found by a BleScanner in a swipe-menu list. onCreate builds the scanner
 * with a callback, the adapter, a loading dialog and the list listeners, and each helper is given
 * this activity. Each resume initializes the scanner, starts a scan and posts a refresh task to
 * run 3000 ms later. Each pause cancels pending posts, stops the scan and empties the adapter, so
 * the list is rebuilt on every return. Found devices reach the UI through onDeviceFound.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;

import com.obdenia.ezhao.adapter.ScanDeviceAdapter;
import com.obdenia.ezhao.view.LoadingDialog;
import com.obdenia.ezhao.menuListview.MenuCreator;
import com.obdenia.ezhao.menuListview.SwipeMenuListView;
import com.obdenia.ezhao.tool.BleScanner;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BondedDeviceActivity extends BaseActivity {

    @ViewInject(R.id.device_lv)
    private SwipeMenuListView deviceListView;

    boolean resumed = false;

    private Handler handler = new Handler();

    ScanDeviceAdapter deviceAdapter = null;

    boolean scanning = false;

    BleScanner bleScanner = null;// 蓝牙扫描对象

    private LoadingDialog progressDialog = null;

    private MenuCreator menuCreator = new BondedDeviceMenuCreator(this);

    /**
     * Converts dp to pixels with truncation; at density 1.5, 10 dp gives 15 px and 3 dp gives 4 px
     * (4.5 cut down).
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
    
    private void initListeners() {

        deviceListView.setOnItemClickListener(new BondedDeviceItemClickListener(this));
    }
    
    final void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Posts the result handling to the UI thread so adapter and list changes happen on the
        // main thread.
        runOnUiThread(new BondedDeviceScanResultTask(this,device,rssi,scanRecord));
    }

    final void startScan() {
        hideProgress();
        // The flag keeps repeat calls from starting the scanner twice.
        if (!scanning) {
            scanning = true;
            bleScanner.startScan();
        }
    }

    private void startScanDelayed() {

        BondedDeviceRefreshTask scanRunnable = new BondedDeviceRefreshTask(this);
        handler.postDelayed(scanRunnable, 3000);
    }
    
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(BondedDeviceActivity.this);
            progressDialog.setMessage("正在搜索设备...");
        }
        progressDialog.show();
    }
    
    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the dialog makes the next showProgress build a fresh one.
            progressDialog = null;
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonded_device);
        bleScanner = new BleScanner(this, new BondedDeviceScanCallback(this));
        ViewUtils.inject(this);
        deviceAdapter = new ScanDeviceAdapter(this);
        deviceListView.setAdapter(deviceAdapter);

        showProgress();

        initListeners();

        deviceListView.setMenuCreator(menuCreator);
        // listen for menu item clicks
        deviceListView.setOnMenuItemClickListener(new BondedDeviceMenuListener(this));

        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
        resumed = false;
        // Null removes every pending runnable, including the delayed refresh task, so nothing runs
        // after pause.
        handler.removeCallbacksAndMessages(null);
        bleScanner.stopScan();
        deviceAdapter.clear();

    }

    @Override
    protected void onResume() {
        super.onResume();
        bleScanner.initialize();

        resumed = true;
        startScanDelayed();
        bleScanner.startScan();
    }
}
