// Stand-in for the Elvevik host: a certificate import refused.
package com.elvevik.api.x509;

public class FileFormatException extends Exception {

	public FileFormatException(String message) {
		super(message);
	}
}
