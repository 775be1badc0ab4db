/*
 * First stage of a store: storeData takes the content source and its size, then returns stage two.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.common.DfException;

public interface IContentStorerStep1 {
    public abstract IContentStorerStep2 storeData(final IContentSource contentSource, final long contentSize) throws DfException;
}
