/*
 * Click handler in SetFragment that opens AboutUsActivity and passes no extras.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.activity.AboutUsActivity;

class SetFragmentAboutUsListener implements View.OnClickListener {
    final SetFragment fragment;

    SetFragmentAboutUsListener(SetFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The host activity is the Context of the Intent, so the fragment must be attached when
        // clicked.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), AboutUsActivity.class));
    }
}
