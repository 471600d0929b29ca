// Stand-in for the xUtils 2 ResponseInfo; not the real library.
package com.lidroid.xutils.http;

/** A successful reply; result is the body. */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
