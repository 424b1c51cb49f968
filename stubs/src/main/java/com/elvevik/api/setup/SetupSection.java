// Stand-in for the Elvevik host: a wizard section with its own key and template.
package com.elvevik.api.setup;

import com.elvevik.api.ui.wizards.DefaultWizardSection;

import java.net.URL;

public class SetupSection extends DefaultWizardSection {

	private final String resourceKey;
	private final String templatePath;

	public SetupSection(String bundle, String resourceKey, String templatePath, int weight) {
		super(bundle, weight);
		this.resourceKey = resourceKey;
		this.templatePath = templatePath;
	}

	@Override
	public String getResourceKey() {
		return resourceKey;
	}

	@Override
	protected URL getTemplate() {
		return getClass().getResource(templatePath);
	}
}
