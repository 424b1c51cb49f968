// Stand-in for the Elvevik host: object checks.
package com.elvevik.utils;

public class ObjectUtils {

	public static <T> T assertObject(Object object, Class<T> type) {
		if(!type.isInstance(object)) {
			throw new IllegalStateException("Expected a " + type.getSimpleName() + " but got " + object);
		}
		return type.cast(object);
	}
}
