/*
 * One public, non-final static field that any code can reassign.
 */
package com.obdenia.ezhao.config;

/**
 * 版本检查等配置地址；字段公开可改，如同 ApiUrls。
 */
public class ApiConfig {

	public static String CHECK_VERSION_URL = "http://www.vendor.example/version.json";
}
