/*
 * Runs a setup wizard that shows the system certificate's details and leads to a certificate
 * action step, open only to the system tenant. onGenerateState checks the tenant and stores the
 * chosen certificate name in the wizard state. init and the start section then read that name back
 * to load the certificate. The start section fills the subject, issuer and validity fields of an
 * HTML template. One autowired action section follows, and a cached completion page ends the flow.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.app.App;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.setup.SetupSection;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.PageCache;
import com.elvevik.api.ui.menu.PageMenu;
import com.elvevik.api.ui.wizards.AbstractWizard;
import com.elvevik.api.ui.wizards.Wizard;
import com.elvevik.api.ui.wizards.WizardSection;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.plugins.certificates.CertificateService;
import com.elvevik.plugins.certificates.ParsedCertificate;
import com.elvevik.plugins.certificates.X500NameEntity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
@PageMenu(parent = "7dc19db3-0547-451f-8f7b-cf5c3e147c97", 
icon = "fa-diploma", 
weight = 500, withPermission = "system.read", path = "/app/ui/wizards/certificateSetup", 
bundle = "certificateSetup", 
i18n = "certificateSetup.name")
public class CertificateSetupWizard extends AbstractWizard {

	public static final String RESOURCE_KEY = "certificateSetup";
	
	@Autowired
	private PageCache pageCache; 

	@Autowired
	private CertificateService certificateService; 

	@Autowired
	private App applicationService;

	/**
	 * Fallback name, stored when the request has no non-blank certificateName parameter.
	 */
	String certificateName = "default";
	
	public CertificateSetupWizard() {
	}

	@Override
	public String getResourceKey() {
		return RESOURCE_KEY;
	}

	public String getCertificateName() {
		// Reads the name from the current wizard state, not from the field, so it reflects the
		// name chosen in onGenerateState.
		return (String) Wizard.getCurrentState().getStateObject("certificateName");
	}

	@Override
	public Page getCompletePage() throws FileNotFoundException {
		return pageCache.resolvePage(CertificateSetupComplete.class);
	}

	@Override
	protected Class<? extends WizardSection> getSectionClass() {
		return CertificateSetupSection.class;
	}

	@Override
	protected void onGenerateState(WizardState state) {
		
		// The tenant check runs before any state is written, so other tenants never get a wizard
		// state.
		if(!applicationService.getBean(TenantService.class).isSystemTenant()) {
			throw new IllegalStateException("Certificate wizard requires the system tenant!");
		}
		
		String certName = Request.get().getParameter("certificateName");
		// The default is written first and only replaced by a non-blank parameter; a parameter of
		// "   " is blank and leaves "default" in place.
		state.setStateObject("certificateName", certificateName);
		if(StringUtils.isNotBlank(certName))  {
			state.setStateObject("certificateName", certName);
		}
	}
	
	@Override
	protected void init(WizardState state) {
		// Depends on onGenerateState having already stored certificateName in this state.
		ParsedCertificate cert = certificateService.systemCertificate((String) state.getStateObject("certificateName"));
		state.setStateObject("certificateSubjectNameSection", cert.getSubjectName());
	}

	@Override
	protected WizardSection getStartSection() {
		return new SetupSection(RESOURCE_KEY,
				RESOURCE_KEY, 
				"/com/elvevik/plugins/certificates/setup/CertificateSetupStart.html",
				0) {

			
			@Override
			protected void processSection(Document document, Element element, Page page) throws IOException {
				ParsedCertificate cert = certificateService.systemCertificate(getCertificateName());
				// Elements are found by prefixed ids, so the template needs ids such as
				// "subjectName.commonName" and "issuerName.country".
				doName(cert.getSubjectName(), document.body(), "subjectName");
				doName(cert.getIssuerName(), document.body(), "issuerName");
				// A null date renders as an empty string. Dates use the JVM's default locale
				// date-time format.
				document.getElementById("notBefore").html(cert.getNotBefore() == null ? "" : DateFormat.getDateTimeInstance().format(cert.getNotBefore()));
				document.getElementById("notAfter").html(cert.getNotAfter() == null ? "" : DateFormat.getDateTimeInstance().format(cert.getNotAfter()));
			}
			
			private void doName(X500NameEntity name, Element element, String prefix) {
				// Absent name parts become empty strings through defaultString. Each prefixed id
				// must exist in the template, because jsoup's getElementById returns null for a
				// missing id.
				element.getElementById(prefix + ".commonName").html(StringUtils.defaultString(name.getCommonName()));
				element.getElementById(prefix + ".country").html(StringUtils.defaultString(name.getCountry()));
				element.getElementById(prefix + ".locality").html(StringUtils.defaultString(name.getLocality()));
				element.getElementById(prefix + ".organization").html(StringUtils.defaultString(name.getOrganization()));
				element.getElementById(prefix + ".organizationalUnit").html(StringUtils.defaultString(name.getOrganizationalUnit()));
				element.getElementById(prefix + ".state").html(StringUtils.defaultString(name.getState()));
			}
		};
	
	}

	@Override
	protected Collection<? extends WizardSection> getDefaultSections() {
		// Autowiring injects the action section's dependencies; it is the only section after the
		// start section.
		return Arrays.asList(
				applicationService.autowire(new CertificateSetupActionSection())
				);
	}
}
