/*
 * Holds the wizard form data for importing a PEM certificate: the uploaded private key, an
 * optional passphrase, the certificate and the CA bundle. The field annotations declare each value
 * as a wizard field shown in the summary. The three attachments carry a REQUIRED validator and the
 * passphrase does not. CertificateImportSection reads this object from the wizard state to build
 * the review page and to run the import.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.files.FileAttachment;
import com.elvevik.api.template.FieldOptions;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.ObjectTemplateCapability;
import com.elvevik.api.template.ValidationType;
import com.elvevik.api.template.Validator;
import com.elvevik.api.ui.wizards.WizardUUIDEntity;

/**
 * The resource key points at RESOURCE_KEY, so this declaration, getResourceKey and the section's
 * form rendering all use one value.
 */
@ObjectDefinition(
	resourceKey = CertificateImportAction.RESOURCE_KEY,
	bundle = "certificateSetup",
	scope = ObjectScope.GLOBAL,
	type = ObjectType.OBJECT,
	capabilities = { ObjectTemplateCapability.BASIC_OBJECT_POST }
)
public class CertificateImportAction extends WizardUUIDEntity {

	private static final long serialVersionUID = -4010321732203435166L;
	
	// CertificateImportSection also renders its form by this key, so changing it here changes
	// both.
	public static final String RESOURCE_KEY = "certificateImportAction";
	
	@ObjectField(type = FieldType.ATTACHMENT, options = { FieldOptions.SHOW_IN_WIZARD_SUMMARISE })
	@Validator(type = ValidationType.REQUIRED)
	private FileAttachment privateKey;
	
	// Unlike the three attachments, this has no REQUIRED validator, and the import passes it
	// through as it is.
	@ObjectField(type = FieldType.TEXT, options = { FieldOptions.SHOW_IN_WIZARD_SUMMARISE })
	String passphrase;

	@ObjectField(type = FieldType.ATTACHMENT, options = { FieldOptions.SHOW_IN_WIZARD_SUMMARISE })
	@Validator(type = ValidationType.REQUIRED)
	private FileAttachment certificate;

	@ObjectField(type = FieldType.ATTACHMENT, options = { FieldOptions.SHOW_IN_WIZARD_SUMMARISE })
	@Validator(type = ValidationType.REQUIRED)
	private FileAttachment caBundle;
	
	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

	public FileAttachment getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(FileAttachment privateKey) {
		this.privateKey = privateKey;
	}

	public FileAttachment getCertificate() {
		return certificate;
	}

	public void setCertificate(FileAttachment certificate) {
		this.certificate = certificate;
	}

	public FileAttachment getCaBundle() {
		return caBundle;
	}

	public void setCaBundle(FileAttachment caBundle) {
		this.caBundle = caBundle;
	}


	// Returns the same constant the class annotation declares, which keeps the two in step.
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
}
