/*
 * Read-only holder of two string cache ids, returned by IContentStorerStep3.registerStoredContent.
 */
package com.seldevia.fc.client.content.internal;

public interface IACSCacheKeysHolder {
    public abstract String getDataCacheId();

    public abstract String getResourceCacheId();
}
