/*
 * Only dismisses the dialog it was built with; the stored activity is not used by the click.
 */
package com.obdenia.ezhao.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final RegisterActivity activity;
    final Dialog dialog;

    DialogDismissListener(RegisterActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
