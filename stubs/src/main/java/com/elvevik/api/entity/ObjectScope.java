// Stand-in for the Elvevik host: the ObjectScope constants the certificates plugin names.
package com.elvevik.api.entity;

public enum ObjectScope {
	GLOBAL
}
