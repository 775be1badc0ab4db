/*
 * Bundles several expression code-generation errors, each paired with a string, and iterates over
 * those pairs. Its message lists each pair as the string, then ":: ", then the error's own
 * message, then the platform line separator.
 */
package com.seldevia.fc.expr.internal;

import com.seldevia.fc.expr.DfExprCodeGenException;
import com.seldevia.fc.expr.DfExprException;

import java.util.Iterator;
import java.util.List;

public class ValueExprCodeGenException extends DfExprException implements Iterable<Pair<String, DfExprCodeGenException>> 
{
	private List<Pair<String, DfExprCodeGenException>> m_errors;
	
	public ValueExprCodeGenException(List<Pair<String, DfExprCodeGenException>> errors)
	{
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// in iteration and in the message.
		this.m_errors = errors;
	}	
	
	/**
	 * @see java.lang.Iterable#iterator()
	 */
	public Iterator<Pair<String, DfExprCodeGenException>> iterator() 
	{
		return m_errors.iterator();
	}

	/**
	 * @see com.seldevia.fc.expr.DfExprException#getErrorType()
	 */
	public int getErrorType() 
	{
		return -2;
	}
	
	/**
	 * Joins the messages of all collected errors, one per line.
	 */
	@Override
	public String getMessage() 
	{
		String nl = System.getProperty("line.separator");
		// The initial capacity allows 128 characters per error; for example, 3 errors reserve 384
		// characters.
		StringBuilder builder = new StringBuilder(m_errors.size() << 7);
		for(Pair<String, DfExprCodeGenException> pair : this)
		{
			builder.append(pair.first())
				   .append(":: ")
			       .append(pair.second().getMessage())
			       .append(nl);
		}
		return builder.toString();
	}
}
