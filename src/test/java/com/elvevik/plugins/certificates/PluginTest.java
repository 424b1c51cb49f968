/*
 * Shared base for the plugin tests: it starts the plugin once per test class and makes a test CA,
 * then gives each test an empty keystore path and the system tenant. The static helpers build RSA
 * keys, certificates issued by that CA, encrypted keys and PEM bytes in the shapes the service and
 * wizard read.
 */
package com.elvevik.plugins.certificates;

import com.elvevik.api.app.App;
import com.elvevik.api.files.FileAttachment;
import com.elvevik.api.files.FileAttachmentService;
import com.elvevik.api.tenant.TenantService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.pf4j.DefaultPluginDescriptor;
import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginWrapper;

abstract class PluginTest {

	static KeyPair caKeys;
	static X509Certificate ca;

	@BeforeAll
	static void startPlugin() throws Exception {
		// Starting the plugin must come before any App.bean call in the tests.
		new CertificateManagerPlugin(new PluginWrapper(new DefaultPluginManager(), new DefaultPluginDescriptor(), null, 
				PluginTest.class.getClassLoader())).start();
		// caKeys must exist before the first certificate call, which signs with them. The CA
		// certificate is self-issued, with 3650 days ahead.
		caKeys = keys();
		ca = certificate("Test CA", caKeys.getPublic(), 3650);
	}

	@BeforeEach
	void newKeystore(@TempDir Path folder) {
		// A new @TempDir per test means every test starts with no keystore file, and path() in the
		// service picks up the new property on its next call.
		System.setProperty("certificates.keystore", folder.resolve("keystore.p12").toString());
		App.bean(TenantService.class).setSystemTenant(true);
	}

	static KeyPair keys() throws Exception {
		var generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	static X509Certificate certificate(String commonName, PublicKey key, long days) throws Exception {
		Instant now = Instant.now();
		// The issuer is always CN=Test CA, signed with caKeys, whatever the subject. notBefore
		// lies 400 days back and notAfter lies the given number of days ahead, so -2 gives a
		// certificate that expired two days ago.
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"), 
				BigInteger.valueOf(now.toEpochMilli()), Date.from(now.minus(400, ChronoUnit.DAYS)), Date.from(now.plus(days, ChronoUnit.DAYS)), 
				new X500Name("CN=" + commonName), key).build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
	}

	static Object encrypted(PrivateKey key, String passphrase) throws Exception {
		// Uses AES-256-CBC PKCS#8 encryption. Written by pem(), this becomes an ENCRYPTED PRIVATE
		// KEY block, which importPEM reads back as PKCS8EncryptedPrivateKeyInfo.
		return new JcaPKCS8Generator(key, new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC)
				.setProvider(new BouncyCastleProvider()).setPassword(passphrase.toCharArray()).build());
	}

	static byte[] pem(Object object) throws IOException {
		var pem = new StringWriter();
		try(var writer = new JcaPEMWriter(pem)) {
			writer.writeObject(object);
		}
		return pem.toString().getBytes(StandardCharsets.US_ASCII);
	}

	static InputStream stream(Object object) throws IOException {
		return new ByteArrayInputStream(pem(object));
	}

	static FileAttachment upload(String filename, Object object) throws IOException {
		return App.bean(FileAttachmentService.class).upload(filename, pem(object));
	}

	static JcaPKCS10CertificationRequest csr(String pem) throws IOException {
		// Only the first PEM object is read, and it must be a CSR or the cast throws.
		return new JcaPKCS10CertificationRequest((PKCS10CertificationRequest)new PEMParser(new StringReader(pem)).readObject());
	}

	static X500NameEntity subject(String commonName) {
		// These fields give the subject C=NO,ST=Oslo,L=Oslo,O=Elvevik,OU=IT,CN=commonName that the
		// tests compare against.
		var subject = new X500NameEntity();
		subject.setCommonName(commonName);
		subject.setOrganizationalUnit("IT");
		subject.setOrganization("Elvevik");
		subject.setLocality("Oslo");
		subject.setState("Oslo");
		subject.setCountry("NO");
		return subject;
	}
}
