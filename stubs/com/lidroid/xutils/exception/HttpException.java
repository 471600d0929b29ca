// Stand-in for the xUtils 2 HttpException; not the real library.
package com.lidroid.xutils.exception;

/** A failed request: no connection, or an HTTP error status. */
public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
