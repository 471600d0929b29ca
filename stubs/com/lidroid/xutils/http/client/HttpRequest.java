// Stand-in for the xUtils 2 HttpRequest (only its HttpMethod enum); not the real library.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** The HTTP methods the app sends. */
	public enum HttpMethod {
		POST
	}
}
