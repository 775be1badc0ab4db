/*
 * Copy package: destination folder, deep folder copy, reference-or-copy preference, assembly
 * copying, relationship fixup, lifecycle state and storage-area retention as package-wide
 * settings, plus add overloads returning copy items.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfCopyPackage
        extends IDfContentPackage {

    int     COPY_UNSPECIFIED    = 0;

    int     COPY_REFERENCE      = 1;

    int     COPY_COPY           = 2;

    /**
     * These repeat the values of the lifecycle constants on IDfContentPackageItem (0, 1, 2), so a
     * constant from either interface gives setLifecycleState the same number.
     */
    int     LIFECYCLE_NO_STATE          = 0;

    int     LIFECYCLE_DEFAULT_STATE     = 1;

    int     LIFECYCLE_CURRENT_STATE     = 2;

    /**
     * The copy item also has a destination folder setter, so a destination can be given per item
     * as well as for the whole package.
     */
    void            setDestinationFolderId(IDfId folderId);

    IDfId           getDestinationFolderId();

    /**
      * When set to true, allow copying (cabinet/)folders with all descendants located within and beyond the folder.
      */
    void            setDeepCopyFolders(boolean shouldDeepCopy);

    boolean         shouldDeepCopyFolders();

    void            setCopyPreference(int type);

    int             getCopyPreference();

    void            setCopyAssemblies(boolean shouldCopyAssemblies);

    boolean         shouldCopyAssemblies();

    void            setFixupRelationships(boolean shouldRelfixupRelationships);

    boolean         shouldFixupRelationships();

    void            setLifecycleState(int state);

    int             getLifecycleState();

    void            setRetainStorageAreas(boolean shouldRetainStorageAreas);

    boolean         shouldRetainStorageAreas();

    IDfCopyPackageItem  add(IDfId id);

    IDfCopyPackageItem  add(IDfCopyPackageItem copyPackageItem, IDfId id);

}
