/*
 * Base for the certificate setup wizard's sections, binding each one to the "certificateSetup"
 * wizard at a given weight.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.wizards.DefaultWizardSection;
import com.elvevik.api.ui.wizards.Wizard;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public abstract class CertificateSetupSection extends DefaultWizardSection {

	public CertificateSetupSection(int weight) {
		super("certificateSetup", weight);
	}

	@Override
	protected void processSection(Document document, Element section, Page page) throws IOException {
		document.getElementById(getBundle());
	}
	
	/**
	 * Reads the name from the current wizard flow, which must be a CertificateSetupWizard or the
	 * cast throws.
	 */
	protected String getCertificateName() {
		return ((CertificateSetupWizard)Wizard.getCurrentState().getFlow()).getCertificateName();
	}

}
