package com.emc.common.dctm.contents;

import com.seldevia.fc.common.DfException;

/**
 * Ends a content transfer that was asked only for the BOCS upload URL: the URL has been obtained
 * and the transfer itself is left to the client.
 */
public class D2ContentMoverGetBocsUploadUrlSuccessful extends DfException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown to end the operation once the URL is known. The URL is null when no branch cache was
	 * found.
	 */
	public D2ContentMoverGetBocsUploadUrlSuccessful(String bocsUploadUrl)
	{
		super("BOCS upload URL obtained: " + bocsUploadUrl);
	}
}
