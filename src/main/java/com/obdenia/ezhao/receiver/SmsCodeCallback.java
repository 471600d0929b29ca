package com.obdenia.ezhao.receiver;

/**
 * Told the body of each SMS that arrives while a screen waits for its verification code.
 */
public interface SmsCodeCallback {
	/**
	 * message is the joined body of all parts in one broadcast.
	 */
	void onSmsReceived(String message);
}
