// Stand-in for the xUtils 2 RequestParams (form fields); not the real library.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The form fields of a request, in the order they were added. */
public class RequestParams {

	private final List<String[]> fields = new ArrayList<String[]>();

	/** Adds a form field. */
	public void addBodyParameter(String name, String value) {
		fields.add(new String[] { name, value });
	}

	/** The fields as an application/x-www-form-urlencoded body (UTF-8). */
	public String toFormBody() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] f : fields) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(f[1] == null ? "" : f[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
