/*
 * Provides the wizard step that collects the X.500 subject name for a new certificate and, on
 * finish, creates a self-signed certificate from it. The step works through the X500NameEntity
 * kept in the WizardState. validateAndSave puts the request's server name into a blank common name
 * before the superclass saves it. afterProcess then blanks a common name that is "localhost" or
 * equal to the server name, so the field shows the server name only as a placeholder.
 * processReview and finish read the same entity back from the state.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.api.x509.MismatchedCertificateException;
import com.elvevik.plugins.certificates.CertificateService;
import com.elvevik.plugins.certificates.SAN;
import com.elvevik.plugins.certificates.X500NameEntity;
import com.elvevik.utils.ObjectUtils;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.time.Duration;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.factory.annotation.Autowired;

public class CertificateSubjectNameSection extends CertificateSetupSection {

	boolean csrRequired;
	
	@Autowired
	private CertificateService certificateService; 
	
	public CertificateSubjectNameSection(boolean csrRequired) {
		super(200);
		this.csrRequired = csrRequired;
	}

	@Override
	public void finish(WizardState state) {
		try {
			
			// The subject entity held in the wizard state and the section's certificate name are
			// passed to the service, and the returned certificate is stored back into the state.
			var cert = certificateService.generateSelfSigned(
					getCertificateName(), 
					state.getObject(X500NameEntity.class));
			state.saveObject(cert);
			
			// Pause for ten seconds after saving the new certificate
			Thread.sleep(Duration.ofSeconds(10).toMillis());
			
		} catch (CertificateException | KeyStoreException | NoSuchAlgorithmException | IOException | MismatchedCertificateException | InterruptedException e) {
			// Every listed checked failure, including interruption of the pause, becomes an
			// unchecked IllegalStateException that keeps the original message and cause.
			throw new IllegalStateException(e.getMessage(), e);
		}		
	}
	
	@Override
	public void afterProcess(Document document, WizardState state) {

		final var subject = state.getObject(X500NameEntity.class);
		final var srvName = Request.get().getServerName();

		// common name should never be localhost
		if(StringUtils.isBlank(subject.getCommonName()) ||
		   subject.getCommonName().equals("localhost") || subject.getCommonName().equals(srvName)) {
			// This undoes the default from validateAndSave for redisplay. A blank submission is
			// saved with the server name, and when the form is shown again that value is cleared
			// and offered only as the placeholder.
			subject.setCommonName("");
			document.getElementById("commonName").val("");
			document.getElementById("commonName").attr("placeholder", srvName);
		}
	}
	
	@Override
	public void validateAndSave(UUIDEntity object, WizardState state) {

		final var srvName = Request.get().getServerName();
		
		// Fill in initial common name from server name if not set
		var subject = (X500NameEntity)object;
		// isBlank treats null, empty and whitespace-only names alike, so any of them is replaced
		// by the server name.
		if(StringUtils.isBlank(subject.getCommonName())) {
			subject.setCommonName(srvName);
		}
		
		// Defaulting runs before the superclass call, so the filled-in common name is the value
		// that gets validated and saved.
		super.validateAndSave(subject, state);
	}
	

	@Override
	public void processReview(Document document, WizardState state) {
		
		Element content = document.selectFirst("#wizardContent");
		
		// Looks the entity up by this section rather than by class, and requires it to be an
		// X500NameEntity.
		var subject = ObjectUtils.assertObject(state.getObject(this), X500NameEntity.class);
		
		var commonName = subject.getCommonName();
		// The review falls back to the server name in the same way validateAndSave does, so the
		// shown name matches what a blank field would be saved as.
		if(StringUtils.isBlank(commonName)) {
			commonName = Request.get().getServerName();
		}
		
		// Rows are appended in a fixed order. Country is passed through defaultString, so null
		// shows as an empty string. SAN display names are joined with ", ": two entries "a" and
		// "b" give "a, b", and an empty list gives "".
		content.appendChild(
				new Element("div").addClass("col-12 w-100 my-3").appendChild(
						new Element("h4").attr("jad:i18n", "review.certificateSubjectName.header").attr("jad:bundle", getBundle())
				).appendChild(
						new Element("p").attr("jad:bundle", getBundle()).attr("jad:i18n", "review.certificateSubjectName.desc")
				).appendChild(
						createReviewRow("commonName.name", commonName)
				).appendChild(
						createReviewRow("organizationalUnit.name", subject.getOrganizationalUnit())
				).appendChild(
						createReviewRow("organization.name", subject.getOrganization())
				).appendChild(
						createReviewRow("locality.name", subject.getLocality())
				).appendChild(
						createReviewRow("state.name", subject.getState())
				).appendChild(
						createReviewRow("country.name", StringUtils.defaultString(subject.getCountry()))
				).appendChild(
						createReviewRow("san.name", String.join(", ", subject.getSan().stream().map(SAN::getDisplayName).toList()))
				)
		);
	}
}
