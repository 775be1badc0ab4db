/*
 * Factory and service facade for content storage. Its new methods build storage-info records for
 * each storage path, the placement ids, the combined store result and parked-content info.
 * newContentStorer opens a staged storer whose initialize, storeData, storeOther and getResult
 * calls run in that order, per the step types. The remaining methods take a session and store id:
 * they look up the store's name and dedup setting, and open a stream on stored content or delete
 * it by handle.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.content.impl.ContentInputStream;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IStorageApi {
    /**
     * Store-accessor variant: it takes encoded attributes, a handle, both sizes, a hash and a
     * commit flag, but no tickets.
     */
    public abstract IContentStorageInfo newStoreAccessorStorageInfo(
            String contentAttrs, String contentHandle,
            long contentSize, long extraStoreSize,
            String dataHash, boolean isCommited);

    /**
     * Push variant: it takes data and other tickets, sizes, a hash and a content handle, with no
     * handle for the other part.
     */
    public abstract IContentStorageInfo newPushStorageInfo(
            int dataTicket, int otherTicket,
            long contentSize, long extraStoreSize,
            String dataHash, String contentHandle);

    /**
     * CA variant: the same values as the push variant, plus a separate handle for the other store.
     */
    public abstract IContentStorageInfo newCAStorageInfo(
            int dataTicket, int otherTicket,
            long contentSize, long extraStoreSize,
            String dataHash, String contentHandle,
            String otherStoreHandle);

    /**
     * Takes only size, hash and attributes, with no tickets, handles or other size.
     */
    public abstract IContentStorageInfo newTurboStoreageInfo(
            long contentSize, String dataHash, String contentAttrs);

    public abstract IContentStorageInfo newParkedStorageInfo(
            long contentSize, long extraStoreSize,
            String configName, AcsServerType serverType,
            String contentHandle, String otherHandle,
            String hash);

    /**
     * Overload that takes a single IContentMover.ParkedResult in place of the config name, server
     * type, handles and hash taken by the overload above.
     */
    public abstract IContentStorageInfo newParkedStorageInfo(
            long contentSize, long extraStoreSize,
            IContentMover.ParkedResult result);

    /**
     * External storage is described by encoded content attributes alone.
     */
    public abstract IContentStorageInfo newExternalStorageInfo(String contentAttrs);

    public abstract IContentDataRelatedIds newContentDataRelatedIds(IDfId objectId,
                                                                    IDfId formatId,
                                                                    IDfId storeId,
                                                                    int partitionId);

    /**
     * Combines ids and storage info into the IContentStoreResult type that
     * IContentStorerStep3.getResult also returns.
     */
    public abstract IContentStoreResult newRepositoryResult(
            IContentDataRelatedIds contentDataRelatedIds,
            IContentStorageInfo contentStorageInfo);

    /**
     * The two overloads take the same session, ids and extra data; this one takes a boolean
     * supportsCA flag, the next a plugin id string.
     */
    public abstract IContentStorer newContentStorer(
            IDfSession session,
            IContentDataRelatedIds contentDataRelatedIds,
            IContentStorerExtraData storerExtraData,
            boolean supportsCA)
            throws DfException;

    public abstract IContentStorer newContentStorer(
            IDfSession session,
            IContentDataRelatedIds contentDataRelatedIds,
            IContentStorerExtraData storerExtraData,
            String pluginId)
            throws DfException;

    public abstract IParkedContentInfo newParkedContentInfo(
            AcsServerType serverType,
            String serverConfigId,
            String parkedContentUrl,
            String parkedOtherUrl);

    public abstract String getStoreName(IDfSession session, IDfId storeId) throws DfException;

    public abstract boolean isDedupingEnabled(IDfSession session, IDfId storeId) throws DfException;

    /**
     * Returns a ContentInputStream over the content a handle names within the given store.
     */
    public abstract ContentInputStream getStream(IDfSession session, IDfId storeId, String contentHandle)
            throws DfException;

    public abstract void deleteContent(IDfSession session, IDfId storeId, String contentHandle)
            throws DfException;
}
