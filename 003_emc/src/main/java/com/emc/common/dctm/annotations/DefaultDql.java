package com.emc.common.dctm.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The DQL of a method of a query manager interface, with "$value(name)" markers for its
 * parameters (see {@link DqlReplace}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultDql {

	/**
	 * The DQL text; each "$value(name)" marker is replaced by the parameter annotated with that
	 * name.
	 */
	String value();
}
