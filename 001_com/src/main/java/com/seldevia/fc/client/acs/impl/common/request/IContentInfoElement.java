/*
 * Describes one content element by its protocol and its content identification.
 */
package com.seldevia.fc.client.acs.impl.common.request;

public abstract interface IContentInfoElement
{
	public abstract String getProtocol();

	public abstract IAcsContentIdentification getContentIdentification();
}
