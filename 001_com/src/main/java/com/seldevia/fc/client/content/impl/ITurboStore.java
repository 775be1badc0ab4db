package com.seldevia.fc.client.content.impl;

/**
 * Do-nothing subinterface of IStore for use in declaring internal interface for
 * TurboStores.
 * 
 */
public interface ITurboStore extends IStore {

}
