// Stand-in for the Elvevik host: a page's entry in the host's menu.
package com.elvevik.api.ui.menu;

public @interface PageMenu {

	String parent();

	String icon();

	int weight();

	String withPermission();

	String path();

	String bundle();

	String i18n();
}
