/*
 * Cloneable supplier of content bytes as an InputStream, consumed by the storer's data and other
 * steps.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.common.DfException;

import java.io.InputStream;

public interface IContentSource extends Cloneable {
    public abstract InputStream getInputStream() throws DfException;
}
