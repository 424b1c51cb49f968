// Stand-in for the Elvevik host: the path a page is served at.
package com.elvevik.api.ui;

public @interface RequestPage {

	String path();
}
