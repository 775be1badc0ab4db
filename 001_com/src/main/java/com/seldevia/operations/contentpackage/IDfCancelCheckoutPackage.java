/*
 * Declares the cancel-checkout package: a keep-local-file flag plus add overloads that return
 * cancel-checkout items, so callers get that item type without casting.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfCancelCheckoutPackage
        extends IDfContentPackage {

    void            setKeepLocalFile(boolean shouldKeep);

    boolean         shouldKeepLocalFile();

    IDfCancelCheckoutPackageItem    add(IDfId id);

    IDfCancelCheckoutPackageItem    add(IDfCancelCheckoutPackageItem rootItem, IDfId id);

}
