// Stand-in for the Elvevik host: a wizard section rendered from ClassName.html beside its class, or from its object's form.
package com.elvevik.api.ui.wizards;

import com.elvevik.api.app.App;
import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.template.FieldType;
import com.elvevik.api.template.ObjectField;
import com.elvevik.api.template.Validator;
import com.elvevik.api.ui.HtmlPage;
import com.elvevik.api.ui.Page;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;

public class DefaultWizardSection implements WizardSection {

	private final String bundle;
	private final int weight;

	public DefaultWizardSection(String bundle, int weight) {
		this.bundle = bundle;
		this.weight = weight;
	}

	public String getBundle() {
		return bundle;
	}

	@Override
	public String getResourceKey() {
		return StringUtils.uncapitalize(getClass().getSimpleName());
	}

	@Override
	public int getWeight() {
		return weight;
	}

	protected URL getTemplate() {
		return getClass().getResource(getClass().getSimpleName() + ".html");
	}

	@Override
	public Document render(WizardState state) throws IOException {
		Document document = HtmlPage.parse(getTemplate());
		processSection(document, document.body(), null);
		Object object = state.getObject(this);
		if(object != null) {
			var bean = new BeanWrapperImpl(object);
			for(Element input : document.select("input[id], textarea[id]")) {
				if(bean.isReadableProperty(input.id()) && !input.attr("type").equals("file")) {
					input.val(Objects.toString(bean.getPropertyValue(input.id()), ""));
				}
			}
		}
		afterProcess(document, state);
		return App.i18n(document);
	}

	protected void processSection(Document document, Element section, Page page) throws IOException {
	}

	public void afterProcess(Document document, WizardState state) {
	}

	protected void renderObjectSection(Document document, String resourceKey) {
		Element form = document.body().appendElement("form").attr("data-resource-key", resourceKey);
		for(Field field : App.getTemplate(resourceKey).getDeclaredFields()) {
			ObjectField definition = field.getAnnotation(ObjectField.class);
			if(definition != null) {
				form.appendElement("input").id(field.getName()).attr("type", definition.type() == FieldType.ATTACHMENT ? "file" : "text");
			}
		}
	}

	protected Element createReviewRow(String i18n, String value) {
		return new Element("div").addClass("row").appendChild(
				new Element("label").attr("jad:bundle", bundle).attr("jad:i18n", i18n)).appendChild(
				new Element("span").text(StringUtils.defaultString(value)));
	}

	@Override
	public void validateAndSave(UUIDEntity object, WizardState state) {
		ReflectionUtils.doWithFields(object.getClass(), field -> {
			ReflectionUtils.makeAccessible(field);
			if(ObjectUtils.isEmpty(field.get(object))) {
				throw new IllegalArgumentException(field.getName() + " is required");
			}
		}, field -> field.isAnnotationPresent(Validator.class));
		state.setStateObject(getResourceKey(), object);
	}

	@Override
	public void processReview(Document document, WizardState state) {
	}

	@Override
	public void finish(WizardState state) {
	}
}
