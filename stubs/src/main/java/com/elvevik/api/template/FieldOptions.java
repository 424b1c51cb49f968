// Stand-in for the Elvevik host: the FieldOptions constants the certificates plugin names.
package com.elvevik.api.template;

public enum FieldOptions {
	SHOW_IN_WIZARD_SUMMARISE
}
