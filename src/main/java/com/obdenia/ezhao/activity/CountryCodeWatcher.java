/*
 * Keeps the country-code label in step with the country input. Two or more characters are looked
 * up in the country list, an emptied field gets its previous text back, and a lone "+" shows the
 * prompt text again. beforeTextChanged saves the old text so the restore in afterTextChanged has a
 * value to put back.
 */
package com.obdenia.ezhao.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

import com.obdenia.ezhao.country.CountryModel;

import java.util.List;

class CountryCodeWatcher implements TextWatcher {
    final RegisterActivity activity;

    CountryCodeWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        String text = activity.countryInput.getText().toString();
        CharSequence editable = activity.countryInput.getText();
        if (text.length() > 1) {
            // 判断是否录入正确的国家代码
            List<CountryModel> result =
                    activity.countryLookup.findCountries(text, activity.countryList);
            // Only exactly one match sets the code. If findCountries returns zero or two entries,
            // the label shows the invalid-code text instead.
            if (result.size() == 1) {
                activity.countryCodeText.setText(result.get(0).code);
            } else {
                activity.countryCodeText.setText("国家代码无效");
            }
        } else if (text.length() == 0) {
            // This setText runs the watcher again with the restored text, and that pass stores the
            // empty text in previousText. The result of the inner pass is then overwritten by the
            // prompt set on the next line.
            activity.countryInput.setText(activity.previousText); // 保持原来的值，不能清空
            activity.countryCodeText.setText("从列表选择");
        } else if (text.length() == 1 && text.equals("+")) {
            activity.countryCodeText.setText("从列表选择"); // 显示提示文字
        }
        // Moves the cursor to the end after every change, including the restore above, so typing
        // continues after the last character.
        if (editable instanceof Spannable) {
            Selection.setSelection((Spannable) editable, editable.length());
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        activity.previousText = s.toString();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
