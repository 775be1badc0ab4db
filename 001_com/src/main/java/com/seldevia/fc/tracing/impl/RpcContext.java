/*
 * A MethodContext subtype that adds no state. Its three constructors pass their arguments
 * unchanged to the matching parent constructor, for a call's arguments, for a return value with
 * rt, or for a throwable.
 */
package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.tracing.IUserIdentifyingObject;

import java.lang.reflect.AnnotatedElement;

public class RpcContext extends MethodContext {

	/**
	 * Form that carries the call's argument array.
	 */
	public RpcContext(final Object target, final Class companionType, final String declaringClassName,
			final AnnotatedElement ae, final IUserIdentifyingObject userObject, final boolean checkForSubclass,
			final Object[] args) {
		super(target, companionType, declaringClassName, ae, userObject, checkForSubclass, args);
	}

	/**
	 * Form that carries a returned value together with rt.
	 */
	public RpcContext(final Object target, final Class companionType, final String declaringClassName,
			final AnnotatedElement ae, final IUserIdentifyingObject userObject, final boolean checkForSubclass, final Object returnValue,
			final Class rt) {
		super(target, companionType, declaringClassName, ae, userObject, checkForSubclass, returnValue, rt);
	}

	/**
	 * Form that carries a thrown exception.
	 */
	public RpcContext(final Object target, final Class companionType, final String declaringClassName,
			final AnnotatedElement ae, final IUserIdentifyingObject userObject, final boolean checkForSubclass, final Throwable t) {
		super(target, companionType, declaringClassName, ae, userObject, checkForSubclass, t);
	}
}
