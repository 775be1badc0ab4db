package com.seldevia.fc.client.content.impl;

/**
 * Do-nothing subinterface of IExternalStore for use in declaring internal
 * interface for IExternalUrlStore.
 * 
 */
public interface IExternalUrlStore extends IExternalStore {
}
