package com.emc.d2.api.methods;

/**
 * Names the server method that audits, in one run, that the thumbnails of the objects given (-id) were viewed. Run it with {@link D2Method}.
 */
public final class D2BulkAuditThumbnailMethod
{
	/**
	 * Private so this holder of the method's name is never instantiated.
	 */
	private D2BulkAuditThumbnailMethod()
	{
	}
}
