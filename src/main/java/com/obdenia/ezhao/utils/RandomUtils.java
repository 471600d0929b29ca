/*
 * Random numbers of a given length, such as verification codes.
 */
package com.obdenia.ezhao.utils;

import java.util.Random;

/**
 * 随机验证码
 */
public class RandomUtils {

	private static final Random random = new Random();

	/**
	 * 返回一个 digits 位的随机数（首位不为 0）。
	 */
	public static int randomNumber(int digits) {
		int min = (int) Math.pow(10, digits - 1);
		// For digits = 4, min is 1000 and nextInt(9000) yields 0 to 8999, so the result is 1000 to
		// 9999. digits must be at least 1; with 0, min becomes 0 and nextInt throws.
		return min + random.nextInt(min * 9);
	}
}
