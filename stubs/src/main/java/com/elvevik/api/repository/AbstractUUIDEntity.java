// Stand-in for the Elvevik host: an object the host stores under a UUID.
package com.elvevik.api.repository;

import java.io.Serializable;
import java.util.UUID;

public abstract class AbstractUUIDEntity implements Serializable {

	private final String uuid = UUID.randomUUID().toString();

	public abstract String getResourceKey();

	public String getDisplayName() {
		return uuid;
	}
}
