/*
 * Drives the certificate setup wizard through four actions with a mock request whose server name
 * is host.example. It checks what each section renders, what the review shows, and which
 * certificate ends up under the default alias. Sections are reached by index: zero shows the
 * current certificate, one takes the action and two takes its details, so choose must run before
 * section two is used.
 */
package com.elvevik.plugins.certificates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvevik.api.app.App;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.UriRedirect;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.plugins.certificates.setup.CertificateImportAction;
import com.elvevik.plugins.certificates.setup.CertificateSetupAction;
import com.elvevik.plugins.certificates.setup.CertificateSetupAction.Action;
import com.elvevik.plugins.certificates.setup.CertificateSetupComplete;
import com.elvevik.plugins.certificates.setup.CertificateSetupWizard;
import com.elvevik.plugins.certificates.setup.CertificateUploadAction;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class CertificateSetupWizardTest extends PluginTest {

	/**
	 * Its server name is expected both as the common name placeholder and as the CSR's common name
	 * when the form leaves that field blank.
	 */
	private final MockHttpServletRequest request = new MockHttpServletRequest();
	private CertificateSetupWizard wizard;
	private CertificateSetupComplete complete;

	@BeforeEach
	void serve() {
		request.setServerName("host.example");
		Request.set(request);
		wizard = App.bean(CertificateSetupWizard.class);
		complete = App.bean(CertificateSetupComplete.class);
	}

	private WizardState choose(Action action) {
		var state = wizard.getState(request);
		var choice = new CertificateSetupAction();
		choice.setAction(action);
		// Saving the choice into section one of a fresh state decides what section two asks for.
		state.getSections().get(1).validateAndSave(choice, state);
		return state;
	}

	private static String commonName() {
		return App.bean(CertificateService.class).systemCertificate("default").getSubjectName().getCommonName();
	}

	@Test
	void startSectionShowsTheCurrentCertificate() throws Exception {
		var state = wizard.getState(request);
		var page = state.getSections().get(0).render(state);
		// With an empty keystore, the certificate shown is the CN=localhost one that
		// systemCertificate creates for a missing alias.
		assertEquals("localhost", page.getElementById("subjectName.commonName").text());
		assertFalse(page.getElementById("notAfter").text().isEmpty());
	}

	@Test
	void refusedOutsideTheSystemTenant() {
		App.bean(TenantService.class).setSystemTenant(false);
		assertThrows(IllegalStateException.class, () -> wizard.getState(request));
	}

	@Test
	void generateCsr() throws Exception {
		// Before finishing, the completion page redirects back to the wizard.
		assertEquals("/app/ui/wizard/certificateSetup", assertThrows(UriRedirect.class, complete::render).getMessage());
		var state = choose(Action.GENERATE_CSR);
		var section = state.getSections().get(2);
		assertEquals("host.example", section.render(state).getElementById("commonName").attr("placeholder"));
		// The common name is left blank here; the CSR checked below expects host.example in its
		// place.
		var subject = subject("");
		subject.setSanString("DNS:a.example IP:127.0.0.1");
		section.validateAndSave(subject, state);
		assertTrue(wizard.review(state).text().contains("DNS:a.example, IP:127.0.0.1"));
		wizard.finish(state);

		var page = complete.render();
		// A CSR result shows the request text and no installed certificate.
		assertNull(page.getElementById("installedCert"));
		var csr = csr(page.getElementById("csrText").val());
		assertEquals(new X500Name("C=NO,ST=Oslo,L=Oslo,O=Elvevik,OU=IT,CN=host.example"), csr.getSubject());
		// The single requested extension is the SANs.
		assertEquals(1, csr.getRequestedExtensions().getExtensionOIDs().length);
		// A second render redirects home, so the completion page is shown once, and the next state
		// starts unfinished.
		assertEquals("/", assertThrows(UriRedirect.class, complete::render).getMessage());
		assertFalse(wizard.getState(request).isFinished());
	}

	@Test
	void generateSelfSigned() throws Exception {
		var other = new MockHttpServletRequest();
		// A state opened first for a request naming another certificate must not change where this
		// flow installs, since commonName reads the default alias.
		other.setParameter("certificateName", "other");
		Request.set(other);
		wizard.getState(other);
		Request.set(request);
		var state = choose(Action.GENERATE_SELF_SIGNED);
		state.getSections().get(2).validateAndSave(subject("self.example"), state);
		wizard.finish(state);
		var page = complete.render();
		assertNotNull(page.getElementById("installedCert"));
		assertNull(page.getElementById("csrRow"));
		assertEquals("self.example", commonName());
	}

	@Test
	void importCertificate() throws Exception {
		// generateSelfSigned stores the key under default, and the CA certificate is issued for
		// the CSR's public key, so install's key match passes.
		var csr = csr(App.bean(CertificateService.class).generateSelfSigned("default", subject("signed.example")).getCsr());
		var state = choose(Action.IMPORT_CERTIFICATE);
		var files = new CertificateUploadAction();
		files.setCertificate(upload("signed.pem", certificate("signed.example", csr.getPublicKey(), 90)));
		files.setCaBundle(upload("ca.pem", ca));
		state.getSections().get(2).validateAndSave(files, state);
		assertTrue(wizard.review(state).text().contains("signed.pem"));
		wizard.finish(state);
		// The issuer shows that the CA-issued certificate replaced the self-signed one.
		assertEquals("Test CA", App.bean(CertificateService.class).systemCertificate("default").getIssuerName().getCommonName());
	}

	@Test
	void importKey() throws Exception {
		var keys = keys();
		var state = choose(Action.IMPORT_KEY);
		var files = new CertificateImportAction();
		files.setPassphrase("secret123");
		files.setCertificate(upload("imported.pem", certificate("imported.example", keys.getPublic(), 90)));
		files.setCaBundle(upload("ca.pem", ca));
		// Without a private key the section refuses to save.
		assertThrows(IllegalArgumentException.class, () -> state.getSections().get(2).validateAndSave(files, state));
		files.setPrivateKey(upload("key.pem", encrypted(keys.getPrivate(), "secret123")));
		state.getSections().get(2).validateAndSave(files, state);
		var review = wizard.review(state).text();
		// The review masks the passphrase, showing only its first three characters.
		assertTrue(review.contains("sec******"));
		assertFalse(review.contains("secret123"));
		wizard.finish(state);
		assertEquals("imported.example", commonName());
	}
}
