/*
 * Marks info elements used inside requests; it adds no members to IContentInfoElement.
 */
package com.seldevia.fc.client.acs.impl.common.request;

public abstract interface IContentRequestElement extends IContentInfoElement
{
}
