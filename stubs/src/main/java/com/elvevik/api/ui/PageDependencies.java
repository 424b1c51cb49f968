// Stand-in for the Elvevik host: the host extensions a page uses.
package com.elvevik.api.ui;

public @interface PageDependencies {

	String[] extensions();
}
