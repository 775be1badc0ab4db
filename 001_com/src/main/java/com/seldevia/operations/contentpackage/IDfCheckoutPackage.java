/*
 * Check-out package options: whether descendants are exported, whether remote content is
 * downloaded and which XML file encoding to use, plus add overloads returning check-out items.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfCheckoutPackage
        extends IDfOutboundPackage {

    void            setExportDescendants(boolean shouldExportDescendants);

    boolean         shouldExportDescendants();

    /**
      * Sets the package's option to download remote content.
      */
    void            setDownloadContent(boolean shouldDownloadContent);

    /**
      * Returns the package's option to download remote content.
      */
    boolean         shouldDownloadContent();

    /**
     * The check-out item declares the same three settings, so each exists at both package and item
     * level.
     */
    void            setXMLFileEncoding(String fileEncoding);

    String          getXMLFileEncoding();

    IDfCheckoutPackageItem  add(IDfId id);

    IDfCheckoutPackageItem  add(IDfCheckoutPackageItem rootItem, IDfId id);

}
