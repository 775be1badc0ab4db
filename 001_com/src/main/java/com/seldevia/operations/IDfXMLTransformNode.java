package com.seldevia.operations;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfXMLTransformNode is an interface to define the parameters set to the Transformation.
 */
@Visibility(
        visibility=VisibilityType.PUBLIC
    )
public interface IDfXMLTransformNode extends IDfOperationNode {

	/**
	 *  Sets the session for XML Transformation.
	 *
	 * @param  session The session.
	 *
	 */	
	void setSession(IDfSession session) throws DfException;
    
	/**
	 *  Sets the Transformation Object.
	 *
	 * @param  object The Transformation Object.
	 *
	 */
    void setTransformation(Object object) throws DfException;

	/**
	 *  Sets the Destination Object.
	 *
	 * @param  object The Destination Object.
	 *
	 */
    void setDestination(Object object) throws DfException;

	/**
	 *   Sets the name of the Object.
	 *
	 *  @param name
	 ******/
    void setName(String name) throws DfException;

	/**
	 *   Sets the InputFormat of the Object.
	 *
	 *  @param format
	 ******/
    void setInputFormat(String format) throws DfException;

	/**
	 *   Sets the OutputFormat of the Object.
	 *
	 *  @param format
	 ******/
    void setOutputFormat(String format) throws DfException;

	/**
	 *   Sets the XSLT Parameter
	 *
	 *  @param  paramName
	 *   name of the parameter.
	 *  @param  paramValue
	 *   value of the parameter
	 **/
	void setXSLTParameter(String paramName, String paramValue);

}
