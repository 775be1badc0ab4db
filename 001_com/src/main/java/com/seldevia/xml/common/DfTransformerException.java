package com.seldevia.xml.common;

import com.seldevia.fc.common.DfException;

/**
 * An XSL transformation or XPath evaluation failed.
 */
public class DfTransformerException extends DfException
{
	public DfTransformerException(String messageId, Object[] arguments, Throwable cause)
	{
		// The underlying failure is passed on with the message id and its arguments.
		super(messageId, arguments, cause);
	}
}
