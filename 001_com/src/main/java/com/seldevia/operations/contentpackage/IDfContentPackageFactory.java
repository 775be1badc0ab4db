/*
 * Single entry point that creates every package kind, the file wrappers the packages consume,
 * typed data values for properties and attributes, and XML transform stylesheet, input and output
 * descriptors. Callers get package and file objects here rather than naming implementations, then
 * fill them through the setters and add methods on the returned interfaces.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfContentPackageFactory {

    IDfImportPackage        newImportPackage();

    IDfExportPackage        newExportPackage();

    IDfCheckoutPackage      newCheckoutPackage();

    IDfCheckinPackage       newCheckinPackage();

    IDfCancelCheckoutPackage   newCancelCheckoutPackage();

    IDfCopyPackage          newCopyPackage();

    IDfMovePackage          newMovePackage();

    IDfDeletePackage        newDeletePackage();

    IDfXMLTransformPackage  newXMLTransformPackage();

    IDfClientFile           newClientFile(String fileName);

    /**
     * There are two server-file builders: this one takes a content ID, the overload further down
     * takes no argument.
     */
    IDfServerFile           newServerFile(String contentId);

    IDfClientServerFile     newClientServerFile();

    /**
     * The inbound package and item read these back by name together with type, through
     * getXMLConfigExternalVar(name, type).
     */
    IDfXMLConfigExternalVar newXMLConfigExternalVar(String name, String value, String type);

    IDfDataValue            newDataValueAsBoolean(boolean value);

    IDfDataValue            newDataValueAsString(String value);

    IDfDataValue            newDataValueAsInt(int value);

    IDfDataValue            newDataValueAsDouble(double value);

    IDfDataValue            newDataValueAsTime(IDfTime value);

    IDfXMLTransformStylesheet   newXMLTransformStylesheetAsId(IDfId id);

    IDfXMLTransformStylesheet   newXMLTransformStylesheetAsFile(IDfClientServerFile clientServerFile);

    /**
     * Stylesheets and inputs can each come from an ID, a client/server file or a URL.
     */
    IDfXMLTransformStylesheet   newXMLTransformStylesheetAsURL(String url);

    IDfXMLTransformInput    newXMLTransformInputAsId(IDfId id);

    IDfXMLTransformInput    newXMLTransformInputAsFile(IDfClientServerFile clientServerFile);

    IDfXMLTransformInput    newXMLTransformInputAsURL(String url);

    IDfXMLTransformOutput   newXMLTransformOutputAsId(IDfId id);

    /**
     * Outputs have only ID and file forms; there is no URL variant.
     */
    IDfXMLTransformOutput   newXMLTransformOutputAsFile(IDfClientServerFile clientServerFile);

    IDfServerFile           newServerFile();

    IDfInboundRemoteClientFile newInboundRemoteClientFile(String fileName);

    IDfInboundServerFile    newInboundServerFile(IDfClientServerFile clientServerFile);

    IDfContentParking       newContentParking();
}
