/*
 * A message type identified by its name.
 */
package com.seldevia.fc.client.acs.internal;

public interface IAcsDmsMessageType
{		
	/**
	 * Deprecated; each alias refers to the same instance held in AcsDmsMessageTypes.
	 */
	@Deprecated
	public static final IAcsDmsMessageType PREDICTIVE_CACHING = AcsDmsMessageTypes.PREDICTIVE_CACHING; 
	@Deprecated
	public static final IAcsDmsMessageType DISTRIBUTED_WRITE_STORE = AcsDmsMessageTypes.DISTRIBUTED_WRITE_STORE;
	
	public abstract String getName();
}
