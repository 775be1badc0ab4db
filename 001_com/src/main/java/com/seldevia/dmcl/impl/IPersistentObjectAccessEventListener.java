/*
 * Listener told through a PersistentObjectAccessEvent when a persistent object is accessed.
 */
package com.seldevia.dmcl.impl;

import java.util.EventListener;

public interface IPersistentObjectAccessEventListener extends EventListener {
	void persistendObjectAccess(PersistentObjectAccessEvent pe);
}
