/*
 * A docbase id readable as hex, decimal string or long.
 */
package com.seldevia.fc.client.acs.internal;

public interface IDocbaseId 
{
	public abstract String getHexId();
	public abstract String getDecimalId();
	public abstract long getLongId();
}
