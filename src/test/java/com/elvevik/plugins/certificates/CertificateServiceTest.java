/*
 * Runs the certificate service against a fresh keystore per test. It checks that the plugin's
 * beans start, that the monitor's alert follows the days left on the installed certificate, that a
 * CSR carries the subject and SANs, and that refused imports leave the stored certificate in
 * place.
 */
package com.elvevik.plugins.certificates;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvevik.api.app.App;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.x509.FileFormatException;
import com.elvevik.api.x509.InvalidPassphraseException;
import com.elvevik.api.x509.MismatchedCertificateException;
import com.elvevik.plugins.alerts.Alert;
import com.elvevik.plugins.alerts.AlertType;
import com.elvevik.plugins.certificates.setup.CertificateSetupComplete;
import com.elvevik.plugins.certificates.setup.CertificateSetupWizard;

import java.io.ByteArrayInputStream;
import java.util.Optional;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.junit.jupiter.api.Test;

class CertificateServiceTest extends PluginTest {

	@Test
	void startHoldsServiceMonitorWizardAndPage() {
		assertInstanceOf(CertificateServiceImpl.class, App.bean(CertificateService.class));
		assertNotNull(App.bean(CertificateMonitor.class));
		assertNotNull(App.bean(CertificateSetupWizard.class));
		assertNotNull(App.bean(CertificateSetupComplete.class));
	}

	@Test
	void alertFollowsTheCertificate() throws Exception {
		var monitor = App.bean(CertificateMonitor.class);
		// Before any import the monitor reports a setup alert.
		assertEquals(AlertType.SETUP, monitor.query().orElseThrow().getType());

		// Each alertFor call installs a new certificate under default in the same keystore,
		// replacing the one before. A value of -2 days gives a certificate that expired two days
		// ago.
		var expired = alertFor(-2);
		assertEquals(AlertType.ERROR, expired.getType());
		assertEquals("alert.certificateExpired", expired.getResourceKey());
		assertNull(expired.getAccessory());

		var soon = alertFor(5);
		assertEquals(AlertType.ERROR, soon.getType());
		// The certificate is created with five days left, yet the text expects 4, so this pins how
		// the monitor counts whole days.
		assertTrue(App.text(soon.getBundle(), soon.getResourceKey(), soon.getContentArguments()).startsWith("The server certificate expires in 4 days"));
		assertNotNull(soon.getAccessory().selectFirst(".bg-danger"));

		var expiring = alertFor(20);
		assertEquals(AlertType.WARNING, expiring.getType());
		assertNotNull(expiring.getAccessory().selectFirst(".bg-warning"));

		// Outside the system tenant there is no alert at all, and with 33 days left there is none
		// either.
		App.bean(TenantService.class).setSystemTenant(false);
		assertEquals(Optional.empty(), monitor.query());
		App.bean(TenantService.class).setSystemTenant(true);
		importExpiring(33);
		assertEquals(Optional.empty(), monitor.query());
	}

	private static Alert alertFor(long days) throws Exception {
		importExpiring(days);
		return App.bean(CertificateMonitor.class).query().orElseThrow();
	}

	private static void importExpiring(long days) throws Exception {
		var keys = keys();
		// The private key goes in unencrypted with a null passphrase, so importPEM takes the plain
		// key path. The CA bundle is the shared test CA.
		App.bean(CertificateService.class).importPEM("default", stream(keys.getPrivate()), null, 
				stream(certificate("test.example", keys.getPublic(), days)), stream(ca));
	}

	@Test
	void csrCarriesSubjectAndSans() throws Exception {
		var name = subject("csr.example");
		// b.example has no type prefix and is expected as a DNS name, with the order kept.
		name.setSanString("DNS:a.example IP:127.0.0.1 b.example");
		var csr = csr(App.bean(CertificateService.class).generateSelfSigned("default", name).getCsr());
		assertEquals(new X500Name("C=NO,ST=Oslo,L=Oslo,O=Elvevik,OU=IT,CN=csr.example"), csr.getSubject());
		assertArrayEquals(new GeneralName[] { new GeneralName(GeneralName.dNSName, "a.example"), 
				new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "b.example") }, 
				GeneralNames.fromExtensions(csr.getRequestedExtensions(), Extension.subjectAlternativeName).getNames());
	}

	@Test
	void importPEMRefusesWrongPassphraseNoPEMAndAnotherKey() throws Exception {
		var service = App.bean(CertificateService.class);
		var keys = keys();
		var certificate = certificate("import.example", keys.getPublic(), 90);
		// Each refusal comes from a different step of importPEM: decryption, the PEM type check,
		// and the key match in install.
		assertThrows(InvalidPassphraseException.class, () -> service.importPEM("default", 
				stream(encrypted(keys.getPrivate(), "secret")), "wrong", stream(certificate), stream(ca)));
		assertThrows(FileFormatException.class, () -> service.importPEM("default", 
				new ByteArrayInputStream("no key".getBytes()), null, stream(certificate), stream(ca)));
		assertThrows(MismatchedCertificateException.class, () -> service.importPEM("default", 
				stream(keys().getPrivate()), null, stream(certificate), stream(ca)));
		// All three fail before install stores anything, so the default certificate is still in
		// place.
		assertTrue(service.isDefaultCertificate());
	}

	@Test
	void importCertificateRefusesAnotherKey() throws Exception {
		var service = App.bean(CertificateService.class);
		service.generateSelfSigned("default", subject("signed.example"));
		// The certificate is for a fresh key, not the one generateSelfSigned stored, so
		// importCertificate must refuse it and keep the self-signed certificate.
		assertThrows(MismatchedCertificateException.class, () -> service.importCertificate("default", 
				stream(certificate("signed.example", keys().getPublic(), 90)), stream(ca)));
		assertEquals("signed.example", service.systemCertificate("default").getSubjectName().getCommonName());
	}
}
