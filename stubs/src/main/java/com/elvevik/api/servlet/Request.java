// Stand-in for the Elvevik host: the request being served on this thread.
package com.elvevik.api.servlet;

import jakarta.servlet.http.HttpServletRequest;

public class Request {

	private static final ThreadLocal<HttpServletRequest> CURRENT = new ThreadLocal<>();

	public static HttpServletRequest get() {
		return CURRENT.get();
	}

	public static void set(HttpServletRequest request) {
		CURRENT.set(request);
	}
}
