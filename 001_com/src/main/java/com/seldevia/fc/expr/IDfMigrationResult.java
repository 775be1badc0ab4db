/*
 * Result of a migration, reporting an error count, an error list, skipped types, migrated
 * expressions and a single string that lists the expressions.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.common.IDfList;

public interface IDfMigrationResult
{
	public abstract int getNumErrors();

	public abstract IDfList getErrorList();

	public abstract IDfList getListOfSkippedTypes();

	public abstract IDfList getListOfMigratedExpressions();

	public abstract String getExprListString();
}
