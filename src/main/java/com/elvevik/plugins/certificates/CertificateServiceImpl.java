/*
 * Keeps private keys and their certificate chains in one PKCS#12 file and fills an alias in four
 * ways: a self-signed localhost certificate on first read, a new RSA key with a self-signed
 * certificate and a PEM CSR, an imported PEM key with its certificates, or a CA-issued certificate
 * for the key already stored. Each public method loads the file afresh, and every change goes back
 * through store, which rewrites the whole keystore. Imports pass through install, which checks the
 * certificate against the key before anything is written.
 */
package com.elvevik.plugins.certificates;

import com.elvevik.api.x509.FileFormatException;
import com.elvevik.api.x509.InvalidPassphraseException;
import com.elvevik.api.x509.MismatchedCertificateException;
import com.elvevik.api.x509.SANType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.springframework.stereotype.Service;

@Service
public class CertificateServiceImpl implements CertificateService {

	/**
	 * Read once at class load, so changing certificates.password later has no effect, unlike the
	 * file location, which path() reads on every call. The same password guards both the file and
	 * each key entry.
	 */
	private static final char[] PASSWORD = System.getProperty("certificates.password", "changeit").toCharArray();

	private static final Provider PROVIDER = new BouncyCastleProvider();

	@Override
	public ParsedCertificate systemCertificate(String alias) {
		try {
			KeyStore keystore = load();
			// A missing alias is created on first read with a new RSA key and a one-year
			// self-signed CN=localhost certificate. This also creates the keystore file if there
			// was none.
			if(!keystore.containsAlias(alias)) {
				generate(keystore, alias, new X500Name("CN=localhost"), null);
			}
			return new ParsedCertificate((X509Certificate)keystore.getCertificate(alias));
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public CSREntity generateSelfSigned(String alias, X500NameEntity name) 
			throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {
		// Blank fields are skipped and the rest keep the order C, ST, L, O, OU, CN, so the tests'
		// subject prints as C=NO,ST=Oslo,L=Oslo,O=Elvevik,OU=IT,CN=csr.example.
		var builder = new X500NameBuilder();
		addRDN(builder, BCStyle.C, name.getCountry());
		addRDN(builder, BCStyle.ST, name.getState());
		addRDN(builder, BCStyle.L, name.getLocality());
		addRDN(builder, BCStyle.O, name.getOrganization());
		addRDN(builder, BCStyle.OU, name.getOrganizationalUnit());
		addRDN(builder, BCStyle.CN, name.getCommonName());
		X500Name subject = builder.build();
		// SANs of type IP become iPAddress names and every other type a dNSName. An empty list
		// gives null, which generate and the CSR code below both read as no SAN extension.
		GeneralNames sans = name.getSan().isEmpty() ? null : new GeneralNames(name.getSan().stream().map(san -> 
				new GeneralName(san.getType() == SANType.IP ? GeneralName.iPAddress : GeneralName.dNSName, san.getValue())).toArray(GeneralName[]::new));
		
		// The alias is overwritten first with the new key and its self-signed certificate, so
		// importCertificate can later find this key when the CA-signed certificate comes back.
		KeyPair keys = generate(load(), alias, subject, sans);
		
		var request = new JcaPKCS10CertificationRequestBuilder(subject, keys.getPublic());
		if(sans != null) {
			request.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, 
					new Extensions(new Extension(Extension.subjectAlternativeName, false, sans.getEncoded())));
		}
		var pem = new StringWriter();
		try(var writer = new JcaPEMWriter(pem)) {
			writer.writeObject(request.build(signer(keys.getPrivate())));
		}
		var csr = new CSREntity();
		csr.setCsr(pem.toString());
		return csr;
	}

	@Override
	public void importPEM(String alias, InputStream pemData, String passphrase, InputStream certificate, InputStream caBundle) 
			throws CertificateException, InvalidPassphraseException, FileFormatException, IOException, KeyStoreException, NoSuchAlgorithmException, MismatchedCertificateException {
		// Only the first PEM object is read. Input with no PEM block gives null and ends in the
		// FileFormatException below.
		Object pem = new PEMParser(new InputStreamReader(pemData, StandardCharsets.US_ASCII)).readObject();
		char[] password = StringUtils.defaultString(passphrase).toCharArray();
		try {
			if(pem instanceof PEMEncryptedKeyPair encrypted) {
				pem = encrypted.decryptKeyPair(new JcePEMDecryptorProviderBuilder().setProvider(PROVIDER).build(password));
			} else if(pem instanceof PKCS8EncryptedPrivateKeyInfo encrypted) {
				pem = encrypted.decryptPrivateKeyInfo(new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(PROVIDER).build(password));
			}
		} catch(IOException | OperatorCreationException | PKCSException e) {
			throw new InvalidPassphraseException("The passphrase does not decrypt the private key");
		}
		// A traditional key such as an RSA PRIVATE KEY block arrives as a pair, and only its
		// private part is kept.
		if(pem instanceof PEMKeyPair pair) {
			pem = pair.getPrivateKeyInfo();
		}
		// Anything else, such as a lone certificate, is refused before the keystore is loaded.
		if(!(pem instanceof PrivateKeyInfo info)) {
			throw new FileFormatException("The file is not a PEM encoded private key");
		}
		install(load(), alias, new JcaPEMKeyConverter().getPrivateKey(info), certificate, caBundle);
	}

	@Override
	public void importCertificate(String alias, InputStream keyCert, InputStream certificate) 
			throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, MismatchedCertificateException, UnrecoverableKeyException {
		KeyStore keystore = load();
		// keyCert becomes install's certificate and certificate becomes its CA bundle. The key is
		// the one stored earlier under this alias, recovered with the keystore password.
		install(keystore, alias, (PrivateKey)keystore.getKey(alias, PASSWORD), keyCert, certificate);
	}

	private void install(KeyStore keystore, String alias, PrivateKey key, InputStream certificate, InputStream caBundle) 
			throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, MismatchedCertificateException {
		var factory = CertificateFactory.getInstance("X.509");
		// The chain puts the certificate stream first and then the CA bundle, so entry zero must
		// be the certificate for the key.
		List<Certificate> chain = new ArrayList<>(factory.generateCertificates(certificate));
		chain.addAll(factory.generateCertificates(caBundle));
		if(chain.isEmpty() || !matches(key, chain.get(0).getPublicKey())) {
			throw new MismatchedCertificateException("The certificate does not match the private key");
		}
		// Reached only after the check, so a refused import leaves the alias and the file
		// unchanged.
		store(keystore, alias, key, chain.toArray(Certificate[]::new));
	}

	private KeyPair generate(KeyStore keystore, String alias, X500Name subject, GeneralNames sans) 
			throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {
		var generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		Instant now = Instant.now();
		// Issuer equals subject, which makes the certificate self-signed. The serial is the
		// current time in epoch milliseconds, and validity runs 365 days from now.
		var builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now.toEpochMilli()), 
				Date.from(now), Date.from(now.plus(365, ChronoUnit.DAYS)), subject, keys.getPublic());
		if(sans != null) {
			builder.addExtension(Extension.subjectAlternativeName, false, sans);
		}
		store(keystore, alias, keys.getPrivate(), new JcaX509CertificateConverter().getCertificate(builder.build(signer(keys.getPrivate()))));
		return keys;
	}

	private void store(KeyStore keystore, String alias, PrivateKey key, Certificate... chain) 
			throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {
		// setKeyEntry replaces any entry already under the alias, and then the whole in-memory
		// keystore is written over the file.
		keystore.setKeyEntry(alias, key, PASSWORD, chain);
		try(OutputStream out = Files.newOutputStream(path())) {
			keystore.store(out, PASSWORD);
		}
	}

	private KeyStore load() throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		// A missing file is not an error: load(null) starts an empty keystore, and the file
		// appears when store first writes.
		if(Files.exists(path())) {
			try(InputStream in = Files.newInputStream(path())) {
				keystore.load(in, PASSWORD);
			}
		} else {
			keystore.load(null, PASSWORD);
		}
		return keystore;
	}

	private static Path path() {
		// Read on every call, so a new certificates.keystore value applies from the next
		// operation.
		return Path.of(System.getProperty("certificates.keystore", "certificates.p12"));
	}

	private static void addRDN(X500NameBuilder builder, ASN1ObjectIdentifier type, String value) {
		if(StringUtils.isNotBlank(value)) {
			builder.addRDN(type, value);
		}
	}

	private static ContentSigner signer(PrivateKey key) {
		try {
			return new JcaContentSignerBuilder("SHA256withRSA").build(key);
		} catch (OperatorCreationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * True only if a signature over the public key's encoding, made with the private key, verifies
	 * with the public key. EC maps to SHA256withECDSA. A missing signature algorithm, or keys of
	 * different types, throw and count as a mismatch.
	 */
	private static boolean matches(PrivateKey key, PublicKey publicKey) {
		try {
			var signature = Signature.getInstance("SHA256with" + (key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm()));
			signature.initSign(key);
			signature.update(publicKey.getEncoded());
			byte[] signed = signature.sign();
			signature.initVerify(publicKey);
			signature.update(publicKey.getEncoded());
			return signature.verify(signed);
		} catch (GeneralSecurityException e) {
			return false;
		}
	}
}
