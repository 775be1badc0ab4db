package com.seldevia.operations.impl.config;

import com.seldevia.fc.common.DfException;

/**
 * The configuration has no step definition for the operation and node context looked up.
 */
public class StepNotConfiguredException extends DfException
{
    public StepNotConfiguredException(String operationName)
    {
        // Only the operation name goes into the message; the node context is not passed.
        super("DFC_OPERATION_STEP_NOT_CONFIGURED", new Object[] { operationName });
    }
}
