package com.seldevia.fc.expr.internal;

// SKELETON
public class ValueExpression
{
}
