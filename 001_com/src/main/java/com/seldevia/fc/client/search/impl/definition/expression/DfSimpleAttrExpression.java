package com.seldevia.fc.client.search.impl.definition.expression;

/**
 * An attribute compared with one value, in a query definition.
 */
public class DfSimpleAttrExpression
{
}
