// Stand-in for the Elvevik host: the ValidationType constants the certificates plugin names.
package com.elvevik.api.template;

public enum ValidationType {
	REQUIRED
}
