/*
 * Handles the reply to the request that checks the phone number before a code is sent. A network
 * failure, or a null or "0" status, hides the progress and shows an error. Any other status hides
 * the progress, starts the CodeCountDownTimer on the send button and calls sendVerifyCode for the
 * next step.
 */
package com.obdenia.ezhao.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeCallback  extends RequestCallBack<String> {
    final Findpassword activity;
    private String data = null;
    private String info = null;
    private String status = null;

    SendCodeCallback(Findpassword findpassword) {
        activity = findpassword;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissProgress();
        activity.showMessage("网络通讯失败,请检查网络设置");
    }

    /**
     * Status stays null if the body has no "Status" key or fails to parse, and then counts as
     * "0".
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject jobj = new JSONObject(responseInfo.result);
            if (jobj.has("Status"))
            {
                status = jobj.getString("Status");
            }
            if (jobj.has("Data"))
            {
                data = jobj.getString("Data");
            }
            if (jobj.has("Info"))
            {
                info = jobj.getString("Info");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 通过返回码判断请求是否成功
        if (status == null || status.equals("0"))
        {
            activity.dismissProgress();
            activity.showMessage("手机号对应的用户不存在");

        } else {
            activity.dismissProgress();
            if (activity.countDownTimer == null) {
                // The timer is created on the first success and reused afterwards; it runs 60,000
                // ms in 1,000 ms steps, about 60 ticks.
                activity.countDownTimer = new CodeCountDownTimer(activity, 60 * 1000, 1000L);
            }
            activity.countDownTimer.start();
            // The countdown is started before sendVerifyCode, and VerifyCodeCallback cancels it
            // again if that request reports a failing status.
            activity.sendVerifyCode();
        }
    }


}
