package com.seldevia.fc.client.acs.impl.dms.message;

/**
 * The priority of a message for ACS servers.
 */
public interface IAcsDmsMessagePriority
{
}
