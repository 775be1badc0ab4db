/*
 * Package-private single-method predicate: matches reports whether an arbitrary object satisfies
 * it.
 */
package com.seldevia.fc.client.search.impl.definition.dqlhint;

interface DQLMatcher
{
    public abstract boolean matches(Object obj);
}
