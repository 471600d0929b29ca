/*
 * Holds the absolute endpoint addresses of a remote web service as static strings that other code
 * reads directly: fetching, inserting, searching and updating user records, validating messages,
 * and searching ban entries.
 */
package com.obdenia.ezhao.api;

public class ApiUrls {

	public static String getUserInfoUrl = "https://api.service.example/Api/User/GetUserinfo.aspx";
	public static String insertUserInfoUrl = "https://api.service.example/Api/User/InsertUserinfo.aspx";
	public static String validateUrl = "https://api.service.example/Api/Message/Validate.aspx";
	public static String searchUserInfoUrl = "https://api.service.example/Api/User/SearchUserinfo.aspx";
	public static String updateUserInfoUrl = "https://api.service.example/Api/User/UpdateUserinfo.aspx";
    public static String searchBanUrl = "https://api.service.example/Api/Ban_Android/SearchBan.aspx";
}
