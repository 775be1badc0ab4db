/*
 * Sends IAcsDmsMessage objects, singly or as an array, to a named group; failures surface as
 * DfDmsException.
 */
package com.seldevia.fc.client.acs.impl.dms.dms;

import com.seldevia.fc.client.acs.impl.dms.DfDmsException;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessage;

public interface IDmsMessageSender 
{
    void send(String groupName, IAcsDmsMessage message) throws DfDmsException;
    void send(String groupName, IAcsDmsMessage[] messages) throws DfDmsException;
}
