/*
 * Outcome of a save: whether a direct save is still needed, the saver for it, and the store
 * result.
 */
package com.seldevia.fc.client.content.impl.saver;

import com.seldevia.fc.client.content.internal.IContentStoreResult;
import com.seldevia.fc.common.DfException;

public interface IContentSaveResult {
    public abstract boolean isDirectSaveNeeded() throws DfException;

    public abstract IContentSaver getDirectContentSaver()
            throws DfException;

    public abstract IContentStoreResult getStoreResult()
            throws DfException;
}
