/*
 * Creates retainers from either an object already in hand or an id looked up in a given session.
 * Each form has a variant for a single object and one for a container, and all four can throw
 * DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfRetainerFactory
{
    public abstract IDfRetainer newRetainerForObject(IDfPersistentObject object)
        throws DfException;

    public abstract IDfRetainer newRetainerForContainer(IDfPersistentObject container)
        throws DfException;

    public abstract IDfRetainer newRetainerForObjectId(IDfSession session, IDfId objectId)
        throws DfException;

    public abstract IDfRetainer newRetainerForContainerId(IDfSession session, IDfId containerId)
        throws DfException;
}
