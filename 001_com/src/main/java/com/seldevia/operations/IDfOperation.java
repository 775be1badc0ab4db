package com.seldevia.operations;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfOperation interface represents Documentum operation that can be performed and undone.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfOperation
{
	/**
	 * Resource fork has not been defined.
	 */
	public static final int RESOURCE_FORK_UNDEFINED = 0x0000;

	/**
	 * Resource fork data can be ignored.
	 */
	public static final int IGNORE_RESOURCE_FORK = 0x0001;

	/**
	 * Use resource fork if available.
	 */
	public static final int USE_RESOURCE_FORK_IF_AVAILABLE = 0x0002;

	/**
	 * Resource fork is required.
	 */
	public static final int REQUIRE_RESOURCE_FORK = 0x0004;

	/**
	 * Generate a resource fork as necessary.
	 */
	public static final int GENERATE_RESOURCE_FORK = 0x0008;

	/**
	 * Adds a content object which will be represented as a node. The returned
	 * IDfOperationNode will be a child node of the root node.
	 * 
	 * @param object - of various types to be processed (must support IDfId or IDfSysObject at the minimum)
	 * @return IDfOperationNode
	 * @throws DfException
	 */
	public abstract IDfOperationNode add(Object object) throws DfException;

	/**
	 * @return the name of the operation
	 * @throws DfException
	 */
	public abstract String getName() throws DfException;

	/**
	 * @return the name of the operation type.
	 * @throws DfException
	 */
	public abstract String getOperationType() throws DfException;

	/**
	 * @return all root nodes that have been added to an operation.
	 * @throws DfException
	 */
	public abstract IDfList getRootNodes() throws DfException;

	/**
	 * @return all nodes that have been added to an operation.
	 * @throws DfException
	 */
	public abstract IDfList getNodes() throws DfException;

	/**
	 * Removes the given node from the list of operation nodes.
	 *
	 * @param node - node to remove
	 * @throws DfException
	 */
	public abstract void removeNode(IDfOperationNode node) throws DfException;

	/**
	 * Performs the operation represented by all nodes contained in it.
	 *
	 * @return true if the operation executed successfully, false otherwise.
	 * @throws DfException
	 */
	public abstract boolean execute() throws DfException;

	/**
	 * @return list of IDfOperationError objects if execute method returns false.
	 */
	public abstract IDfList getErrors() throws DfException;

	/**
	 * @return an IDfOperationContext object which can be used to read and set
	 * values stored in the operation context.
	 *
	 * @see IDfOperationContext
	 */
	public abstract IDfOperationContext getContext();

	/**
	 * This method clears any errors encountered during execution of the operation.
	 *
	 * @throws DfException
	 */
	public abstract void resetErrors() throws DfException;

	/**
	 * @return IDfList of IDfOperationStep objects
	 * @throws DfException
	 */
	public abstract IDfList getSteps() throws DfException;

	/**
	 * Properties collection is used to set operation options. The properties will <strong>not</strong> be
	 * persisted in operation registry
	 *
	 * @return IDfProperties object which contains properties of the operation.
	 * @throws DfException
	 */
	public abstract IDfProperties getProperties() throws DfException;

	/**
	 * Logs the specified step error
	 *
	 * @param error - IDfOperationError object
	 * @throws DfException
	 */
	public abstract void logError(IDfOperationError error) throws DfException;

	/**
	 * Reports error using given properties.
	 *
	 * @param node - node to log the error for
	 * @param severity - severity of error
	 * @param message - error message
	 * @param ex - IDfException which can be null
	 * @throws DfException
	 */
	public abstract void reportError(IDfOperationNode node, int severity, String message, IDfException ex)
			throws DfException;

	/**
	 * @return string description of the operation.
	 * @throws DfException
	 */
	public abstract String getDescription() throws DfException;

	/**
	 * @param object - operation node or content id to check for
	 * @return true if the operation was successful for the item
	 */
	public abstract boolean succeeded(Object object) throws DfException;

	/**
	 * Aborts operation.
	 */
	public abstract void abort() throws DfException;

	/**
	 * @return null or previously set operation monitor
	 */
	public abstract IDfOperationMonitor getOperationMonitor();

	/**
	 * @param monitor - operation monitor to be set for the operation
	 * @return null or previously set monitor
	 * @see IDfOperationMonitor
	 */
	public abstract IDfOperationMonitor setOperationMonitor(IDfOperationMonitor monitor) throws DfException;

	/**
	 * if disabled, operation will not update operation registry
	 *
	 * @param disabled - flag which is used to enable/disable saving operation to registry while executed
	 */
	public abstract void disableRegistryUpdates(boolean disabled);

	/**
	 * @return true if operation updates to registry are disabled
	 */
	public abstract boolean areDisabledRegistryUpdates();

	/**
	 * @return true if populating operation with related and referenced documents is enabled
	 */
	public abstract boolean isEnabledPopulateWithReferences();

	/**
	 * Determines if operation should populate its tree with referenced document
	 * when new object is added.
	 *
	 * @param enabled - use true to enable referenced document population at add time
	 */
	public abstract void enablePopulateWithReferences(boolean enabled);

	/**
	 * @return true if operation was aborted
	 * @see #abort()
	 */
	public abstract boolean isAborted();

	/**
	 * @return true if operation can be undone.
	 * @throws DfException
	 */
	public abstract boolean canUndo() throws DfException;

	/**
	 * @return session previously used (or is going to be used) by operation.
	 * @throws DfException
	 */
	public abstract IDfSession getSession() throws DfException;

	/**
	 * Sets session for operation.
	 *
	 * @param session - session to use
	 * @throws DfException
	 */
	public abstract void setSession(IDfSession session) throws DfException;
}
