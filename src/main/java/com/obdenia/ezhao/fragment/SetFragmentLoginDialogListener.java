package com.obdenia.ezhao.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.obdenia.ezhao.activity.LoginActivity;
import com.obdenia.ezhao.utils.PrefUtils;

/**
 * Opens the login screen and sets "remember_Login" to false, so the next start opens it too.
 */
class SetFragmentLoginDialogListener implements DialogInterface.OnClickListener {
    final SetFragment fragment;

    SetFragmentLoginDialogListener(SetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), LoginActivity.class));
        // Written after the activity is started.
        PrefUtils.putBoolean(this.fragment.getActivity(), "remember_Login", false);
    }
}
