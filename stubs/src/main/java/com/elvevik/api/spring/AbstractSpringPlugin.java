// Stand-in for the Elvevik host: a plugin whose beans live in a Spring context of its own.
package com.elvevik.api.spring;

import com.elvevik.api.app.App;
import com.elvevik.api.files.FileAttachmentService;
import com.elvevik.api.template.ObjectDefinition;
import com.elvevik.api.tenant.TenantService;
import com.elvevik.api.ui.PageCache;
import com.elvevik.api.ui.wizards.WizardService;

import org.pf4j.Extension;
import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

public abstract class AbstractSpringPlugin extends Plugin {

	private AnnotationConfigApplicationContext context;

	public AbstractSpringPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

	@Override
	public void start() {
		context = new AnnotationConfigApplicationContext();
		context.setClassLoader(getClass().getClassLoader());
		context.register(App.class, TenantService.class, FileAttachmentService.class, PageCache.class, WizardService.class);
		var beans = new ClassPathBeanDefinitionScanner(context);
		beans.addIncludeFilter(new AnnotationTypeFilter(Extension.class));
		beans.scan(getClass().getPackageName());
		var templates = new ClassPathScanningCandidateComponentProvider(false);
		templates.addIncludeFilter(new AnnotationTypeFilter(ObjectDefinition.class));
		templates.setResourceLoader(context);
		for(var template : templates.findCandidateComponents(getClass().getPackageName())) {
			App.registerTemplate(ClassUtils.resolveClassName(template.getBeanClassName(), context.getClassLoader()));
		}
		context.refresh();
	}

	@Override
	public void stop() {
		context.close();
	}
}
