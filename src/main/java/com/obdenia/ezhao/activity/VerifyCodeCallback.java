/*
 * Handles the reply to the verify-code request. A null or "0" status cancels the countdown and
 * restores the send button at once. Any other status registers a CodeReceivedListener on the
 * activity's SMS receiver, so an incoming code fills the code field. A network failure does
 * nothing here, so the countdown keeps running.
 */
package com.obdenia.ezhao.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeCallback extends RequestCallBack<String> {
    final Findpassword activity;
    private String data = null;
    private String info = null;
    private String status = null;

    VerifyCodeCallback(Findpassword findpassword) {
        activity = findpassword;
    }

    @Override
    public void onFailure(HttpException error, String msg) {

    }

    /**
     * Status stays null if the key is missing or the JSON fails to parse; that counts as "0".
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
            // Relies on countDownTimer having been created, as SendCodeCallback does on success
            // before it calls sendVerifyCode.
            activity.countDownTimer.cancel();
            activity.sendButton.setEnabled(true);
            activity.sendButton.setText("发送验证码");

        } else {

            // Passing this lets the listener reach the activity through this callback's activity
            // field.
            activity.smsReceiver.setCodeReceivedListener(new CodeReceivedListener(this) );

        }
    }


}
