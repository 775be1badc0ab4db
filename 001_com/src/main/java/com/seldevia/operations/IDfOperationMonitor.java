package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfOperationMonitor is an interface implemented to specify a monitor for reporting
 * operation progress or encountered errors.
 * 
 * @see IDfOperation#setOperationMonitor
 * @see IDfOperation#getOperationMonitor
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfOperationMonitor
{
	/**
	 * Abort operation
	 */
	public static final int ABORT    = -1;
	
	/**
	 * Continue operation
	 */
	public static final int CONTINUE = 1;
	
	/**
	 * Report error
	 */
	public static final int YES =  1;
	
	/**
	 * Ignore and go to next item
	 */
	public static final int NO  =  0;

	/**
	 * The operation uses this method to report errors to the user interface.
	 * 
	 * @param error - IdfOperationError that represents the error.
	 * @return  value representing either IDfOperationMonitor.ABORT or IDfOperationMonitor.CONTINUE.
	 * @throws DfException
	 */
	public abstract int reportError(IDfOperationError error) throws DfException;

	/**
	 * The operation uses this method to ask the user interface for a confirmation that an error should
	 * be reported.
	 * 
	 * @param error - IdfOperationError that represents the error
	 * @return the value representing IDfOperationMonitor.YES or IDfOperationMonitor.NO.
	 * @throws DfException
	 */
	public abstract int getYesNoAnswer(IDfOperationError error) throws DfException;

	/**
	 * Directs the operation to send a progress report to the user interface.
	 * 
	 * @param operation - the IDfOperation being reported
	 * @param percentOperationComplete - percent complete for the entire operation. Should be between 0 and 100 inclusive.
	 * @param operationStep - the IDfOperationStep being reported
	 * @param percentStepComplete - percent complete for the current step. Should be between 0 and 100 inclusive.
	 * @param operationNode - the IDfOperationNode being reported
	 * @return default behavior being either IDfOperationMonitor.ABORT or IDfOperationMonitor.CONTINUE.
	 * @throws DfException
	 */
	public abstract int progressReport(IDfOperation operation, int percentOperationComplete, IDfOperationStep operationStep, int percentStepComplete, IDfOperationNode operationNode)
			throws DfException;
}
