package com.seldevia.fc.client.content.impl;

/**
 * Do-nothing subinterface of IExternalStore for use in declaring internal
 * interface for IExternalFreeStore.
 * 
 */
public interface IExternalFreeStore extends IExternalStore {
}
