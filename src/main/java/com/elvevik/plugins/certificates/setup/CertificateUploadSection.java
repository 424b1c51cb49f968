/*
 * Drives the wizard step that imports an uploaded certificate with its CA bundle. processSection
 * renders the form declared by CertificateUploadAction. processReview lists the two uploaded
 * filenames. finish reads the CertificateUploadAction from the WizardState, fetches each
 * attachment's stored content by UUID, and passes both to CertificateService.importCertificate
 * under the section's certificate name. Import failures come back as an unchecked
 * IllegalStateException.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.files.FileAttachmentService;
import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.api.x509.FileFormatException;
import com.elvevik.api.x509.InvalidPassphraseException;
import com.elvevik.api.x509.MismatchedCertificateException;
import com.elvevik.plugins.certificates.CertificateService;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;

public class CertificateUploadSection extends CertificateSetupSection {

	@Autowired
	private CertificateService certificateService;
	
	@Autowired
	private FileAttachmentService fileService; 

	public CertificateUploadSection() {
		super(400);
	}

	@Override
	protected void processSection(Document document, Element element, Page page) throws IOException {
		// Only the resource key chooses what is rendered. The form fields come from the
		// annotations on CertificateUploadAction.
		renderObjectSection(document, CertificateUploadAction.RESOURCE_KEY);
	}

	@Override
	public void processReview(Document document, WizardState state) {
		// Both attachments are read without null checks, which matches the REQUIRED validators
		// declared on CertificateUploadAction.
		var fileImport = state.getObject(CertificateUploadAction.class);
		
		Element content = document.selectFirst("#wizardContent");
		content.appendChild(
				new Element("div").addClass("col-12 w-100 my-3").appendChild(
						new Element("p").attr("jad:bundle", getBundle()).attr("jad:i18n", "review.certificateImportSection.desc")
				).appendChild(
						createReviewRow("certificateFile.name", fileImport.getCertificate().getFilename())
				).appendChild(
						createReviewRow("caBundle.name", fileImport.getCaBundle().getFilename())
				)
		);
	}

	@Override
	public void finish(WizardState state) {

		var fileImport = state.getObject(CertificateUploadAction.class);
		
		try {
			// Each attachment's content is fetched through the file service by UUID. The
			// certificate comes first and the CA bundle second, in the order the import takes
			// them.
			certificateService.importCertificate(
					getCertificateName(),
					fileService.getAttachmentContent(fileImport.getCertificate().getUuid()), 
					fileService.getAttachmentContent(fileImport.getCaBundle().getUuid()));
			
		} catch (CertificateException | KeyStoreException | NoSuchAlgorithmException | InvalidPassphraseException | FileFormatException | IOException | MismatchedCertificateException | UnrecoverableKeyException | NoSuchProviderException e) {
			// The checked failures, including bad passphrase, unknown format, mismatched
			// certificate and unrecoverable key, all become an IllegalStateException that keeps
			// the message and cause.
			throw new IllegalStateException(e.getMessage(), e);
		}		
	}
	
}
