// Stand-in for the Elvevik host: a field of an object's form.
package com.elvevik.api.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectField {

	FieldType type();

	String defaultValue() default "";

	FieldOptions[] options() default {};

	String view() default "";
}
