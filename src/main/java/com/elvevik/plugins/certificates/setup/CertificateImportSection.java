/*
 * Runs the wizard section that collects, reviews and applies a PEM certificate import.
 * processSection renders the CertificateImportAction form by its resource key. processReview reads
 * the filled object back from WizardState and lists the file names and a masked passphrase. finish
 * loads each attachment's content by UUID and hands it, with the passphrase, to
 * CertificateService.importPEM.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.files.FileAttachmentService;
import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.api.x509.FileFormatException;
import com.elvevik.api.x509.InvalidPassphraseException;
import com.elvevik.api.x509.MismatchedCertificateException;
import com.elvevik.plugins.certificates.CertificateService;
import com.elvevik.utils.Utils;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CertificateImportSection extends CertificateSetupSection {

	private static final Logger LOG = LoggerFactory.getLogger(CertificateImportSection.class);
	
	@Autowired
	private CertificateService certificateService; 

	@Autowired
	private FileAttachmentService fileService;
	
	public CertificateImportSection() {
		super(400);
	}

	@Override
	protected void processSection(Document document, Element section, Page page) throws IOException {
		// Renders the fields declared on CertificateImportAction, looked up by its resource key.
		renderObjectSection(document, CertificateImportAction.RESOURCE_KEY);
	}

	@Override
	public void processReview(Document document, WizardState state) {
		
		// The attachments are dereferenced without null checks, so this relies on the REQUIRED
		// validators having been met.
		CertificateImportAction fileImport = state.getObject(CertificateImportAction.class);
		
		Element content = document.selectFirst("#wizardContent");
		// Jsoup's appendChild returns its receiver, so only the description and certificate row go
		// inside the new div. The private key, passphrase and CA bundle rows are appended directly
		// to wizardContent after it.
		content.appendChild(
				new Element("div").addClass("col-12 w-100 my-3").
					appendChild(new Element("p").
							attr("jad:bundle", getBundle()).
							attr("jad:i18n","review.certificateImportSection.desc")).
					appendChild(createReviewRow("certificateFile.name", fileImport.getCertificate().getFilename()))).
				appendChild(createReviewRow("privateKeyFile.name", fileImport.getPrivateKey().getFilename())).
				appendChild(createReviewRow("passphrase.name", Utils.maskingString(fileImport.getPassphrase(), 3,"*"))).
				appendChild(createReviewRow("caBundle.name", fileImport.getCaBundle().getFilename()));
			
	}

	@Override
	public void finish(WizardState state) {
		CertificateImportAction fileImport = state.getObject(CertificateImportAction.class);
		
		try {
			// Argument order is name, key bytes, passphrase, certificate bytes, CA bundle bytes.
			// Each attachment's content is fetched by its UUID.
			certificateService.importPEM(getCertificateName(), fileService.getAttachmentContent(fileImport.getPrivateKey().getUuid()),
					fileImport.getPassphrase(), fileService.getAttachmentContent(fileImport.getCertificate().getUuid()),
					fileService.getAttachmentContent(fileImport.getCaBundle().getUuid()));
		} catch (CertificateException | KeyStoreException | NoSuchAlgorithmException | InvalidPassphraseException
				| FileFormatException | IOException | MismatchedCertificateException e) {
			LOG.error("Failed to import.", e);
			// Every checked import or read failure becomes an unchecked exception that keeps the
			// original message and cause, after it has been logged.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

}
