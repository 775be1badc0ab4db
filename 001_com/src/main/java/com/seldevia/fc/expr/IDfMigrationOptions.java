/*
 * Options for migrating expressions: a selection criterion, an error cap, a package name, a list
 * of type names that grows by appending, and a list-only flag.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.common.IDfList;

public interface IDfMigrationOptions
{
	public abstract int getExprSelectionCriteria();

	public abstract void setExprSelectionCriteria(int criteria);

	public abstract int getMaxErrors();

	public abstract void setMaxErrors(int maxErrors);

	public abstract String getPackageName();

	public abstract void setPackageName(String packageName);

	public abstract IDfList getListOfTypeNames();

	public abstract void appendTypeName(String typeName);

	public abstract boolean getListExprsOnly();

	public abstract void setListExprsOnly(boolean listExprsOnly);

	/**
	 * Selection criteria run from 1 to 4; each one selects a wider set of expressions than the one
	 * before.
	 */
	public static final int DF_SELECT_ONLY_NEW_EXPRS = 1;
	public static final int DF_SELECT_NEW_AND_FAILED_EXPRS = 2;
	public static final int DF_SELECT_NEW_AND_DISABLED_EXPRS = 3;
	public static final int DF_SELECT_ALL_EXPRS = 4;
	/**
	 * This equals Integer.MAX_VALUE.
	 */
	public static final int MAX_ERRORS_NOT_SET = 2147483647;
}
