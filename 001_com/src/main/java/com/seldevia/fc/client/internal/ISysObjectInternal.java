package com.seldevia.fc.client.internal;

/**
 * Internal contract of sysobjects, beside IDfSysObject.
 */
public interface ISysObjectInternal extends IPersistentObjectInternal
{
}
