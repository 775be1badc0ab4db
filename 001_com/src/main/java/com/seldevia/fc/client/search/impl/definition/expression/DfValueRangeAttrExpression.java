package com.seldevia.fc.client.search.impl.definition.expression;

/**
 * An attribute compared with a range of values, in a query definition.
 */
public class DfValueRangeAttrExpression
{
}
