// Stand-in for the Elvevik host: a rule a form field must pass.
package com.elvevik.api.template;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Validator {

	ValidationType type();
}
