/*
 * When an SMS arrives, passes its text through the activity's extractCode and puts the result in
 * the code field. It reaches the activity through the response handler that created it.
 */
package com.obdenia.ezhao.activity;

import com.obdenia.ezhao.receiver.SmsCodeCallback;

class SmsCodeReceiverCallback implements SmsCodeCallback {
    final VerifyCodeResponseHandler owner;

    SmsCodeReceiverCallback(VerifyCodeResponseHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSmsReceived(String result) {
        owner.activity.codeEditText.setText(owner.activity.extractCode(result));
    }
}
