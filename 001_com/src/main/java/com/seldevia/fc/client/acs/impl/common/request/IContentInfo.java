/*
 * Pairs two content info elements, one for the data and one for the resource.
 */
package com.seldevia.fc.client.acs.impl.common.request;

public abstract interface IContentInfo
{
	public abstract IContentInfoElement getData();

	public abstract IContentInfoElement getResource();
}
