/*
 * Final stage of a store: it yields the store result, or registers the stored content on a
 * sysobject and returns its cache keys.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;

public interface IContentStorerStep3 {
    public abstract IContentStoreResult getResult() throws DfException;

    public abstract IACSCacheKeysHolder registerStoredContent(ISysObject object) throws DfException;
}
