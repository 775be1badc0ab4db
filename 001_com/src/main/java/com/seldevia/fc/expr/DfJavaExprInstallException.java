/*
 * Exception for failures while installing Java expressions. It can wrap a code generation
 * exception under a fixed key, with or without an expression id, and it can carry a list of
 * further exceptions.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.List;

public class DfJavaExprInstallException extends DfException
{
	public DfJavaExprInstallException(DfExprCodeGenException cge)
	{
		// The wrapped exception's message is the only format argument, and that exception becomes
		// the cause.
		this("DFC_VALEXPR_MGRT_ERROR", new Object[] { cge.getMessage() }, cge);
	}

	public DfJavaExprInstallException(IDfId funcExprId, DfExprCodeGenException cge)
	{
		// The id's string comes before the wrapped message in the arguments.
		this("DFC_VALEXPR_MGRT_CODEGEN_ERROR", new Object[] { funcExprId.toString(), cge.getMessage() }, cge);
	}

	public DfJavaExprInstallException(String strKey, Object[] args)
	{
		this(strKey, args, null);
	}

	public DfJavaExprInstallException(String strKey, Object args[], Throwable t)
	{
		super(strKey, args, t);
	}

	public List getExceptionList()
	{
		// Returns null until setExceptionList has been called.
		return m_listExceptions;
	}

	public void setExceptionList(List listExceptions)
	{
		// Stores the given reference as it is.
		m_listExceptions = listExceptions;
	}

	private List m_listExceptions = null;
}
