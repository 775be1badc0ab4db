package com.seldevia.operations.impl.config;

import com.seldevia.fc.common.DfException;

/**
 * No operation definition matches the operation name looked up.
 */
public class DfOperationNotDefinedException extends DfException
{
    public DfOperationNotDefinedException(String operationName)
    {
        // The operation name is the only argument of this message id.
        super("DFC_OPERATION_NOT_DEFINED", new Object[] { operationName });
    }
}
