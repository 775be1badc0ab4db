package com.seldevia.xml.common;

import com.seldevia.fc.common.DfException;

/**
 * The XML declaration at the start of a document cannot be read (bad syntax or unknown encoding).
 */
public class DfXMLDeclException extends DfException
{
	public DfXMLDeclException(String messageId, Object[] arguments)
	{
		// No cause is kept; the message id and arguments alone describe the failure.
		super(messageId, arguments);
	}
}
