/*
 * A global object holding one text field, the certificate signing request, registered under the
 * "csr" resource key in the certificateSetup bundle. The setup-complete page reads it back from
 * wizard state to show the request.
 */
package com.elvevik.plugins.certificates;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;

@ObjectDefinition(
	resourceKey = CSREntity.RESOURCE_KEY,
	scope = ObjectScope.GLOBAL,
	type = ObjectType.OBJECT,
	bundle = "certificateSetup"
)
public class CSREntity extends UUIDEntity {

	public static final String RESOURCE_KEY = "csr";
	
	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}
	
	@ObjectField(type = FieldType.TEXT)
	private String csr;

	public String getCsr() {
		return csr;
	}

	public void setCsr(String csr) {
		this.csr = csr;
	}
	
	
}
