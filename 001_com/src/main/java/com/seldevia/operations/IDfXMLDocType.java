package com.seldevia.operations;

import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The first element of this object, if present, names the type of the root element of the document.
 * The second element, the System Identifier, is required; it identifies, usually by URL, the external subset of the DTD defined for the document.
 * The optional Public Identifier provides a human-readable text string.
 * Use this identifier to “generate” or find an alternate URL indicating from where the XML parser could obtain the subset.
 * 
 * <pre class="snippet">
 * Example:	&lt;!DOCTYPE   webpage  SYSTEM    "http://www.host.example/pub/dtd/resume.dtd"PUBLIC  "-//Host Inc.//DTD Resume//EN"&gt;
 * 											     node-name     root (root-element)		external-dtd(dtd-system)			 public-identifier		 </pre>
 * 
 * 
 *
 */

@Visibility(
        visibility=VisibilityType.PUBLIC
    )
public interface IDfXMLDocType {
	
	/**
	 * returns the System Identifier of the DTD.
	 *  
	 * @return DTD system ID.
	 */
	
	String getDTDSystemId();

	/**
	 * returns the public identifier of the DTD.
	 * 
	 * @return DTD public ID.
	 */

	String getDTDPublicId();

	/**
	 * returns the namespace URI of a document.
	 * 
	 * @return namespace URI.
	 */

	String getNameSpace();

	/**
	 * returns the name of the root element of a document.
	 * 
	 * @return root element name.
	 */

	String getRootElement();

	/**
	 * returns the application that handles this document type.
	 * 
	 * @return the application attached to the document type.
	 */

	String getXMLApplication();

	/**
	 * returns the application name.
	 * 
	 * @return application name of the document type.
	 */

	String getSchema();

	/**
	 * returns the list of application objects for this document type.
	 * 
	 * @return list of application objects related to this document type.
	 */

	IDfList getSchemaList();

	/**
	 * sets the list of application objects for this document type.
	 * 
	 * @param schema
	 * - list of application objects.
	 */
	
	void setSchema(String schema);

	/**
	 * adds an application to an existing list of application objects.
	 * 
	 * @param schema
	 * - name of the application to add.
	 */
	
	void addSchema(String schema);

	/**
	 * sets the name of root element of a document.
	 * 
	 * @param root_element
	 * - name of the root element to be added.
	 */
	
	void setRootElement(String root_element);

	/**
	 * sets the System identifier of the DTD.
	 * 
	 * @param dtd_system_id
	 * - DTD system ID.
	 */
	
	void setDTDSystemId(String dtd_system_id);

	/**
	 * sets the public identifier of the DTD.
	 * 
	 * @param dtd_public_id
	 * - DTD public ID.
	 */
	
	void setDTDPublicId(String dtd_public_id);

	/**
	 * sets the application that handles this document type.
	 * 
	 * @param app
	 * - application name to be set for the document type.
	 */
	
	void setXMLApplication(String app);

	
}
