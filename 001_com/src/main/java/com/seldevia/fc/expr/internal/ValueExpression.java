package com.seldevia.fc.expr.internal;

/**
 * A value expression, parsed and checked by the code generation context.
 */
public class ValueExpression
{
}
