package com.seldevia.fc.client.acs.impl.dms.message;

/**
 * A message for ACS servers sent through the messaging server.
 */
public interface IAcsDmsMessage
{
}
