/*
 * Copy package item carrying per-item settings: destination folder, new object name and attribute
 * values. Single values go through setAttrValue; repeating attributes have two separate routes,
 * replace and append, each with its own count and name enumeration.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfCopyPackageItem
        extends IDfContentPackageItem {

    void            setDestinationFolderId(IDfId folderId);

    IDfId           getDestinationFolderId();

    /**
      * Set the new name of the object at copy-time.
      */
    void            setObjectName(String newObjectName);

    /**
      * @return the new name of the object.
      */
    String          getObjectName();

    /**
     * Values are wrapped as IDfDataValue, which the content package factory builds from a boolean,
     * string, int, double or time.
     */
    void            setAttrValue(String attrName, IDfDataValue attrValue);

    IDfDataValue    getAttrValue(String attrName);

    int             getAttrCount();

    IDfEnumeration  getAttrNames();

    /**
     * Repeating values for the named attribute arrive as one IDfList rather than one value at a
     * time.
     */
    void            replaceRepeatingAttrValues(String attrName, IDfList attrValues);

    int             getReplaceRepeatingAttrCount();

    IDfEnumeration  getReplaceRepeatingAttrNames();

    void            appendRepeatingAttrValues(String attrName, IDfList attrValues);

    int             getAppendRepeatingAttrCount();

    IDfEnumeration  getAppendRepeatingAttrNames();

    int             getRepeatingAttrValueCount(String attrName);

    IDfEnumeration  getRepeatingAttrValues(String attrName);

}
