package com.seldevia.fc.client.acs.impl.dms.message;

/**
 * Where a message for ACS servers is delivered.
 */
public interface IAcsDmsMessageDestination
{
}
