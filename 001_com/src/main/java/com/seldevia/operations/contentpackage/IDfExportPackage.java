/*
 * Export package settings: recording exported objects as viewed, the XML DTD system ID and schema
 * location, inclusion of DCTM attributes in XML, and a read-only mark. Items can be added by
 * object ID, by folder, or as a virtual document under an existing export item.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfExportPackage
        extends IDfOutboundPackage {

    void            setRecordAsViewedObjects(boolean b);

    boolean         shouldRecordAsViewedObjects();

    void            setDTDSystemId(String DTDSystemId);

    String          getDTDSystemId();

    void            setSchemaLocation(String schemaLocation);

    String          getSchemaLocation();

    /**
     * The export item declares the same include flag, so it exists at both package and item level.
     */
    void            setIncludeDCTMAttrsInXML(boolean b);

    boolean         shouldIncludeDCTMAttrsInXML();

    /**
      * Marks the package as read-only.
      */
    void            setReadOnly(boolean b);

    boolean         isReadOnly();

    IDfExportPackageItem    add(IDfId id);

    /**
     * The folder and virtual document overloads declare DfException, unlike the ID-based ones, so
     * callers must handle it.
     */
    IDfExportPackageItem add(IDfFolder folder) throws DfException;

    IDfExportPackageItem add(IDfExportPackageItem rootItem, IDfVirtualDocument subVirDoc) throws DfException;

    IDfExportPackageItem    add(IDfExportPackageItem rootItem, IDfId id);

}
