// Stand-in for the Elvevik host: a page the host serves.
package com.elvevik.api.ui;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.pf4j.ExtensionPoint;

public interface Page extends ExtensionPoint {

	String getUri();

	Document render() throws IOException;
}
