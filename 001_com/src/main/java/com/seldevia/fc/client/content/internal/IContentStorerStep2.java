/*
 * Second stage of a store: storeOther takes the other source and its size, then returns the final
 * stage.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.common.DfException;

public interface IContentStorerStep2 {
    public abstract IContentStorerStep3 storeOther(final IContentSource otherSource, final long otherSize)
            throws DfException;
}
