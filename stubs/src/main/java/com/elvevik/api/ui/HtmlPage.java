// Stand-in for the Elvevik host: a page rendered from ClassName.html beside its class.
package com.elvevik.api.ui;

import com.elvevik.api.app.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class HtmlPage implements Page {

	@Override
	public Document render() throws IOException {
		Document document = parse(getClass().getResource(getClass().getSimpleName() + ".html"));
		generateContent(document);
		return App.i18n(document);
	}

	protected abstract void generateContent(Document document) throws IOException;

	public static Document parse(URL template) throws IOException {
		if(template == null) {
			return Document.createShell("");
		}
		try(InputStream in = template.openStream()) {
			return Jsoup.parse(in, "UTF-8", "");
		}
	}
}
