/*
 * Dismisses its dialog and opens LoginActivity from the register activity. The register activity
 * is not finished, so leaving the login screen can return to it.
 */
package com.obdenia.ezhao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class DialogLoginClickListener implements View.OnClickListener {
    final RegisterActivity activity;
    final Dialog dialog;

    DialogLoginClickListener(RegisterActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
