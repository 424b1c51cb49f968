// Stand-in for the Elvevik host: the started plugin's beans, object templates and i18n texts.
package com.elvevik.api.app;

import com.elvevik.api.template.ObjectDefinition;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.jsoup.nodes.Document;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class App implements ApplicationContextAware {

	private static final Map<String, Class<?>> TEMPLATES = new HashMap<>();

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	public <T> T getBean(Class<T> type) {
		return bean(type);
	}

	public <T> T autowire(T object) {
		context.getAutowireCapableBeanFactory().autowireBean(object);
		return object;
	}

	public static void registerTemplate(Class<?> type) {
		TEMPLATES.put(type.getAnnotation(ObjectDefinition.class).resourceKey(), type);
	}

	public static Class<?> getTemplate(String resourceKey) {
		return TEMPLATES.get(resourceKey);
	}

	public static String text(String bundle, String key, Object... arguments) {
		return MessageFormat.format(ResourceBundle.getBundle("i18n." + bundle, Locale.ROOT, context.getClassLoader()).getString(key), arguments);
	}

	public static Document i18n(Document document) {
		document.select("[jad:i18n]").forEach(element -> element.text(text(element.attr("jad:bundle"), element.attr("jad:i18n"))));
		return document;
	}
}
