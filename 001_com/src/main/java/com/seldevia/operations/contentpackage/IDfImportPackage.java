/*
 * Import package: one destination folder for the package, and add overloads that take a
 * client/server file, optionally under an existing import item and with an object name.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfImportPackage
        extends IDfInboundPackage {

    void            setDestinationFolderId(IDfId folderId);

    IDfId           getDestinationFolderId();

    IDfImportPackageItem    add(IDfClientServerFile clientServerFile);

    IDfImportPackageItem    add(IDfImportPackageItem rootItem, IDfClientServerFile clientServerFile);

    IDfImportPackageItem    add(IDfImportPackageItem rootItem, IDfClientServerFile clientServerFile, String objectName);

}
