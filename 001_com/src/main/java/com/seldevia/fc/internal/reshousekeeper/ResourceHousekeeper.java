package com.seldevia.fc.internal.reshousekeeper;

import java.lang.ref.Cleaner;

/**
 * Disposes resources whose owners were dropped without releasing them: once an owner registered
 * here is no longer reachable, its resource's dispose method is called on the housekeeper's
 * thread.
 */
public final class ResourceHousekeeper {

    private ResourceHousekeeper() {
    }

    /**
     * Arranges for resource to be disposed once owner becomes unreachable. The resource must not
     * refer back to the owner, or the owner is never collected.
     */
    public static void registerForCleanup(Object owner, IDisposableResource resource) {
        // The method reference captures only the resource, not the owner, so the owner can still
        // be collected. The Cleaner runs the action at most once.
        CLEANER.register(owner, resource::dispose);
    }

    /**
     * One Cleaner, and so one daemon thread, serves every registration.
     */
    private static final Cleaner CLEANER = Cleaner.create();
}
