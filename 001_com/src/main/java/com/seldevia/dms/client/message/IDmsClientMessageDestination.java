package com.seldevia.dms.client.message;

/**
 * A destination as the messaging server's client library addresses it.
 */
public interface IDmsClientMessageDestination
{
}
