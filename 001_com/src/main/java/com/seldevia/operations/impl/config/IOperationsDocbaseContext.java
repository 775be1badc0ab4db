/*
 * Adds a settable current session and current operation to the docbase configuration context; only
 * the operation has a reset method.
 */
package com.seldevia.operations.impl.config;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.operations.impl.IOperation;
import com.seldevia.services.config.IDocbaseContext;

public interface IOperationsDocbaseContext extends IDocbaseContext
{
    public static final String DEFAULT_CONFIG_SERVICE = "default";


    void setCurrentSession(IDfSession session);

    void setCurrentOperation(IOperation operation);

    void resetCurrentOperation();
}
