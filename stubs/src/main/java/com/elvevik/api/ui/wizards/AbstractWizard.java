// Stand-in for the Elvevik host: a wizard that collects its sections in weight order, reviews and finishes them.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.app.App;
import com.elvevik.api.ui.Page;

import jakarta.servlet.http.HttpServletRequest;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Comparator;

import org.jsoup.nodes.Document;

public abstract class AbstractWizard implements Wizard {

	@Override
	public WizardState getState(HttpServletRequest request) {
		WizardState state = (WizardState) request.getSession().getAttribute("wizard." + getResourceKey());
		if(state == null) {
			state = new WizardState(this);
			onGenerateState(state);
			state.getSections().add(getStartSection());
			state.getSections().addAll(getDefaultSections());
			state.getSections().sort(Comparator.comparingInt(WizardSection::getWeight));
			init(state);
			request.getSession().setAttribute("wizard." + getResourceKey(), state);
		}
		request.setAttribute(WizardState.class.getName(), state);
		return state;
	}

	public Document review(WizardState state) {
		Document document = Document.createShell("");
		document.body().appendElement("div").id("wizardContent");
		state.getSections().forEach(section -> section.processReview(document, state));
		return App.i18n(document);
	}

	public Page finish(WizardState state) throws FileNotFoundException {
		state.getSections().forEach(section -> section.finish(state));
		state.finished = true;
		return getCompletePage();
	}

	public abstract Page getCompletePage() throws FileNotFoundException;

	protected abstract Class<? extends WizardSection> getSectionClass();

	protected abstract void onGenerateState(WizardState state);

	protected abstract void init(WizardState state);

	protected abstract WizardSection getStartSection();

	protected abstract Collection<? extends WizardSection> getDefaultSections();
}
