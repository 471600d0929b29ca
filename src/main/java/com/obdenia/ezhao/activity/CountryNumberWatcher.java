package com.obdenia.ezhao.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.obdenia.ezhao.country.CountryModel;

import java.util.List;

/**
 * Shows the country whose code is typed in the area code field, or a hint when none or several
 * match.
 */
class CountryNumberWatcher implements TextWatcher {
	final LoginActivity activity;

	CountryNumberWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		String code = activity.countryNumberEditText.getText().toString();
		// Lengths 0 and 1 both show the pick-from-list prompt. A lone "+" or digit is never looked
		// up.
		if (code.length() > 1) {
			List<CountryModel> result = activity.countryLookup.findCountries(code, activity.countryList);
			// Only a single match names a country. No match, or a prefix shared by several codes,
			// reads as invalid.
			if (result.size() == 1) {
				activity.chosenCountryText.setText(result.get(0).name);
			} else {
				activity.chosenCountryText.setText("国家代码无效");
			}
		} else {
			activity.chosenCountryText.setText("从列表选择");
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
