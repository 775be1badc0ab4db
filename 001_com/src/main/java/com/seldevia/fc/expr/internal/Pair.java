/*
 * Bundles two values of independent types, fixed at construction and read back unchanged.
 */
package com.seldevia.fc.expr.internal;

/**
 * Two values kept together.
 */
public class Pair<A, B>
{
	/**
	 * Null is accepted for either value; the given references are stored as they are.
	 */
	public Pair(A first, B second)
	{
		m_first = first;
		m_second = second;
	}

	public A first()
	{
		return m_first;
	}

	public B second()
	{
		return m_second;
	}

	private final A m_first;
	private final B m_second;
}
