/*
 * Package-private client that both creates message and destination objects and sends messages to a
 * named group, combining the roles of the object factory and the sender.
 */
package com.seldevia.fc.client.acs.impl.dms.dfdms.impl;

import com.seldevia.dms.client.message.IDmsClientMessage;
import com.seldevia.dms.client.message.IDmsClientMessageDestination;
import com.seldevia.fc.client.acs.impl.dms.DfDmsException;

interface IDfDmsClient 
{
    IDmsClientMessage newMessage();
    IDmsClientMessageDestination newDestination();
    void send(String groupName, IDmsClientMessage message) throws DfDmsException;
    void send(String groupName, IDmsClientMessage[] messages) throws DfDmsException;
}
