package com.seldevia.fc.expr.impl.invoke;

// SKELETON
public interface IDfInvocationArgsInternal
{
}
