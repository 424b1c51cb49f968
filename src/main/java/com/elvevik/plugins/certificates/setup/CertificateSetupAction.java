/*
 * Wizard object recording which certificate setup path the user picks. The choice is required and
 * defaults to generating a CSR, and the completion page switches on it.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.ValidationType;
import com.elvevik.api.template.Validator;
import com.elvevik.api.ui.wizards.WizardUUIDEntity;

@ObjectDefinition(
	resourceKey = CertificateSetupAction.RESOURCE_KEY,
	scope = ObjectScope.GLOBAL,
	type = ObjectType.OBJECT
)
public class CertificateSetupAction extends WizardUUIDEntity {

	private static final long serialVersionUID = -1985469611433553828L;
	
	public static final String RESOURCE_KEY = "certificateSetupAction";
	
	/**
	 * Only GENERATE_CSR makes the completion page show the request; every other choice shows the
	 * installed-certificate section.
	 */
	public static enum Action {
		GENERATE_CSR,
		IMPORT_CERTIFICATE,
		IMPORT_KEY,
		GENERATE_SELF_SIGNED
	}
	
	@ObjectField(defaultValue = "GENERATE_CSR", type = FieldType.ENUM)
	@Validator(type = ValidationType.REQUIRED)
	private Action action;

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
