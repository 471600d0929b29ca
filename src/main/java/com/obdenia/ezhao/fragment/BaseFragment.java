/*
 * Base fragment for the app's screens: it gives subclasses a short toast helper, a default layout
 * and a reader for the "position" argument, while the activity-result overrides pass straight
 * through to the superclass.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obdenia.tongxin.R;

public class BaseFragment extends Fragment {

    public void showToast(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.baselayout, container, false);
    }
    /*
     * 读取传入的 position 参数
     */
    public void readPosition() {
        // Needs setArguments to have been called first; with no arguments, getArguments returns
        // null and this line throws.
        getArguments().getInt("position");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
