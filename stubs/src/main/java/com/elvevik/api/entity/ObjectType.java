// Stand-in for the Elvevik host: the ObjectType constants the certificates plugin names.
package com.elvevik.api.entity;

public enum ObjectType {
	OBJECT
}
