/*
 * Handles the reply to the password-reset request. A network failure logs the message, hides the
 * progress and shows a network error. A reply is parsed as JSON for Status, Data and Info. A null
 * or "0" status counts as failure and shows a message; any other status shows success, closes this
 * screen and opens MainActivity.
 */
package com.obdenia.ezhao.activity;

import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordCallback extends RequestCallBack<String> {
    final Findpassword activity;
    private String data = null;
    private String info = null;
    private String status = null;

    ResetPasswordCallback(Findpassword findpassword) {
        this.activity = findpassword;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e("loade errer", msg);
        activity.dismissProgress();
        activity.showMessage("网络通讯失败,请检查网络设置");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.d("RegisterActivity", responseInfo.result);
        try {
            JSONObject jobj = new JSONObject(responseInfo.result);
            // Each key is read only when present, so a missing key leaves that field at its
            // previous value, which is null on the first reply.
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
            // A body that is not valid JSON is only logged; status then stays null and the check
            // below treats the reply as a failure.
            e.printStackTrace();
        }

        // 通过返回码判断是否成功
        if (status == null || status.equals("0"))
        {
            activity.showMessage("找回密码失败，请检查网络！");
            activity.dismissProgress();
        } else {
            activity.dismissProgress();
            activity.showMessage("修改成功,已登录！");
            activity.finish();
            activity.startActivity(new Intent(activity,MainActivity.class));
        }
    }
}
