package com.seldevia.operations;

import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The IDfXMLUtils interface provides methods to determine object type, get application string and to determine and get zones.
 *
 */

@Visibility(
        visibility=VisibilityType.PUBLIC
    )
public interface IDfXMLUtils {
	
	/**
	* Sets the session.
	* 
	* @param session
	* - session to the repository.
	*/
	void setSession(IDfSession session);

	/**
	 * Determines if the presented object is an XML object.
	 * 
	 * @param object
	 * - may be id, file name, or drl.
	 * @return true if the object is an XML object, else returns FALSE.
	 * @exception  DfException thrown if the session is not set.
	 */
	boolean isXML(Object object) throws DfException;

	/**
	 * Determines if the presented object is an HTML object.
	 * 
	 * @param object
	 * - may be a file name, id, or drl for a local or server side object.
	 * @return true if the object is an HTML object, else returns FALSE.
	 * @exception  DfException thrown if the session is not set.
	 */
	boolean isHTML(Object object) throws DfException;

	/**
	 * Returns all of the available object types associated with the application.
	 * 
	 * @param aplication
	 * - name of the application.
	 * @return the list of object types associated with the application.
	 * @exception DfException thrown if the session is not set.
	 */
	IDfList getObjectTypes(String aplication) throws DfException;

	/**
	 * Returns all of the available object names for all zones on this server.
	 * 
	 * @param zone_name
	 * - Name of the the zone.
	 * @return list of object names associated with the zone.
	 * @exception DfException thrown if the session is not set.
	 */
	IDfList getZones(String zone_name) throws DfException;

	/**
	 * Returns all the IDfXMLDocType defined in a document.
	 * 
	 * @param strFile
	 * - file name.
	 * @return IDfXMLDocType associated with the file name.
	 * @exception DfException thrown if the session is not set.
	 */
	IDfXMLDocType getXMLDoctypeFromFile(String strFile) throws DfException;

	/**
	 * returns the application string by path to local document.
	 * 
	 * @param filestr
	 * - name of the file.
	 * @param b
	 * - boolean indicating to search only in index.xml.
	 * @return application string
	 * @exception  DfException thrown if the session is not set.
	 */
	String getApplication(String filestr, boolean b) throws DfException;

	/**
	 * returns the application string by DTD/XML Application.
	 * 
	 * @param PUBLIC_ID
	 * - Public DTD ID.
	 * @param SYSTEM_ID
	 * - System Id (URL) of the DTD.
	 * @param RootElement
	 * - Name of the root node of the document.
	 * @param nameSpace
	 * - namespace of the document.
	 * @param b
	 * - boolean indicating to search only in index.xml.
	 * @return application string or null
	 * @exception  DfException thrown if the session or application members are not set.
	 */
	String getApplicationByDTD(String PUBLIC_ID, String SYSTEM_ID, String RootElement, String nameSpace, boolean b) throws DfException;

	/**
	 * returns the application strings for a given doctype.
	 * 
	 * @param PUBLIC_ID
	 * - Public Id of DTD.
	 * @param SYSTEM_ID
	 * - URL for DTD.
	 * @param RootElement
	 * - Name of the root node of the document.
	 * @param nameSpace
	 * - namespace of the document.
	 * @param b
	 * - boolean indicating to search only in index.xml.
	 * @return list of applications for the given doctype.
	 * @exception  DfException thrown if the session or application members are not set.
	 */
	IDfList getApplicationListByDTD(String PUBLIC_ID, String SYSTEM_ID, String RootElement, String nameSpace, boolean b)
			throws DfException;

	/**
	 * returns the objectId from a given DRL.
	 * 
	 * @param drl_string
	 * - DRL String from which the object id is to be returned.
	 * @return Id of the object for the given DRL.
	 * @exception  DfException thrown if the session or application members are not set.
	 */
	IDfId getObjectIdFromDRL(String drl_string) throws DfException;

	/**
	 * returns the application strings for a given doctype and file path.
	 * 
	 * @param doctype
	 * - document type representation for the file.
	 * @param filePath
	 * - file path.
	 * @return list of applications for the document type.
	 * @exception DfException thrown if the application members are not set or session is not set.
	 */
	IDfList getApplicationList(IDfXMLDocType doctype, String filePath) throws DfException;

	/**
	 * returns the application strings for a given doctype and object.
	 * 
	 * @param doctype
	 * - document type representation for the file.
	 * @param object
	 * - the object.
	 * @return list of applications for the document type.
	 * @exception DfException thrown if the application members are not set or session is not set.
	 */
	IDfList getApplicationList(IDfXMLDocType doctype, IDfSysObject object) throws DfException;

	/**
	 * returns the application strings for a given doctype and object.
	 * 
	 * @param doctype
	 * - document type representation for the file.
	 * @param format
	 * - the IDfFormat object.
	 * @return list of applications for the document type.
	 * @exception DfException thrown if the application members are not set or session is not set.
	 */
	IDfList getApplicationList(IDfXMLDocType doctype, IDfFormat format) throws DfException;

	/**
	 * returns the application strings for a given doctype and file.
	 * 
	 * @param doctype
	 * - document type representation for the file.
	 * @param file
	 * - the IDfFile object.
	 * @return list of applications for the document type.
	 * @exception DfException thrown if the application members are not set or session is not set.
	 */
	IDfList getApplicationList(IDfXMLDocType doctype, IDfFile file) throws DfException;

	/**
	 * returns the application strings for a given doctype.
	 * 
	 * @param doctype
	 * - document type representation for the file.
	 * @return list of applications for the document type.
	 * @exception DfException thrown if the application members are not set or session is not set.
	 */
	IDfList getApplicationList(IDfXMLDocType doctype) throws DfException;

	/**
	 * returns the application strings for a given file path.
	 * 
	 * @param filePath
	 * - file path.
	 * @return list of applications for the file.
	 * @exception DfException thrown if the application members are not set or session is not set.
	 */
	IDfList getApplicationList(String filePath) throws DfException;

}
