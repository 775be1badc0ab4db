/*
 * Name-value element flagged as signable and as a URL parameter.
 */
package com.seldevia.fc.client.acs.internal;

public interface IContentInfoDataElement 
{
	public String getName();
	public String getValue();
	public boolean isSignable();
	public boolean isUrlParameter();
}
