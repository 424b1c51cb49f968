/*
 * Key algorithm and size choices, each name giving algorithm and bit length.
 */
package com.elvevik.plugins.certificates;

public enum CertificateType {
	RSA_4096,
	RSA_2048,
	RSA_1024,
	DSA_1024,
	ECDSA_256,
	ECDSA_384,
	ECDSA_521,
}
