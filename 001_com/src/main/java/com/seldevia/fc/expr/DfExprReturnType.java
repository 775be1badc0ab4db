package com.seldevia.fc.expr;

// SKELETON
public class DfExprReturnType
{
}
