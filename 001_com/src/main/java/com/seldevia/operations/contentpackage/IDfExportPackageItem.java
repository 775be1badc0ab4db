/*
 * Export package item with a content page number, a page modifier string, its own
 * include-DCTM-attributes-in-XML flag, and getParent typed to return an export item.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfExportPackageItem
        extends IDfOutboundPackageItem {

    void            setContentPageNumber(int pageNumber);

    int             getContentPageNumber();

    void            setPageModifier(String modifier);

    String          getPageModifier();

    void            setIncludeDCTMAttrsInXML(boolean b);

    boolean         shouldIncludeDCTMAttrsInXML();

    IDfExportPackageItem    getParent();
}
