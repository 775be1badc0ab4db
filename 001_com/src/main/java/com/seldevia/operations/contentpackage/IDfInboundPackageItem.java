package com.seldevia.operations.contentpackage;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Shared base of import and checkin items, holding the file, format, labels and attribute changes.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfInboundPackageItem
        extends IDfContentPackageItem {

    /**
      * Returns the IDfClientServerFile wrapper
      */
    IDfClientServerFile     getFile();

    /**
      * Sets the format of the parent object's primary content object.
      */
    void                    setFormat(String contentFormat);

    /**
      * Returns the format of the parent object's primary content object.
      */
    String                  getFormat();

    /**
      * Sets the version labels to be applied to the repository object.
      */
    void                    setVersionLabels(IDfList list);

    /**
      * Returns an enumeration of the version labels currently associated with the repository object.
      */
    IDfEnumeration          getVersionLabels();

    /**
      * Returns the number of version labels defined for this package item.
      */
    int                     getVersionLabelCount();

    /**
      * Sets the fullTextIndex property of the object. Objects marked as fullTextIndex are candidates
      * for full-text indexing by a configured full-text engine.
      */
    void                    setFullTextIndex(boolean shouldFullTextIndex);

    /**
      * Returns the value of the fullTextIndex property of the object.
      * Objects marked as fullTextIndex are candidates for full-text indexing by a configured full-text engine. 
      */
    boolean                 shouldFullTextIndex();

    /**
     * Per-item resource fork flags, which can be combined with bitwise OR.
     */
    void                    setMacResourceForkOption(int macResourceForkOption);

    int                     getMacResourceForkOption();

    /**
      * Sets the object ID of the template upon which this object is based.
      */
    void                    setTemplateObjectId(IDfId templateObjectId);

    /**
      * Returns the object ID of the template upon which this object is based.
      */
    IDfId                   getTemplateObjectId();

    /**
      * Sets the lifecycle state of this package item.  Possible values are:<ul>
      * <li> IDfContentPackageItem.LIFECYCLE_NO_STATE(0)
      * <li> IDfContentPackageItem.LIFECYCLE_DEFAULT_STATE (1)
      * <li> IDfContentPackageItem.LIFECYCLE_CURRENT_STATE (2)
      * </ul>
      */
    void                    setLifecycleState(int lifecycleState);

    /**
      * Returns the lifecycle state currently associated with this package item.
      */
    int                     getLifecycleState();

    /**
      * Specifies whether to keep the temporary file once the content has been moved to Documentum during the import.
      */
    void                    setKeepLocalFile(boolean shouldKeep);

    /**
      * Returns whether to keep the temporary file.
      */
    boolean                 shouldKeepLocalFile();

    /**
     * How the parent content refers to this file, as given when the item was added.
     */
    String                  getFileReferencedAs();

    void                    setFileReferencedAs(String fileReferencedAs);

    /**
     * Single-value attributes set here are kept apart from the repeating-value changes below.
     */
    void                    setAttrValue(String attrName, IDfDataValue attrValue);

    IDfDataValue            getAttrValue(String attrName);

    int                     getAttrCount();

    IDfEnumeration          getAttrNames();

    /**
     * Replacing values and appending values are tracked separately, each with its own count and
     * names.
     */
    void                    replaceRepeatingAttrValues(String attrName, IDfList attrValues);

    int                     getReplaceRepeatingAttrCount();

    IDfEnumeration          getReplaceRepeatingAttrNames();

    void                    appendRepeatingAttrValues(String attrName, IDfList attrValues);

    int                     getAppendRepeatingAttrCount();

    IDfEnumeration          getAppendRepeatingAttrNames();

    int                     getRepeatingAttrValueCount(String attrName);

    IDfEnumeration          getRepeatingAttrValues(String attrName);

    /**
     * Name of the XML application used when processing this item.
     */
    void setXMLApplicationName(String xmlApplicationName);

    String getXMLApplicationName();

    /**
     * Server side of the inbound file for this item.
     */
    IDfInboundServerFile getInboundServerFile();

    /**
     * Whether OLE links inside the content are processed.
     */
    void setProcessOLELinks(boolean b);

    boolean getProcessOLELinks();

    /**
     * Per-item external variables, looked up by both name and type as on the package.
     */
    void            setXMLConfigExternalVar(IDfXMLConfigExternalVar xmlConfigExternalVar);

    IDfXMLConfigExternalVar getXMLConfigExternalVar(String name, String type);

    IDfEnumeration          getXMLConfigExternalVars();

    int                     getXMLConfigExternalVarCount();

}
