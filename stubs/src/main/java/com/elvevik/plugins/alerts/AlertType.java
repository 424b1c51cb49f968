// Stand-in for the Elvevik host: the AlertType constants the certificates plugin names.
package com.elvevik.plugins.alerts;

public enum AlertType {
	SETUP, WARNING, ERROR
}
