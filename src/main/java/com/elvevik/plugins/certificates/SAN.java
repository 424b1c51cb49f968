/*
 * A subject alternative name entry made of a type, DNS by default, and a value, both required.
 * Tables show it by type, and it displays as TYPE:value. X500NameEntity builds these from its
 * free-text list.
 */
package com.elvevik.plugins.certificates;

import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.repository.AbstractUUIDEntity;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.TableView;
import com.elvevik.api.template.ValidationType;
import com.elvevik.api.template.Validator;
import com.elvevik.api.x509.SANType;

@ObjectDefinition(
	resourceKey = SAN.RESOURCE_KEY,
	type = ObjectType.OBJECT,
	creatable = true,
	deletable = true
)
@TableView(
	defaultColumns =  {"type" }
)
public class SAN extends AbstractUUIDEntity {

	private static final long serialVersionUID = 5366839390640513498L;

	public static final String RESOURCE_KEY = "san";
	
	// The field initialiser and the form default both start at DNS.
	@ObjectField(type = FieldType.ENUM, defaultValue = "DNS")
	@Validator(type = ValidationType.REQUIRED)
	private SANType type = SANType.DNS;
	
	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	private String value;
	
	public SAN() {}
	
	public SAN(SANType type, String value) {
		setType(type);
		setValue(value);
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public SANType getType() {
		return type;
	}

	public void setType(SANType type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	// For example, type DNS with value host.example displays as "DNS:host.example", the same shape
	// X500NameEntity.getSan parses.
	@Override
	public String getDisplayName() {
		return String.format("%s:%s", type.name(), value);
	}
}
