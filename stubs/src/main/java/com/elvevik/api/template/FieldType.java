// Stand-in for the Elvevik host: the FieldType constants the certificates plugin names.
package com.elvevik.api.template;

public enum FieldType {
	TEXT, TEXT_AREA, ENUM, COUNTRY, ATTACHMENT
}
