// Stand-in for the Elvevik host: a step of a wizard.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.repository.UUIDEntity;

import java.io.IOException;

import org.jsoup.nodes.Document;

public interface WizardSection {

	String getResourceKey();

	int getWeight();

	Document render(WizardState state) throws IOException;

	void validateAndSave(UUIDEntity object, WizardState state);

	void processReview(Document document, WizardState state);

	void finish(WizardState state);
}
