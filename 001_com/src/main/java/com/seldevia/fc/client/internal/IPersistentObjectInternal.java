package com.seldevia.fc.client.internal;

/**
 * Internal contract of persistent objects, beside IDfPersistentObject.
 */
public interface IPersistentObjectInternal
{
}
