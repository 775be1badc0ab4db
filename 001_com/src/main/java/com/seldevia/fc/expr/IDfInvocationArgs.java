/*
 * Named argument access for an invocation, with one getter per supported type: boolean, int,
 * String, IDfId, IDfTime, double and IDfList.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfTime;

public abstract interface IDfInvocationArgs
{
	public abstract boolean getBoolean(String name);

	public abstract int getInt(String name);

	public abstract String getString(String name);

	public abstract IDfId getId(String name);

	public abstract IDfTime getTime(String name);

	public abstract double getDouble(String name);

	public abstract IDfList getList(String name);
}
