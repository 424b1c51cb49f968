// Stand-in for the Elvevik host: a certificate import refused.
package com.elvevik.api.x509;

public class InvalidPassphraseException extends Exception {

	public InvalidPassphraseException(String message) {
		super(message);
	}
}
