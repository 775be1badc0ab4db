/*
 * Sends client-library messages, one or several, to a named group; failures surface as
 * DfDmsException.
 */
package com.seldevia.fc.client.acs.impl.dms.dfdms;

import com.seldevia.dms.client.message.IDmsClientMessage;
import com.seldevia.fc.client.acs.impl.dms.DfDmsException;

public interface IDfDmsMessageSender 
{
    void send(String groupName, IDmsClientMessage message) throws DfDmsException;
    void send(String groupName, IDmsClientMessage[] messages) throws DfDmsException;
}
