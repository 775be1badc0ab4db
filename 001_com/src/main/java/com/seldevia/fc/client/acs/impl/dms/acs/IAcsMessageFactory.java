/*
 * Builds DMS messages from transfer requests and resolves the destinations they go to, with
 * separate lookups for ACS and BOCS servers.
 */
package com.seldevia.fc.client.acs.impl.dms.acs;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.acs.IDfAcsRequest;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessage;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessageDestination;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessagePriority;
import com.seldevia.fc.client.acs.internal.IAcsDmsMessageType;
import com.seldevia.fc.client.content.internal.AcsServerType;
import com.seldevia.fc.common.DfException;

public interface IAcsMessageFactory 
{
    /**
     * Wraps all given requests in one message tagged with the source server and its type, the
     * group, message type, name, priority and a delivery timeout.
     */
    IAcsDmsMessage getMessage(
        IDfSession session, 
        IDfAcsRequest[] requests, 
        String sourceServerName, 
        AcsServerType sourceServerType,
        String groupName,
        IAcsDmsMessageType messageType,
        String messageName,
        IAcsDmsMessagePriority messagePriority,       
        long deliveryTimeout) throws DfException;
    
    /**
     * Resolves a destination from a URL and a server name; the BOCS lookup below takes the same
     * arguments.
     */
    IAcsDmsMessageDestination getAcsDestination(
        IDfSession session,
        String url, 
        String server) throws DfException;
    
    IAcsDmsMessageDestination getBocsDestination(
        IDfSession session,
        String url, 
        String server) throws DfException;
}
