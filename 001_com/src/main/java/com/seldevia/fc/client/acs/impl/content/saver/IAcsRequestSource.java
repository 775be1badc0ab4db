/*
 * Produces the transfer requests for a session, together with the URL command they belong to.
 */
package com.seldevia.fc.client.acs.impl.content.saver;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.acs.IDfAcsRequest;
import com.seldevia.fc.client.acs.internal.IAcsUrlCommand;
import com.seldevia.fc.common.DfException;

public interface IAcsRequestSource
{
	IDfAcsRequest[] getRequests(IDfSession session) throws DfException;
	IAcsUrlCommand getCommand();
}
