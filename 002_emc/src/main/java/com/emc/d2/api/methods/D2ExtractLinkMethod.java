package com.emc.d2.api.methods;

/**
 * Names the server method that reads the links of the PDF rendition of a document (-id) and
 * updates the D2 links that the document has in the context given. Run it with {@link D2Method}.
 */
public final class D2ExtractLinkMethod
{
	/** Argument: id of the context of the links. */
	public static final String ARG_CONTEXT_ID = "-context_id";

	/**
	 * Private: this class only names the method and its argument.
	 */
	private D2ExtractLinkMethod()
	{
	}
}
