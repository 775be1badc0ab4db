/*
 * Joins the public operation context with the configuration context and exposes its keys as
 * strings.
 */
package com.seldevia.operations.impl.config;

import com.seldevia.operations.IDfOperationContext;
import com.seldevia.services.config.IContext;

import java.util.Set;

public interface IOperationContext extends IDfOperationContext, IContext
{
    Set<String> getKeys();
}
