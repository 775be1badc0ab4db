/*
 * A cloneable content saver. save writes content into a session, using the placement ids, the
 * extra typed data and the saveOther flag, and returns an IContentSaveResult. That result can hand
 * back a further IContentSaver for a direct save. The getters report the client path and host, the
 * sizes of the content and the other part, whether an other part exists, and whether this saver is
 * direct.
 */
package com.seldevia.fc.client.content.impl.saver;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.content.internal.IContentDataRelatedIds;
import com.seldevia.fc.client.content.internal.IContentStorerExtraData;
import com.seldevia.fc.common.DfException;

public interface IContentSaver extends Cloneable {
    public abstract IContentSaveResult save(
            final IDfSession contentSession,
            final IContentDataRelatedIds dataRelatedIds,
            final IContentStorerExtraData storerExtraData,
            final boolean saveOther)
            throws DfException;

    public abstract String getClientPath() throws DfException;

    public abstract String getClientHost() throws DfException;

    public abstract long getContentSize() throws DfException;

    public abstract long getOtherSize() throws DfException;

    public abstract boolean hasOther() throws DfException;

    public abstract boolean isDirect() throws DfException;

    /**
     * Redeclared as public with no checked exception, so callers can copy a saver through the
     * interface.
     */
    public abstract Object clone();
}
