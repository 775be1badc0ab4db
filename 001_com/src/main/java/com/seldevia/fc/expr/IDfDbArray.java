/*
 * Array view over DfDbVariant items, offering bounds under two method names, item access by int or
 * by variant index, first and last items, and a dimension count.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.expr.impl.lang.docbasic.runtime.DfDbVariant;

public interface IDfDbArray
{
	public abstract int lbound();

	public abstract int ubound();

	public abstract int getLowerBound();

	public abstract int getUpperBound();

	public abstract DfDbVariant getItemAt(int index);

	/**
	 * The index may itself be a variant instead of an int.
	 */
	public abstract DfDbVariant getItemAt(DfDbVariant index);

	public abstract DfDbVariant first();

	public abstract DfDbVariant last();

	public abstract int getDimensions();
}
