package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.IDfExternalStore;

/**
 * Just the combination of IStore and IDfExternalStore; no new methods.
 * 
 */
public interface IExternalStore extends IStore, IDfExternalStore {
}
