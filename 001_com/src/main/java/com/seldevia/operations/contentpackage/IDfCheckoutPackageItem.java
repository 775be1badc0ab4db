/*
 * Check-out package item carrying its own copies of the descendant-export, content-download and
 * XML-encoding settings, with getParent typed to return a check-out item.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfCheckoutPackageItem
        extends IDfOutboundPackageItem {

    void            setExportDescendants(boolean shouldExportDescendants);

    boolean         shouldExportDescendants();

    void            setDownloadContent(boolean shouldDownloadContent);

    boolean         shouldDownloadContent();

    void            setXMLFileEncoding(String fileEncoding);

    String          getXMLFileEncoding();

    IDfCheckoutPackageItem  getParent();

}
