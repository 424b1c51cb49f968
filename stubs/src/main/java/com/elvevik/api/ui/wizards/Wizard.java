// Stand-in for the Elvevik host: a wizard whose state lives in the session.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.servlet.Request;

import jakarta.servlet.http.HttpServletRequest;

import org.pf4j.ExtensionPoint;

public interface Wizard extends ExtensionPoint {

	String getResourceKey();

	WizardState getState(HttpServletRequest request);

	static void clearState(String resourceKey, HttpServletRequest request) {
		request.getSession().removeAttribute("wizard." + resourceKey);
	}

	static WizardState getCurrentState() {
		return (WizardState) Request.get().getAttribute(WizardState.class.getName());
	}
}
