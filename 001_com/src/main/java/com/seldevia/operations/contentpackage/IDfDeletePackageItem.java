/*
 * Delete package item that adds only a getParent typed to return a delete item.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfDeletePackageItem
        extends IDfContentPackageItem {

    IDfDeletePackageItem getParent();


}
