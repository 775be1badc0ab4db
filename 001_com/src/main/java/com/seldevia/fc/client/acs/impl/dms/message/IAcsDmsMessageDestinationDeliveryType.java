package com.seldevia.fc.client.acs.impl.dms.message;

/**
 * How a message is delivered to its destination.
 */
public interface IAcsDmsMessageDestinationDeliveryType
{
}
