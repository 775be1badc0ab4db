/*
 * Receives status reports, either as separate code, state, source, message and exception fields or
 * as one query event, and a completion notice.
 */
package com.seldevia.fc.client.search.impl.ecis;

import com.seldevia.fc.client.search.IDfQueryEvent;
import com.seldevia.fc.common.DfException;

public interface ECISEventReceiver
{
    public abstract void status(int code, int state, String source, String message, DfException exception);

    public abstract void status(IDfQueryEvent idfqueryevent);

    public abstract void notifyCompletion();
}
