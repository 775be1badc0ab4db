/*
 * Field annotation that holds heading and description text, both empty by default; because of
 * SOURCE retention, reflection cannot see it at runtime.
 */
package com.seldevia.fc.common.impl.preferences.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
public @interface PreferenceGroup
{
	public abstract String heading()
	default "";

	public abstract String description()
	default "";
}
