/*
 * Exposes an IContentStorer, a ContentInputStream and deletion; every method may throw
 * DfException.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.internal.IContentStorer;
import com.seldevia.fc.common.DfException;

public interface IContentAccessor
{
    public abstract IContentStorer getStorer() throws DfException;

    public abstract ContentInputStream getStream() throws DfException;

    public abstract void delete() throws DfException;
}
