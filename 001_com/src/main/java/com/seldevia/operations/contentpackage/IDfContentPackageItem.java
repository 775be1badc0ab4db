package com.seldevia.operations.contentpackage;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * One node of a package tree: the object it refers to, its properties and its child items.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfContentPackageItem {

    /**
     * Lifecycle choices used by inbound items; IDfCopyPackage declares the same three values.
     */
    int             LIFECYCLE_NO_STATE        = 0;

    int             LIFECYCLE_DEFAULT_STATE   = 1;

    int             LIFECYCLE_CURRENT_STATE   = 2;

    /**
      * Returns the parent package containing this item.
      */
    IDfContentPackage               getPackage();

    /**
      * Returns the object ID of the object associated with this item.
      */
    IDfId                   getObjectId();

    /*
     * Returns the internally associated IDfVirtualDocument instance
     */
    IDfVirtualDocument              getVirtualDocument();

    /*
     * Returns the internally associated
     * IDfVirtualDocumentNode instance
     */
    IDfVirtualDocumentNode              getVirtualDocumentNode()
        throws DfException;

    /**
      * Sets the value of a named package item property.
      */
    void            setProperty(String name, IDfDataValue value);

    /**
      * Returns the value of a named package item property.
      */
    IDfDataValue    getProperty(String string);

    /**
      * Returns the number of properties defined for this package item.
      */
    int             getPropertyCount();

    /**
      * Returns an enumeration of the package item's properties.
      */
    IDfEnumeration  getPropertyKeys();

    /**
      * Returns the number of direct child items of this package item.
      */
    int             getChildCount();

    /**
      * Returns an enumeration of a package item's children.
      */
    IDfEnumeration  getChildren();
}
