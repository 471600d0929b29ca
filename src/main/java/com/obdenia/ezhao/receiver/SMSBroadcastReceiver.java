/*
 * Joins the message bodies of all PDUs in an incoming SMS and passes the text to the
 * SmsCodeCallback set on this receiver. Nothing is delivered while no listener is set, when the
 * action differs or when the intent has no extras. Picking any code out of the text is left to the
 * callback.
 */
package com.obdenia.ezhao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED and hands the message body to the listener the
 * screen has set.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private SmsCodeCallback listener;

	public void setCodeReceivedListener(SmsCodeCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (listener == null || !SMS_RECEIVED_ACTION.equals(intent.getAction()) || bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		StringBuilder body = new StringBuilder();
		// A long message arrives as several PDUs; appending them in order rebuilds the full text.
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			body.append(message.getMessageBody());
		}
		listener.onSmsReceived(body.toString());
	}
}
