// Stand-in for the Elvevik host: finds the wizards the plugins bring.
package com.elvevik.api.ui.wizards;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class WizardService {

	@Autowired
	private List<Wizard> wizards;

	public Wizard getWizard(String resourceKey) {
		return wizards.stream().filter(wizard -> wizard.getResourceKey().equals(resourceKey)).findFirst().orElseThrow();
	}
}
