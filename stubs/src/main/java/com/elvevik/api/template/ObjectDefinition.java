// Stand-in for the Elvevik host: marks a class whose objects the host's forms edit.
package com.elvevik.api.template;

import com.elvevik.api.entity.ObjectScope;
import com.elvevik.api.entity.ObjectType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectDefinition {

	String resourceKey();

	String bundle() default "";

	ObjectScope scope() default ObjectScope.GLOBAL;

	ObjectType type() default ObjectType.OBJECT;

	boolean creatable() default false;

	boolean deletable() default false;

	ObjectTemplateCapability[] capabilities() default {};
}
