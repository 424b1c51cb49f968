/*
 * Contract for reading and replacing system certificates by alias. It can look one up, generate a
 * self-signed one from an X.500 name, or import a key and certificate from PEM or other streams.
 * The monitor and the default check both read the "default" alias.
 */
package com.elvevik.plugins.certificates;

import com.elvevik.api.x509.FileFormatException;
import com.elvevik.api.x509.InvalidPassphraseException;
import com.elvevik.api.x509.MismatchedCertificateException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public interface CertificateService {

	public static final String RESOURCE_KEY = "certificate";

	ParsedCertificate systemCertificate(String alias);

	CSREntity generateSelfSigned(String alias, X500NameEntity name) 
			throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException, MismatchedCertificateException;
	
	void importPEM(String alias, InputStream pemData, String passphrase, InputStream certificate, InputStream caBundle) 
			throws CertificateException, InvalidPassphraseException, FileFormatException, IOException, KeyStoreException, NoSuchAlgorithmException, MismatchedCertificateException;
	
	void importCertificate(String alias, InputStream keyCert, InputStream certificate) 
			throws CertificateException, InvalidPassphraseException, FileFormatException, IOException, KeyStoreException, NoSuchAlgorithmException, MismatchedCertificateException, UnrecoverableKeyException, NoSuchProviderException;

	/**
	 * True only when the "default" certificate's subject common name equals "localhost" exactly,
	 * case-sensitive. The monitor uses this to show a setup alert instead of expiry alerts.
	 */
	default boolean isDefaultCertificate() {
		return systemCertificate("default").getSubjectName().getCommonName().equals("localhost");
	}
}
