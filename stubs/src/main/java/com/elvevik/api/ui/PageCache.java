// Stand-in for the Elvevik host: finds the pages the plugins serve.
package com.elvevik.api.ui;

import com.elvevik.api.app.App;

public class PageCache {

	public <T extends Page> T resolvePage(Class<T> type) {
		return App.bean(type);
	}
}
