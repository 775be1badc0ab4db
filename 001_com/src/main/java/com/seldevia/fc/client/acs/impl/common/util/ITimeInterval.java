/*
 * Supplies a length of time; MS_IN_SEC holds 1000, the factor between seconds and milliseconds.
 */
package com.seldevia.fc.client.acs.impl.common.util;

public interface ITimeInterval 
{
	public static final long MS_IN_SEC = 1000;
	
	public abstract long getInterval();
}
