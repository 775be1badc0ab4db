package com.seldevia.fc.client.search.impl.definition.expression;

// SKELETON
public class DfValueListAttrExpression
{
}
