// Stand-in for the Elvevik host: the SANType constants the certificates plugin names.
package com.elvevik.api.x509;

public enum SANType {
	DNS, IP
}
