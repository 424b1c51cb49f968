/*
 * Declares the form entity for the certificate upload step. It holds two file attachments, the
 * certificate and its CA bundle, and both are declared required and shown in the wizard summary.
 * The ObjectDefinition registers it under RESOURCE_KEY with the setup wizard's bundle.
 * CertificateUploadSection renders the form by that key and later reads both attachments from the
 * wizard state.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.files.FileAttachment;
import com.elvevik.api.template.FieldOptions;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.ValidationType;
import com.elvevik.api.template.Validator;
import com.elvevik.api.ui.wizards.WizardUUIDEntity;

@ObjectDefinition(
		resourceKey = CertificateUploadAction.RESOURCE_KEY,
		bundle = CertificateSetupWizard.RESOURCE_KEY,
		scope = ObjectScope.GLOBAL,
		type = ObjectType.OBJECT)
public class CertificateUploadAction extends WizardUUIDEntity {

	private static final long serialVersionUID = 4247188294959698257L;

	/**
	 * This field is required and is listed in the wizard summary. CertificateUploadSection reads
	 * its filename and its UUID.
	 */
	@ObjectField(
			type = FieldType.ATTACHMENT, 
			options = FieldOptions.SHOW_IN_WIZARD_SUMMARISE)
	@Validator(type = ValidationType.REQUIRED)
	private FileAttachment certificate;

	/**
	 * The CA bundle is required just like the certificate, and its stored content is passed to the
	 * import in finish.
	 */
	@ObjectField(
			type = FieldType.ATTACHMENT, 
			options = FieldOptions.SHOW_IN_WIZARD_SUMMARISE)
	@Validator(type = ValidationType.REQUIRED)
	private FileAttachment caBundle;



	/**
	 * The annotation, getResourceKey and CertificateUploadSection's form rendering all use this
	 * one constant, so the three stay in step.
	 */
	public static final String RESOURCE_KEY = "certificateUploadAction";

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

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
}
