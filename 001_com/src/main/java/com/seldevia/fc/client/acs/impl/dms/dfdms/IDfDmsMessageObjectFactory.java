/*
 * Creates client message and destination objects, maps a delivery type to the string the client
 * library uses, and sets message names.
 */
package com.seldevia.fc.client.acs.impl.dms.dfdms;

import com.seldevia.dms.client.message.IDmsClientMessage;
import com.seldevia.dms.client.message.IDmsClientMessageDestination;
import com.seldevia.fc.client.acs.impl.dms.DfDmsException;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessageDestinationDeliveryType;

public interface IDfDmsMessageObjectFactory 
{
    IDmsClientMessage newMessage();
    IDmsClientMessageDestination newDestination();
    String getDmsDestinationDeliveryType(IAcsDmsMessageDestinationDeliveryType deliveryType);
    /**
     * Naming a message goes through the factory and may fail with DfDmsException.
     */
    void setMessageName(IDmsClientMessage message, String name) throws DfDmsException;
}
