/*
 * Cancel-checkout item with its own keep-local-file flag, and a getParent typed to this same item
 * kind, which the base item interface does not declare.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfCancelCheckoutPackageItem
        extends IDfContentPackageItem {

    void            setKeepLocalFile(boolean shouldKeep);

    boolean         shouldKeepLocalFile();

    IDfCancelCheckoutPackageItem getParent();
}
