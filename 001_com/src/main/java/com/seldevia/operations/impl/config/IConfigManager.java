/*
 * Declares the configuration lookups of the operations framework, all against a repository
 * session: an operation definition by name, populator and action modules, and a step for a node
 * within a running operation. Operation lookup takes the public operation context; populator and
 * action lookups take the internal IOperationContext instead.
 */
package com.seldevia.operations.impl.config;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.operations.IDfOperationContext;
import com.seldevia.operations.impl.IModuleDefinition;
import com.seldevia.operations.impl.IOperation;
import com.seldevia.operations.impl.IOperationDefinition;
import com.seldevia.operations.impl.IStepDefinition;
import com.seldevia.operations.nodes.internal.INodeContextInternal;

public interface IConfigManager
{
    /**
     * Besides DfException, this declares a separate checked exception for an operation name that
     * has no definition.
     */
    IOperationDefinition lookupOperation(String operationName, IDfOperationContext context, IDfSession session) throws DfOperationNotDefinedException, DfException;

    IModuleDefinition lookupPopulator(String operationName, IOperationContext context, IDfSession session) throws DfException;

    IModuleDefinition lookupAction(String actionName, IOperationContext context, IDfSession session) throws DfException;

    /**
     * Takes a node context and the operation, not an operation context, and declares its own
     * exception for a step that is not configured.
     */
    IStepDefinition lookupStep(String operationName, INodeContextInternal context, IOperation operation, IDfSession session) throws StepNotConfiguredException, DfException;
}
