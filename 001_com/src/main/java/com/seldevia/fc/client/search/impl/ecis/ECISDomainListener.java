/*
 * Callback interface with one no-argument notice that a domain has loaded.
 */
package com.seldevia.fc.client.search.impl.ecis;

public interface ECISDomainListener
{
    public abstract void notifyECISDomainLoaded();
}
