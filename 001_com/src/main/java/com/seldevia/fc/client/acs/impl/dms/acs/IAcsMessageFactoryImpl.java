package com.seldevia.fc.client.acs.impl.dms.acs;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessageDestination;
import com.seldevia.fc.common.DfException;

/**
 * Resolves ACS or BOCS destinations from the server name alone, without the URL that
 * IAcsMessageFactory also takes.
 */
public interface IAcsMessageFactoryImpl
{
	IAcsDmsMessageDestination getAcsDestination(IDfSession session, String server) throws DfException;
	IAcsDmsMessageDestination getBocsDestination(IDfSession session, String server) throws DfException;
}
