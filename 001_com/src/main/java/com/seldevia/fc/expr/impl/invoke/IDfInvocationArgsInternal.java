package com.seldevia.fc.expr.impl.invoke;

/**
 * The arguments that an expression method is invoked with.
 */
public interface IDfInvocationArgsInternal
{
}
