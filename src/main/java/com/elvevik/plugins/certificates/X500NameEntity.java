/*
 * Holds the subject fields of an X.500 name as a global wizard object in the certificateSetup
 * bundle, plus a free-text list of subject alternative names. It can be filled from a Bouncy
 * Castle X500Name, taking the first value of each attribute. getSan turns the text list into SAN
 * objects.
 */
package com.elvevik.plugins.certificates;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;
import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.ValidationType;
import com.elvevik.api.template.Validator;
import com.elvevik.api.x509.SANType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

@ObjectDefinition(
	resourceKey = X500NameEntity.RESOURCE_KEY,
	scope = ObjectScope.GLOBAL,
	type = ObjectType.OBJECT,
	bundle = "certificateSetup"
)
public class X500NameEntity extends UUIDEntity {

	public static final String RESOURCE_KEY = "x500Name";

	private static final String VIEW_EXTENSIONS = "extensions";
	
	@ObjectField(type = FieldType.TEXT)
	private String commonName;

	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	private String organizationalUnit;

	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	private String organization;

	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	private String locality;

	@ObjectField(type = FieldType.TEXT)
	@Validator(type = ValidationType.REQUIRED)
	private String state;

	@ObjectField(type = FieldType.COUNTRY)
	@Validator(type = ValidationType.REQUIRED)
	private String country;

	/**
	 * Shown in a separate "extensions" view as whitespace-separated entries such as
	 * "DNS:host.example". It starts empty so getSan returns an empty list on a new object.
	 */
	@ObjectField(type = FieldType.TEXT_AREA, defaultValue = "", view = VIEW_EXTENSIONS)
	private String sanString = "";
	
	public X500NameEntity() {
	
	}
	
	/**
	 * Attributes missing from the name become null. sanString stays empty, since only the six
	 * subject attributes are read.
	 */
	public X500NameEntity(X500Name x500Name) {
		setCommonName(rdnVal(x500Name.getRDNs(BCStyle.CN)).orElse(null));
		setCountry(rdnVal(x500Name.getRDNs(BCStyle.C)).orElse(null));
		setLocality(rdnVal(x500Name.getRDNs(BCStyle.L)).orElse(null));
		setOrganization(rdnVal(x500Name.getRDNs(BCStyle.O)).orElse(null));
		setOrganizationalUnit(rdnVal(x500Name.getRDNs(BCStyle.OU)).orElse(null));
		setState(rdnVal(x500Name.getRDNs(BCStyle.ST)).orElse(null));
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getCommonName() {
		return commonName;
	}

	/**
	 * Splits on runs of whitespace and drops empty pieces, such as the one a leading space
	 * produces. A piece with a colon takes its upper-cased prefix as the type and the text up to
	 * any next colon as the value, so "dns:host.example" gives SAN(DNS, host.example). A piece
	 * with no colon is a DNS entry. An unknown type makes valueOf throw IllegalArgumentException.
	 */
	public Collection<SAN> getSan() {
		return Arrays.asList(getSanString().split("\\s+")).stream().filter(s -> !s.equals("")).map(s -> {
			var spl = s.split(":");
			if(spl.length > 1) {
				return new SAN(SANType.valueOf(spl[0].toUpperCase()), spl[1]); 
			} else {
				return new SAN(SANType.DNS, spl[0]);
			}
		}).toList();
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getSanString() {
		return sanString;
	}

	public void setSanString(String sanString) {
		this.sanString = sanString;
	}

	public String getOrganizationalUnit() {
		return organizationalUnit;
	}

	public void setOrganizationalUnit(String organizationalUnit) {
		this.organizationalUnit = organizationalUnit;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Returns the first RDN's first value as text via IETFUtils, or empty when no RDN is passed;
	 * the loop returns on its first pass.
	 */
	static Optional<String> rdnVal(RDN... rdns) {
		for(var rdn : rdns) {
			return Optional.of(IETFUtils.valueToString(rdn.getFirst().getValue()));
		}
		return Optional.empty();
	}

}
