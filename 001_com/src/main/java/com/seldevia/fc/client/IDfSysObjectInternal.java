/*
 * Joins ISysObjectInternal and IDfPersistentObjectInternal into one type and adds no members.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.client.internal.ISysObjectInternal;

public abstract interface IDfSysObjectInternal extends ISysObjectInternal, IDfPersistentObjectInternal
{
}
