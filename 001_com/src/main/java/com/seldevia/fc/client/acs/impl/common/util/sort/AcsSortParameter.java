package com.seldevia.fc.client.acs.impl.common.util.sort;

/**
 * One criterion for sorting content transfer servers of type T, compared through keys of type C.
 */
public class AcsSortParameter<T, C>
{
}
