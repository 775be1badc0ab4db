/*
 * Pairs the content's placement ids with its storage info; as an Externalizable, each
 * implementation writes and reads its own serialized form.
 */
package com.seldevia.fc.client.content.internal;

import java.io.Externalizable;

public interface IContentStoreResult extends Externalizable {
    public abstract IContentDataRelatedIds getContentDataRelatedIds();

    public abstract IContentStorageInfo getContentStorageInfo();
}
