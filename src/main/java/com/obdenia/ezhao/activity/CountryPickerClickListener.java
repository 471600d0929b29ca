/*
 * Opens CountryActivity for a result with request code 12. The chosen country comes back through
 * the activity's onActivityResult under that same code.
 */
package com.obdenia.ezhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.country.CountryActivity;

class CountryPickerClickListener implements View.OnClickListener {
    final Activity activity;

    CountryPickerClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, CountryActivity.class);
        activity.startActivityForResult(intent, 12);
    }
}
