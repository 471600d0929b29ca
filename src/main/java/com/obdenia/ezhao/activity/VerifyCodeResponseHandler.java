/*
 * Reads Status, Data and Info from the verify-code reply into instance fields and branches on
 * Status. A network failure is ignored entirely, leaving the button and the countdown as they
 * were.
 */
package com.obdenia.ezhao.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the verify-code response. A "0" or missing status resets the send button; any other
 * status waits for the code by SMS.
 */
class VerifyCodeResponseHandler extends RequestCallBack<String> {
    final RegisterActivity activity;

    private String data = null;
    private String info = null;
    private String status = null;

    VerifyCodeResponseHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> res) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(res.result);
            if (jsonObject.has("Status")) {
                status = jsonObject.getString("Status");
            }
            if (jsonObject.has("Data")) {
                data = jsonObject.getString("Data");
            }
            if (jsonObject.has("Info")) {
                info = jsonObject.getString("Info");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSON parse error on a first reply leaves status null, so it is treated the same as
        // "0".
        if (status == null || status.equals("0")) {
            // countDownTimer must already exist here; SendCodeResponseHandler creates it on a "0"
            // send reply.
            activity.countDownTimer.cancel();
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setText("发送验证码");
        } else {
            // The callback keeps this handler and reaches the activity through it, so the handler
            // stays reachable as long as the receiver holds the listener.
            activity.smsReceiver.setCodeReceivedListener(new SmsCodeReceiverCallback(this));
        }
    }
}
