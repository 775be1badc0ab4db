package com.seldevia.operations;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The interface representing an XML transform operation.
 */

@Visibility(
        visibility=VisibilityType.PUBLIC
    )
    public interface IDfXMLTransformOperation extends IDfOperation {
    /**
	 * Sets the session for the transformation.
	 * * @param result the session
     */
	void setSession(IDfSession result) throws DfException;

    /**
	 * Sets the transformation object.
	 * * @param stransformation the transformation object
     */
	void setTransformation(Object stransformation) throws DfException;

    /**
	 * Sets the destination of the Transformation
	 * * @param sdestination  destination of the transformation output
     */
	void setDestination(Object sdestination) throws DfException;

	/**
	 * Sets the parameters to the transform file
	 * * @param paramName  Name of the parameter to be passed
	 * * @param paramValue  Value of the parameter to be passed
	 */
	void setXSLTParameter(String paramName, String paramValue) throws DfException;


}
