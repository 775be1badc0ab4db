/*
 * Joins IDfExternalFileStore with the internal IStore contract, adding no methods.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.IDfExternalFileStore;

public interface IExternalFileStore extends IDfExternalFileStore, IStore {
}
