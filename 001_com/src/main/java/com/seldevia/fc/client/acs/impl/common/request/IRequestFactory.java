/*
 * Builds requests from two request elements, turns info elements into request elements, and
 * allocates request arrays of a given size.
 */
package com.seldevia.fc.client.acs.impl.common.request;

public abstract interface IRequestFactory
{
	public abstract IContentRequest newRequestInstance(IContentRequestElement paramIContentRequestElement1, IContentRequestElement paramIContentRequestElement2);

	public abstract IContentRequestElement newRequestElementInstance(IContentInfoElement paramIContentInfoElement);

	public abstract IContentRequest[] newRequestArray(int paramInt);
}
