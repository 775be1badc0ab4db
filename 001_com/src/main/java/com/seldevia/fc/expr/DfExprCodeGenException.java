/*
 * Exception for expression code generation; every constructor chains to a message key with
 * arguments and an optional cause, or it wraps an unchecked expression exception.
 */
package com.seldevia.fc.expr;

public final class DfExprCodeGenException extends DfExprException
{
	public DfExprCodeGenException(String strKey)
	{
		// NO_ARGS is a shared empty array, so no format arguments are passed.
		this(strKey, NO_ARGS, null);
	}

	public DfExprCodeGenException(String strKey, String strArg)
	{
		this(strKey, strArg, null);
	}

	public DfExprCodeGenException(String strKey, String strArg, Throwable t)
	{
		this(strKey, new Object[] { strArg }, t);
	}

	public DfExprCodeGenException(String strKey, Object[] args, Throwable t)
	{
		super(strKey, args, t);
	}

	public DfExprCodeGenException(DfExprUncheckedException e)
	{
		super(e);
	}

	@Override
	public int getErrorType()
	{
		int retval;
		// If no unchecked exception is wrapped, the result is OTHER_ERROR (-4); otherwise the
		// wrapped exception's own manager error type is used.
		if (m_uncheckedExc == null)
			retval = OTHER_ERROR;
		else
			retval = m_uncheckedExc.getExprMgrErrorType();
		return retval;
	}
}
