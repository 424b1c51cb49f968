// Stand-in for the Elvevik host: a certificate import refused.
package com.elvevik.api.x509;

public class MismatchedCertificateException extends Exception {

	public MismatchedCertificateException(String message) {
		super(message);
	}
}
