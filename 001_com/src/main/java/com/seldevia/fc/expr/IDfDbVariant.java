/*
 * Variant value that can be converted to boolean, short, int, float, double and Date, and can
 * report whether it is null.
 */
package com.seldevia.fc.expr;

import java.util.Date;

public abstract interface IDfDbVariant
{
	public abstract boolean toBoolean();

	public abstract short toDbInteger();

	public abstract int toDbLong();

	public abstract float toDbSingle();

	public abstract double toDbDouble();

	public abstract Date toJavaDate();

	public abstract boolean isNull();
}
