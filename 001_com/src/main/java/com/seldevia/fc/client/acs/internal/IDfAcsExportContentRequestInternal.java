/*
 * Adds format, page, cache and path details to the internal content request for exports.
 */
package com.seldevia.fc.client.acs.internal;

public interface IDfAcsExportContentRequestInternal extends IDfAcsContentRequestInternal
{
	String getFormat();
	int getPageNumber();
	String getPageModifier();
	String getCacheId();
	String getBasePath();
	String getFileInfo();
	String getContentIdentifier();
}
