package com.obdenia.ezhao.activity;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.country.CountryActivity;

/**
 * Opens the country picker; the choice comes back to LoginActivity.onActivityResult as request 12.
 */
class ChooseCountryClickListener implements View.OnClickListener {
	final LoginActivity activity;

	ChooseCountryClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, CountryActivity.class);
		activity.startActivityForResult(intent, 12);
	}
}
