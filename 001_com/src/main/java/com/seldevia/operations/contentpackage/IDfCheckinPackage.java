/*
 * Check-in package: a retain-lock flag, an integer version policy named by the constants below,
 * and add overloads that take either a repository object ID or a client/server file pair.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfCheckinPackage
        extends IDfInboundPackage {

    /**
     * -1 lies outside the 0 to 3 range of the named policies, so it cannot be mistaken for any of
     * them.
     */
    int     VERSION_NOT_SET      = -1;

    int     NEXT_MAJOR_VERSION   = 0;

    int     NEXT_MINOR_VERSION   = 1;

    int     SAME_VERSION         = 2;

    int     BRANCH_VERSION       = 3;

    void    setRetainLock(boolean shouldRetainLock);

    boolean shouldRetainLock();

    void    setCheckinVersionPolicy(int policy);

    int     getCheckinVersionPolicy();

    IDfCheckinPackageItem   add(IDfId id);

    IDfCheckinPackageItem   add(IDfCheckinPackageItem rootItem, IDfId id);

    /**
     * The file overloads return a check-in item; the four-argument form also passes a
     * fileReferencedAs string.
     */
    IDfCheckinPackageItem   add(IDfCheckinPackageItem rootItem, IDfClientServerFile file);

    IDfCheckinPackageItem   add(IDfCheckinPackageItem rootItem, IDfClientServerFile file, String fileReferencedAs);

}
