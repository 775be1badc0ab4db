package com.seldevia.fc.tracing.impl.annotation;

import com.seldevia.fc.tracing.impl.Verbosity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sets how much of a class's or a method's calls the tracer writes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface TracingVerbosity
{
	// With runtime retention, reflection can read this setting from classes, methods and
	// constructors.
	Verbosity verbosity();
}
