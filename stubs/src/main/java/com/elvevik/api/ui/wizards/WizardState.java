// Stand-in for the Elvevik host: a wizard's sections and the objects they saved.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.repository.AbstractUUIDEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WizardState {

	private final Wizard flow;
	private final List<WizardSection> sections = new ArrayList<>();
	private final Map<String, Object> objects = new LinkedHashMap<>();
	boolean finished;

	public WizardState(Wizard flow) {
		this.flow = flow;
	}

	public Wizard getFlow() {
		return flow;
	}

	public String getResourceKey() {
		return flow.getResourceKey();
	}

	public boolean isFinished() {
		return finished;
	}

	public List<WizardSection> getSections() {
		return sections;
	}

	public void addSections(WizardSection after, WizardSection... next) {
		sections.subList(sections.indexOf(after) + 1, sections.size()).clear();
		sections.addAll(Arrays.asList(next));
	}

	public <T> T getObject(Class<T> type) {
		return objects.values().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	public Object getObject(WizardSection section) {
		return objects.get(section.getResourceKey());
	}

	public void saveObject(AbstractUUIDEntity object) {
		objects.put(object.getResourceKey(), object);
	}

	public Object getStateObject(String key) {
		return objects.get(key);
	}

	public void setStateObject(String key, Object object) {
		objects.put(key, object);
	}
}
