/*
 * Renders the page shown after the certificate setup wizard ends. It sends the user back to the
 * wizard if it has not finished. Otherwise it shows either the generated CSR or the
 * installed-certificate section, depending on the chosen action. A session flag set on the first
 * render makes a second load clear the wizard state and redirect to the root.
 */
package com.elvevik.plugins.certificates.setup;

import com.elvevik.api.servlet.Request;
import com.elvevik.api.ui.HtmlPage;
import com.elvevik.api.ui.PageDependencies;
import com.elvevik.api.ui.PageProcessors;
import com.elvevik.api.ui.RequestPage;
import com.elvevik.api.ui.UriRedirect;
import com.elvevik.api.ui.wizards.Wizard;
import com.elvevik.api.ui.wizards.WizardService;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.plugins.certificates.CSREntity;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Extension
@RequestPage(path = "certificate-setup-complete")
@PageDependencies(
	extensions = {
		"jquery",
		"bootstrap",
		"fontawesome",
		"elvevik-utils"
	}
)
@PageProcessors(
	extensions = "i18n"
)
public class CertificateSetupComplete extends HtmlPage {

	private static final String CTRL_F5_REFRESH = "ctrl+f5+refresh";

	static Logger LOG = LoggerFactory.getLogger(CertificateSetupComplete.class);

	@Autowired
	private WizardService wizardService; 
	
	@Override
	public String getUri() {
		return "certificate-setup-complete";
	}

	@Override
	protected void generateContent(Document document) throws IOException {
		
		WizardState state = wizardService.getWizard("certificateSetup").getState(Request.get());

		// An unfinished wizard returns to its own page before the session flag is looked at.
		if(!state.isFinished()) {
			throw new UriRedirect("/app/ui/wizard/" + state.getResourceKey());
		}
		
		HttpServletRequest req = Request.get();
		
		CertificateSetupAction action = state.getObject(CertificateSetupAction.class);

		// A repeat visit after the page was shown once clears the wizard and leaves
		if(Boolean.TRUE.equals(req.getSession().getAttribute(CTRL_F5_REFRESH))) {
			req.getSession().removeAttribute(CTRL_F5_REFRESH);
			Wizard.clearState("certificateSetup", req);
			throw new UriRedirect("/");
		}
		
		// Exactly one of the two page sections is removed. The GENERATE_CSR case also fills the
		// text box with the CSR saved in wizard state.
		switch(action.getAction()) {
		case GENERATE_CSR:
			document.selectFirst("#installedCert").remove();
			document.selectFirst("#csrText").val(state.getObject(CSREntity.class).getCsr());
			break;
		default:
			document.selectFirst("#csrRow").remove();
			break;
		}
		
		// Set only after a full render, so the next request for this page takes the
		// clear-and-redirect branch above.
		req.getSession().setAttribute(CTRL_F5_REFRESH, true);
	}

}
