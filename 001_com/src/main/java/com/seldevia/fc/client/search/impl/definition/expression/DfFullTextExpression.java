package com.seldevia.fc.client.search.impl.definition.expression;

/**
 * A full-text expression of a query definition.
 */
public class DfFullTextExpression
{
}
