package com.obdenia.ezhao.activity;

import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the register request's response. An HTTP failure closes the progress dialog and shows a
 * network error.
 */
class RegisterResponseHandler extends RequestCallBack<String> {
    final RegisterActivity activity;

    private String data = null;
    private String info = null;
    private String status = null;

    RegisterResponseHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e("loade errer", msg);
        activity.dismissProgress();
        activity.showToast("网络通讯失败,请检查网络设置");
    }

    @Override
    public void onSuccess(ResponseInfo<String> res) {
        Log.d("RegisterActivity", res.result);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(res.result);
            if (jsonObject.has("Status")) {
                // Missing keys leave the fields null; a missing "Status" or a JSON parse error
                // counts as failure below.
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

        // "0" or no status counts as failure here. Any other status logs in, closes this screen and
        // opens the main screen.
        if (status == null || status.equals("0")) {
            activity.showToast("注册失败，请检查网络！");
            activity.dismissProgress();
        } else {
            activity.dismissProgress();
            activity.showToast("注册成功,已登录!");
            activity.finish();
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
    }
}
