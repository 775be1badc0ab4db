/*
 * Begins a staged store: initialize returns the first step, and close ends use of the storer.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.common.DfException;

public interface IContentStorer extends Cloneable {
    public abstract IContentStorerStep1 initialize() throws DfException;

    public abstract void close();
}
