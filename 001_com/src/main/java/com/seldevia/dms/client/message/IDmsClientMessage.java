package com.seldevia.dms.client.message;

/**
 * A message as the messaging server's client library sends it.
 */
public interface IDmsClientMessage
{
}
