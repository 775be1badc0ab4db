/*
 * Delete package: a version deletion policy chosen from the three codes below, flags for
 * deep-deleting folders and virtual documents inside folders, and add overloads returning delete
 * items.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfDeletePackage
        extends IDfContentPackage {

    /**
     * Codes 0 to 2 for setVersionDeletionPolicy; the int parameter itself does not limit callers
     * to them.
     */
    int     SELECTED_VERSIONS   = 0;

    int     UNUSED_VERSIONS     = 1;

    int     ALL_VERSIONS        = 2;

    void        setVersionDeletionPolicy(int versionDeletionPolicy);

    int         getVersionDeletionPolicy();

    void        setDeepDeleteFolders(boolean isDeepDelete);

    boolean     shouldDeepDeleteFolders();

    void        setDeepDeleteVirtualDocumentsInFolders(boolean isDeepDelete);

    boolean     shouldDeepDeleteVirtualDocumentsInFolders();

    IDfDeletePackageItem    add(IDfId id);

    IDfDeletePackageItem    add(IDfDeletePackageItem rootItem, IDfId id);

}
