/*
 * Import package item with per-item object name, object type and destination folder, the last also
 * settable on the whole import package, plus getParent typed to return an import item.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfImportPackageItem
        extends IDfInboundPackageItem {

    void            setObjectName(String newObjectName);

    String          getObjectName();

    void            setObjectType(String objectType);

    String          getObjectType();

    void            setDestinationFolderId(IDfId folderId);

    IDfId           getDestinationFolderId();

    IDfImportPackageItem    getParent();

}
