/*
 * Extends the code generation context with parsing a value expression string into a
 * ValueExpression, with an optional context string and type checking, and with a parent class name
 * property.
 */
package com.seldevia.fc.expr.internal;

import com.seldevia.fc.expr.IDfCodeGenContext;

public interface ICodeGenContextInternal extends IDfCodeGenContext
{
	public void parseValueExpr(String valExpr, ValueExpression expr, boolean checkTypes) throws ValueExprCodeGenException;
	public void parseValueExpr(String valExpr, ValueExpression expr, String context, boolean checkTypes) throws ValueExprCodeGenException;
	public void setParentClassName(String className); 
	public String getParentClassName();
	
}
