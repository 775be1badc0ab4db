/*
 * Groups what predictive caching needs for one object: its id, ACS requests, message destinations,
 * a processed flag and added messages.
 */
package com.seldevia.operations.impl.precache;

import com.seldevia.fc.client.acs.IDfAcsRequest;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessage;
import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessageDestination;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.List;

public interface IAcsMessageInfoObject
{

	List<IAcsDmsMessageDestination> getDestinations();

	IDfAcsRequest[] getAcsRequests();

	IDfId getObjectId() throws DfException;

	boolean isProcessed();

	/**
	 * Takes no argument, so this interface can set the processed flag but never clear it.
	 */
	void setProcessed();

	void add(List<IAcsDmsMessage> messageList);

}
