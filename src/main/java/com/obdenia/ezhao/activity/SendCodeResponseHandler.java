/*
 * Handles the server reply to a send-code request. A network failure hides the progress indicator
 * and shows an error toast. On a reply, Status, Data and Info are read when present; only a "0"
 * status starts the countdown and calls sendVerifyCode, and anything else shows the send-failed
 * message.
 */
package com.obdenia.ezhao.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeResponseHandler extends RequestCallBack<String> {
    final RegisterActivity activity;

    /**
     * These fields are instance state and are not reset at the start of onSuccess.
     */
    private String data = null;
    private String info = null;
    private String status = null;

    SendCodeResponseHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissProgress();
        activity.showToast("网络通讯失败,请检查网络设置");
    }

    @Override
    public void onSuccess(ResponseInfo<String> res) {
        JSONObject jsonObject = null;
        try {
            // A body that is not valid JSON throws JSONException. It is only printed, and status
            // keeps its earlier value, which stays null on a first reply, so the failure branch
            // runs.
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

        // Here "0" means success, which is the opposite of the register handler. A missing status
        // does not.
        if ("0".equals(status)) {
            activity.dismissProgress();
            // The timer is created once and reused. Each later "0" reply restarts the same
            // 60-second timer with 1-second ticks.
            if (activity.countDownTimer == null) {
                activity.countDownTimer = new SendCodeCountdownTimer(activity, 60 * 1000, 1000);
            }
            activity.countDownTimer.start(); // 开始计时
            // sendVerifyCode runs only after the countdown has started.
            activity.sendVerifyCode();
        } else {
            activity.showSendFailed();
            activity.dismissProgress();
        }
    }
}
