/*
 * Declares a single no-argument, no-result dispose operation for implementers.
 */
package com.seldevia.fc.internal.reshousekeeper;

public interface IDisposableResource {
    public void dispose();
}
