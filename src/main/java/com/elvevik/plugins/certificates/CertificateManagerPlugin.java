/*
 * Plugin entry point that passes the PF4J wrapper unchanged to the Spring-based plugin base class.
 */
package com.elvevik.plugins.certificates;

import com.elvevik.api.spring.AbstractSpringPlugin;

import org.pf4j.PluginWrapper;

public class CertificateManagerPlugin extends AbstractSpringPlugin {

	public CertificateManagerPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}

}
