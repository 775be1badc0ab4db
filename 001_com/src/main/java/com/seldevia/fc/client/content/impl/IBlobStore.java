package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.IDfBlobStore;

/**
 * Combination of IStore and IDfBlobStore. No new methods on this interface.
 * 
 * @see IStore
 * @see IDfBlobStore
 * 
 */
public interface IBlobStore extends IStore, IDfBlobStore {
}
