/*
 * Wraps an X509Certificate, turning its subject and issuer principals into X500NameEntity objects
 * by parsing their encoded form with Bouncy Castle's X500Name, and passing its validity dates
 * straight through.
 */
package com.elvevik.plugins.certificates;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;

public class ParsedCertificate {

	private final X509Certificate certificate;

	public ParsedCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public X500NameEntity getSubjectName() {
		// Each call parses the encoding again and returns a new entity.
		return new X500NameEntity(X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()));
	}

	public X500NameEntity getIssuerName() {
		return new X500NameEntity(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()));
	}

	public Date getNotBefore() {
		return certificate.getNotBefore();
	}

	public Date getNotAfter() {
		return certificate.getNotAfter();
	}
}
