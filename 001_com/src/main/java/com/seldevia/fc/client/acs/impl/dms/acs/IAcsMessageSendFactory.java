package com.seldevia.fc.client.acs.impl.dms.acs;

import com.seldevia.fc.client.acs.impl.dms.DfDmsException;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessage;

/**
 * Sends already built messages, singly or as an array, with any failure raised as DfDmsException.
 */
public interface IAcsMessageSendFactory
{
    void send(IAcsDmsMessage message) throws DfDmsException;
    void send(IAcsDmsMessage[] messages) throws DfDmsException;
}
