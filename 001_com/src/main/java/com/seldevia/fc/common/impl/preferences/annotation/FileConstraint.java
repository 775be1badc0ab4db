/*
 * Runtime-retained field annotation that carries string default, defaults and prototype values,
 * all empty unless set.
 */
package com.seldevia.fc.common.impl.preferences.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FileConstraint
{
	public abstract String defaultValue()
	default "";

	public abstract String[] defaultValues()
	default {};

	public abstract String prototypeValue()
	default "";

	// A mustExist flag, false unless the annotated field sets it.
	public abstract boolean mustExist()
	default false;
}
