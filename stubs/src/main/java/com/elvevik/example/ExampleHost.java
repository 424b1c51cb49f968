// Stand-in for the Elvevik host: an example host that loads the plugin jar with PF4J and runs its jobs.
package com.elvevik.example;

import com.elvevik.api.app.App;
import com.elvevik.api.files.FileAttachmentService;
import com.elvevik.api.repository.UUIDEntity;
import com.elvevik.api.servlet.Request;
import com.elvevik.api.ui.Page;
import com.elvevik.api.ui.UriRedirect;
import com.elvevik.api.ui.wizards.AbstractWizard;
import com.elvevik.api.ui.wizards.WizardSection;
import com.elvevik.api.ui.wizards.WizardState;
import com.elvevik.plugins.alerts.Monitor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginManager;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.mock.web.MockHttpServletRequest;

public class ExampleHost {

	public static void main(String[] args) throws Exception {
		PluginManager plugins = new DefaultPluginManager();
		plugins.startPlugin(plugins.loadPlugin(Path.of(args[0])));
		var request = new MockHttpServletRequest();
		request.setServerName(System.getProperty("server.name", "localhost"));
		Request.set(request);
		var wizard = App.bean(AbstractWizard.class);
		try {
			if(args.length > 1) {
				var state = wizard.getState(request);
				submit(state, 1, Map.of("action", args[1]));
				Map<String, String> fields = new HashMap<>();
				for(int i = 2; i < args.length; i++) {
					fields.put(StringUtils.substringBefore(args[i], "="), StringUtils.substringAfter(args[i], "="));
				}
				submit(state, 2, fields);
				print(wizard.review(state));
				Page complete = wizard.finish(state);
				print(complete.render());
				try {
					complete.render();
				} catch(UriRedirect e) {
					System.out.println("Shown again: redirected to " + e.getMessage());
				}
			}
			var state = wizard.getState(request);
			print(state.getSections().get(0).render(state));
			System.out.println(App.bean(Monitor.class).query().map(alert -> alert.getType() + ": "
					+ App.text(alert.getBundle(), alert.getResourceKey(), alert.getContentArguments())).orElse("No certificate alert"));
		} catch(IllegalStateException | IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		plugins.stopPlugins();
	}

	private static void submit(WizardState state, int index, Map<String, String> fields) throws Exception {
		WizardSection section = state.getSections().get(index);
		Element form = section.render(state).selectFirst("form[data-resource-key]");
		Object object = App.getTemplate(form.attr("data-resource-key")).getDeclaredConstructor().newInstance();
		var values = new MutablePropertyValues();
		for(Element input : form.select("[id]")) {
			String value = fields.getOrDefault(input.id(), input.val());
			if(input.attr("type").equals("file")) {
				values.add(input.id(), value.isEmpty() ? null : App.bean(FileAttachmentService.class).upload(
						Path.of(value).getFileName().toString(), Files.readAllBytes(Path.of(value))));
			} else {
				values.add(input.id(), value);
			}
		}
		new BeanWrapperImpl(object).setPropertyValues(values);
		section.validateAndSave((UUIDEntity) object, state);
	}

	private static void print(Document document) {
		for(Element element : document.select("h4, p, tr, .row, textarea")) {
			System.out.println(element.is("textarea") ? element.val() : element.children().isEmpty() ? element.text() : String.join(": ", element.children().eachText()));
		}
	}
}
