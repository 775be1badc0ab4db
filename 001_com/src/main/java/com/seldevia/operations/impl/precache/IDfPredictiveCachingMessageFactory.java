package com.seldevia.operations.impl.precache;

import com.seldevia.fc.client.acs.impl.dms.message.IAcsDmsMessage;
import com.seldevia.fc.common.DfException;

import java.util.List;

/**
 * Factory to create Predictive Caching messages.
 *
 */
public interface IDfPredictiveCachingMessageFactory
{

	/**
	 * Creates list of Predictive Message for the given AcsMessageInfoObject.
	 * For each object id and distinct pkStoreLocs, creates a new message.
	 *
	 * @param acsMsgInfoObj
	 *            <code>AcsMessageInfoObject</code>
	 * @return <code> List<IAcsDmsMessage></code>
	 */
	List<IAcsDmsMessage> getMessages(IAcsMessageInfoObject acsMsgInfoObj) throws DfException;
}
