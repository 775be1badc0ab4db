package com.seldevia.fc.expr;

/**
 * The type of value that a parsed expression must return.
 */
public enum DfExprReturnType
{
	/**
	 * The order matches the DM_* codes of IDfAttr: TIME has ordinal 4, like DM_TIME.
	 */
	BOOLEAN, INTEGER, STRING, ID, TIME, DOUBLE
}
