package com.seldevia.fc.internal.reshousekeeper;

/**
 * Lets an object hand over a resource so it can be disposed later.
 */
public interface IHousekeepable {

    /**
     * Return a disposable resource to be disposed later
     */
    public IDisposableResource getDisposableResource();
}
