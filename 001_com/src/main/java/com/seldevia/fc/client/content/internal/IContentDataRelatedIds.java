/*
 * Groups the content object, format and store ids with an int partition.
 * IStorageApi.newContentDataRelatedIds builds it.
 */
package com.seldevia.fc.client.content.internal;

import com.seldevia.fc.common.IDfId;

public interface IContentDataRelatedIds {
    public abstract IDfId getContentObjectId();

    public abstract IDfId getFormatId();

    public abstract IDfId getStoreId();

    public abstract int getPartition();
}
