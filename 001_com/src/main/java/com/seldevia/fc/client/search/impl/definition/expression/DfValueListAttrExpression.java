package com.seldevia.fc.client.search.impl.definition.expression;

/**
 * An attribute compared with a list of values, in a query definition.
 */
public class DfValueListAttrExpression
{
}
