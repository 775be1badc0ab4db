package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.internal.IPersistentObjectInternal;

/**
 * Implementation-side view of a persistent object.
 */
public interface IPersistentObject extends IDfPersistentObject, IPersistentObjectInternal
{
}
