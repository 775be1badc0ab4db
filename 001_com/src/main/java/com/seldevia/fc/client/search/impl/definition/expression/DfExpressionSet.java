package com.seldevia.fc.client.search.impl.definition.expression;

/**
 * An expression set of a query definition.
 */
public class DfExpressionSet
{
}
