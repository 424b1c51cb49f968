// Stand-in for the Elvevik host: an object the host stores under a UUID.
package com.elvevik.api.repository;

public abstract class UUIDEntity extends AbstractUUIDEntity {
}
