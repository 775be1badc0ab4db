/*
 * Module that looks up validation methods by name and invokes them with invocation arguments, and
 * failures are reported as DfExprRuntimeException.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.client.IDfModule;
import com.seldevia.fc.expr.impl.invoke.IDfInvocationArgsInternal;

import java.lang.reflect.Method;

public interface IDfValidationModule extends IDfModule
{
	public abstract Method getValidationMethod(String methodName);

	public abstract Object invokeValidationMethod(String methodName, IDfInvocationArgs args)
			throws DfExprRuntimeException;

	/**
	 * Two accepted parameter signatures: one takes the internal arguments interface, and the other
	 * takes the public IDfInvocationArgs.
	 */
	public static final Class EXPR_METHOD_PARAMS1[] = { IDfInvocationArgsInternal.class };
	public static final Class EXPR_METHOD_PARAMS2[] = { IDfInvocationArgs.class };
}
