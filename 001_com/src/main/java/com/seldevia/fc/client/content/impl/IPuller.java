/*
 * Seekable block source for PullerInputStream, which calls nextBlock only after hasNext returns
 * true.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.common.DfException;

/**
 * Puller is used by PullerInputStream.
 * 
 */
interface IPuller extends ISeekable
{
    public abstract boolean hasNext();

    public abstract byte[] nextBlock() throws DfException;

    void close() throws DfException;
}
