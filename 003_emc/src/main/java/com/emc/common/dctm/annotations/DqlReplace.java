package com.emc.common.dctm.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The marker "$value(name)" of the DQL that a parameter replaces. The name "_dctm_" marks a
 * repository object whose attributes replace the markers of their names.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface DqlReplace {

	/**
	 * The name inside "$value(...)"; "_dctm_" takes the object's attribute values instead.
	 */
	String value();
}
