/*
 * Sends predictive caching messages, either for one message info object or with no argument.
 */
package com.seldevia.operations.impl.precache;

import com.seldevia.fc.common.DfException;

public interface IDfPredictiveCachingMessageSender
{
    void sendMessages(IAcsMessageInfoObject acsMessageInfoObj) throws DfException;

    void sendMessages() throws DfException;
}
