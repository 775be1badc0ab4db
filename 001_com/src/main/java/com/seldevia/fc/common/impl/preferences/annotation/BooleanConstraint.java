/*
 * Runtime-retained field annotation that carries a default boolean, an array of default booleans
 * and a prototype boolean, each false or empty unless set.
 */
package com.seldevia.fc.common.impl.preferences.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BooleanConstraint
{
	public abstract boolean defaultValue()
	default false;

	public abstract boolean[] defaultValues()
	default {};

	public abstract boolean prototypeValue()
	default false;
}
