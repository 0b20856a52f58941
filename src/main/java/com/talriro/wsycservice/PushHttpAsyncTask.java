/*
 * Builds the url to fetch by appending each of the request's params to the base url as key=value,
 * URL-encoded in UTF-8, and HttpAsyncTask then fetches it.
 */
package com.talriro.wsycservice;

import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpAsyncTask that sends the request's params as the url's query.
 */
public class PushHttpAsyncTask extends HttpAsyncTask {

	@Override
	protected String url(RequestVO vo) throws Exception {
		StringBuilder url = new StringBuilder(vo.url);
		for (Map.Entry<String, Object> param : vo.params.entrySet()) {
			// No '&' is added right after a '?'. A base ending in "?" with params a=1 and b=2
			// becomes "...?a=1&b=2".
			if (url.charAt(url.length() - 1) != '?') {
				url.append('&');
			}
			// URLEncoder turns spaces into "+", and String.valueOf writes a null value as "null".
			url.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		return url.toString();
	}
}
