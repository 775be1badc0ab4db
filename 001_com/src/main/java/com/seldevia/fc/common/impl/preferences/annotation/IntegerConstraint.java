/*
 * Runtime-retained field annotation that carries int default, defaults and prototype values, which
 * are zero or empty unless set, plus inclusive-looking bounds.
 */
package com.seldevia.fc.common.impl.preferences.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface IntegerConstraint
{
	public abstract int defaultValue()
	default 0;

	public abstract int[] defaultValues()
	default {};

	public abstract int prototypeValue()
	default 0;

	// Unset bounds span the whole int range, from -2147483648 to 2147483647.
	public abstract int minValue()
	default Integer.MIN_VALUE;

	public abstract int maxValue()
	default Integer.MAX_VALUE;
}
