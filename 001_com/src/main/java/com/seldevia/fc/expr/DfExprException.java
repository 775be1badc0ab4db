/*
 * Abstract base for expression exceptions, built either from a message key with arguments and a
 * cause or by wrapping an unchecked expression exception. The position, number and message
 * accessors read that wrapped exception, and getMessage prefers its message. Subclasses report
 * their category through getErrorType.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.common.DfException;

public abstract class DfExprException extends DfException
{
	protected DfExprException()
	{
	}

	public DfExprException(DfExprUncheckedException uncheckedExc)
	{
		m_uncheckedExc = uncheckedExc;
	}

	public DfExprException(String strKey, Object[] args, Throwable t)
	{
		super(strKey, args, t);
	}

	public abstract int getErrorType();

	/**
	 * These accessors dereference m_uncheckedExc, so they need an instance built by the wrapping
	 * constructor.
	 */
	public int getLineNumber()
	{
		return m_uncheckedExc.getLineNumber();
	}

	public int getColumn()
	{
		return m_uncheckedExc.getColumn();
	}

	public int getErrorNumber()
	{
		return m_uncheckedExc.getErrorNumber();
	}

	public String getErrorMessage()
	{
		return m_uncheckedExc.getErrorMessage();
	}

	public String getMessage()
	{
		String retval;
		// When an exception is wrapped, its message replaces the one built from the key.
		if (m_uncheckedExc != null)
			retval = m_uncheckedExc.getMessage();
		else
			retval = super.getMessage();
		return retval;
	}

	/**
	 * Null unless the wrapping constructor supplied a value.
	 */
	protected DfExprUncheckedException m_uncheckedExc = null;
	/**
	 * The DF_-prefixed codes and the unprefixed codes below share the values -1 to -4.
	 */
	public static final int DF_CODEGEN_ERROR = -1;
	public static final int DF_COMPILE_ERROR = -2;
	public static final int DF_RUNTIME_ERROR = -3;
	public static final int DF_ERROR = -4;
	/**
	 * 0x80000000 is Integer.MIN_VALUE.
	 */
	public static final int DF_UNKNOWN = 0x80000000;
	public static final int UNKNOWN_ERROR_TYPE = DF_UNKNOWN;
	public static final int CODEGEN_ERROR = -1;
	public static final int COMPILE_ERROR = -2;
	public static final int RUNTIME_ERROR = -3;
	public static final int OTHER_ERROR = -4;
	public static final Object[] NO_ARGS = new Object[0];
}
