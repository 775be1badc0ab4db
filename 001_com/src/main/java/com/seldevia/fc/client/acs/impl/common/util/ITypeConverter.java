/*
 * Generic one-way conversion from a T value to a TResult.
 */
package com.seldevia.fc.client.acs.impl.common.util;

public interface ITypeConverter<T, TResult>
{
	public abstract TResult convert(T value);
}
