/*
 * Migration operations that work within a session. They migrate expressions under the given
 * options, enable or disable a Java expression or a validation module, and add custom functions
 * keyed by a value and id or by an expression id.
 */
package com.seldevia.fc.expr;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfMigrationUtilities
{
	/**
	 * Only this method declares DfJavaExprInstallException alone; the others also declare
	 * DfException.
	 */
	public abstract IDfMigrationResult migrate(IDfSession session, IDfMigrationOptions options)
			throws DfJavaExprInstallException;

	public abstract void setJavaExprEnabled(IDfSession session, IDfId exprId, boolean enabled)
			throws DfJavaExprInstallException, DfException;

	public abstract void setValidationModuleEnabled(IDfSession session, String moduleName, boolean enabled)
			throws DfJavaExprInstallException, DfException;

	public abstract IDfId addCustomFunction(IDfSession session, String name, String value, IDfId id)
			throws DfJavaExprInstallException, DfException;

	public abstract IDfId addCustomFunctionForExprId(IDfSession session, String name, IDfId exprId)
			throws DfJavaExprInstallException, DfException;
}
