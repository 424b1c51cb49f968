// Stand-in for the Elvevik host: the ObjectTemplateCapability constants the certificates plugin names.
package com.elvevik.api.template;

public enum ObjectTemplateCapability {
	BASIC_OBJECT_POST
}
