/*
 * A unit of work carried out against a session, which may fail with DfException.
 */
package com.seldevia.fc.client.acs.impl.content.saver;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public interface IAcsProcessable
{
    public void process(IDfSession session) throws DfException;
}
