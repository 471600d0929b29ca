/*
 * When an SMS code arrives, runs it through the activity's extractCode and puts the result in the
 * code field, reaching the activity through the VerifyCodeCallback that created it.
 */
package com.obdenia.ezhao.activity;

import com.obdenia.ezhao.receiver.SmsCodeCallback;

class CodeReceivedListener implements SmsCodeCallback {
    final VerifyCodeCallback owner;

    CodeReceivedListener(VerifyCodeCallback verifyCodeCallback) {
        this.owner = verifyCodeCallback;
    }

    @Override
    public void onSmsReceived(String code) {
        owner.activity.codeEditText.setText(owner.activity.extractCode(code));
    }
}
