/*
 * Package-private test of whether an IContent matches; may throw DfException.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.common.DfException;

interface IContentSearchPredicate
{
    public abstract boolean isMatch(IContent content) throws DfException;
}
