/*
 * Wizard section that renders the form for picking a certificate setup action and, once that pick
 * is validated and saved, adds the follow-up section the action needs to the wizard state.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.app.App;
import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.wizards.WizardState;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;

public class CertificateSetupActionSection extends CertificateSetupSection {

	@Autowired
	private App applicationService;

	public CertificateSetupActionSection() {
		super(100);
	}

	@Override
	protected void processSection(Document document, Element section, Page page) throws IOException {
		renderObjectSection(document, CertificateSetupAction.RESOURCE_KEY);
	}

	@Override
	public void validateAndSave(UUIDEntity object, WizardState state) {
		// Inherited validation and saving run first; if they throw, no follow-up section is added.
		super.validateAndSave(object, state);
		// The object must be a CertificateSetupAction; the section built here with new is
		// autowired before being added.
		state.addSections(this, applicationService.autowire(switch(((CertificateSetupAction)object).getAction()) {
		case GENERATE_CSR -> new CertificateSubjectNameSection(true);
		case GENERATE_SELF_SIGNED -> new CertificateSubjectNameSection(false);
		case IMPORT_CERTIFICATE -> new CertificateUploadSection();
		case IMPORT_KEY -> new CertificateImportSection();
		}));
	}
}
