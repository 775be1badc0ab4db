package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.client.internal.ISysObjectInternal;
import com.seldevia.fc.common.DfException;

/**
 * Implementation-side view of a sysobject: gives access to its content manager.
 */
public interface ISysObject extends IDfSysObject, IPersistentObject, ISysObjectInternal
{
    /**
     * The returned manager reads content through getContentEx3 and getContentSize of its owning
     * sysobject.
     */
    public ContentManager getContentManager() throws DfException;

    /**
     * True when new content of the format and page can go to the content server without passing
     * through this client.
     */
    public boolean canBypassDfcForInboundContent(String format, int page, String pageModifier) throws DfException;
}
