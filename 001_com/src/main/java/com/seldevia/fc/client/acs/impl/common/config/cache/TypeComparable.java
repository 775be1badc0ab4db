package com.seldevia.fc.client.acs.impl.common.config.cache;

/**
 * A sort key that servers of the same type are compared by.
 */
public interface TypeComparable
{
}
