/*
 * Final expression exception whose error type is always RUNTIME_ERROR, whether it is built from a
 * key or wraps an unchecked exception.
 */
package com.seldevia.fc.expr;

public final class DfExprRuntimeException extends DfExprException
{

	public DfExprRuntimeException(String strKey, String strArg, Throwable t)
	{
		this(strKey, new Object[] { strArg }, t);
	}

	public DfExprRuntimeException(String strKey, Object[] args, Throwable t)
	{
		super(strKey, args, t);
	}

	public DfExprRuntimeException(DfExprUncheckedException cause)
	{
		super(cause);
	}

	@Override
	public int getErrorType()
	{
		// This is -3, even when a wrapped exception reports another type.
		return RUNTIME_ERROR;
	}
}
