// Stand-in for the Elvevik host: sends the browser to another URI.
package com.elvevik.api.ui;

public class UriRedirect extends RuntimeException {

	public UriRedirect(String uri) {
		super(uri);
	}
}
