/*
 * Declares no members of its own; it only brings IPersistentObjectInternal into this package under
 * an IDf name.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.client.internal.IPersistentObjectInternal;

public interface IDfPersistentObjectInternal extends IPersistentObjectInternal {
}
