package com.seldevia.operations;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Marked INTERNAL, unlike the PUBLIC operation interfaces in this package.
 */
@Visibility(visibility=VisibilityType.INTERNAL)
public interface IDfOperationManager
{
	/**
	 * Checkout operation name
	 */
	public static final String CHECKOUT_OPERATION        = "Checkout";

	/**
	 * Checkin operation name
	 */
	public static final String CHECKIN_OPERATION         = "Checkin";

	/**
	 * Import operation name
	 */
	public static final String IMPORT_OPERATION          = "Import";

	/**
	 * Export operation name
	 */
	public static final String EXPORT_OPERATION          = "Export";

	/**
	 * Copy operation name
	 */
	public static final String COPY_OPERATION            = "Copy";

	/**
	 * Move operation name
	 */
	public static final String MOVE_OPERATION            = "Move";

	/**
	 * Delete operation name
	 */
	public static final String DELETE_OPERATION          = "Delete";

	/**
	 * Cancel checkout operation name
	 */
	public static final String CANCEL_CHECKOUT_OPERATION = "CancelCheckout";

	/**
	 * The value "Transformation" differs from the constant name; lookups must use the value, not
	 * the name.
	 */
	public static final String TRANSFORM_OPERATION       = "Transformation";

	/**
	 * Operation name strings are matched exactly, so a change in case or spelling makes them stop
	 * matching.
	 */
	public static final String VALIDATION_OPERATION		= "Validation";

	/**
	 * Name for the operation type defined by IDfPredictiveCachingOperation.
	 */
	public static final String PREDICTIVE_CACHING_OPERATION = "PredictiveCaching";

	/**
	 *
	 * @param operationId - operation id of the existing operation.
	 *  To retrieve the operation that was not finished, pass empty string as operation id.
	 * @param context
	 * @param session
	 * @return existing or new operation or null if operation was not found for specified operation Id
	 * @throws DfException
	 */
	public abstract IDfOperation getOperation(String operationId, IDfOperationContext context, IDfSession session)
			throws DfException;

	/**
	 * Returns a fresh context that can be filled and passed to getOperation.
	 */
	public abstract IDfOperationContext newOperationContext();
}
