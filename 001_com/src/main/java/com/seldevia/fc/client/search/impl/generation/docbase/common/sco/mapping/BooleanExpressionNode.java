package com.seldevia.fc.client.search.impl.generation.docbase.common.sco.mapping;

/**
 * A node of a boolean expression tree of mapped conditions.
 */
public class BooleanExpressionNode
{
}
