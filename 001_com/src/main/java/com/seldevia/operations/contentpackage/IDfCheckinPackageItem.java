package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Checkin item; version policy and lock can be set per item as well as per package.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfCheckinPackageItem
        extends IDfInboundPackageItem {

    void             setFile(IDfClientServerFile clientServerFile);

    void             setRetainLock(boolean shouldRetainLock);

    boolean          shouldRetainLock();

    /**
     * Takes the same policy constants as IDfCheckinPackage.
     */
    void             setCheckinVersionPolicy(int policy);

    int              getCheckinVersionPolicy();

    /**
     * Selects which content page of the object the file is checked in as.
     */
    void             setContentPageNumber(int pageNumber);

    int              getContentPageNumber();

    IDfCheckinPackageItem    getParent();

    /**
     * Whether descendants of this item are included in the checkin.
     */
    void setIncludeDescendants(boolean b);

    boolean getIncludeDescendants();

    /**
      * Returns whether the downloaded temporary local file is to be removed.
      */
    boolean shouldRemoveDownloadedFile();

    /**
      * Sets whether the downloaded temporary local file is to be removed.
      */
    void    setRemoveDownloadedFile(boolean shouldRemove);
}
