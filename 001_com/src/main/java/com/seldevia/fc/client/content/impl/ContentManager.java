package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.io.InputStream;

/**
 * Reads the content files of one sysobject, by format, page and page modifier (rendition).
 */
public class ContentManager
{
    private final IDfSysObject m_owner;

    public ContentManager(IDfSysObject owner)
    {
        m_owner = owner;
    }

    /**
     * The content of the given format and page; other asks for the other fork of a two-fork
     * (resource fork) file.
     */
    public InputStream getStream(String format, int page, String pageModifier, boolean other) throws DfException
    {
        // The owner is fixed when the manager is built, so all reads go to that one sysobject.
        return new ContentInputStream(m_owner.getContentEx3(format, page, pageModifier, other));
    }

    public long getContentSize(String format, int page, String pageModifier) throws DfException
    {
        // The owner's getContentSize takes the page first, unlike this method's argument order.
        return m_owner.getContentSize(page, format, pageModifier);
    }
}
