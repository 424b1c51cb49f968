// Stand-in for the Elvevik host: Bootstrap markup.
package com.elvevik.utils;

import org.jsoup.nodes.Element;

public class BootstrapComponents {

	public static Element progressBar(int max, int value, String style) {
		return new Element("div").addClass("progress").appendChild(
				new Element("div").addClass("progress-bar bg-" + style).attr("style", "width: " + 100 * value / max + "%"));
	}
}
