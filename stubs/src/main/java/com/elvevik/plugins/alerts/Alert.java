// Stand-in for the Elvevik host: an alert the host shows, its text from the named bundle.
package com.elvevik.plugins.alerts;

import org.jsoup.nodes.Element;

public class Alert {

	public enum Dismission {
		RESTART,
		NEVER
	}

	private AlertType type;
	private String bundle;
	private String resourceKey;
	private Object[] contentArguments = {};
	private Element accessory;

	public AlertType getType() {
		return type;
	}

	public String getBundle() {
		return bundle;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public Object[] getContentArguments() {
		return contentArguments;
	}

	public Element getAccessory() {
		return accessory;
	}

	public static class Builder {

		private final Alert alert = new Alert();

		public Builder bundle(String bundle) {
			alert.bundle = bundle;
			return this;
		}

		public Builder action(String resourceKey, String icon, Runnable action, String cssClass) {
			return this;
		}

		public Builder type(AlertType type) {
			alert.type = type;
			return this;
		}

		public Builder dismission(Dismission dismission) {
			return this;
		}

		public Builder resourceKey(String resourceKey) {
			alert.resourceKey = resourceKey;
			return this;
		}

		public Builder contentArguments(Object... contentArguments) {
			alert.contentArguments = contentArguments;
			return this;
		}

		public Builder accessory(Element accessory) {
			alert.accessory = accessory;
			return this;
		}

		public Alert build() {
			return alert;
		}
	}
}
