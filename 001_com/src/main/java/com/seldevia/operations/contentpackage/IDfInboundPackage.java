package com.seldevia.operations.contentpackage;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.client.content.internal.IContentMover;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Shared base of import and checkin packages, holding settings for incoming content.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfInboundPackage
        extends IDfContentPackage {

    /**
      * Sets the version labels to be applied to the repository objects associated with this package.
      */
    void            setVersionLabels(IDfList list);

    /**
      * Returns an enumeration of the version labels associated with this package.
      */
    IDfEnumeration  getVersionLabels();

    /**
      * Returns the number of version labels associated with this package.
      */
    int             getVersionLabelCount();

    /**
     * External variables are looked up by both name and type.
     */
    void            setXMLConfigExternalVar(IDfXMLConfigExternalVar xmlConfigExternalVar);

    IDfXMLConfigExternalVar getXMLConfigExternalVar(String name, String type);

    IDfEnumeration  getXMLConfigExternalVars();

    int             getXMLConfigExternalVarCount();

    void            setXMLLinkBaseToIgnore(String xmlLinkBaseToIgnore);

    String          getXMLLinkBaseToIgnore();

    /**
     * Takes the resource fork flags from IDfContentPackage, which may be combined.
     */
    void            setMacResourceForkOption(int macResourceForkOption);

    int             getMacResourceForkOption();

    void            setKeepLocalFile(boolean shouldKeep);

    boolean         shouldKeepLocalFile();

    /**
     * The content mover and the ACS preferences control how content is transferred.
     */
    void            setContentMover(IContentMover contentMover);

    IContentMover   getContentMover();

    /**
     * Whether the inbound operation runs inside a transaction.
     */
    boolean         useTransaction();

    void            setUseTransaction(boolean useTransaction);

    IDfAcsTransferPreferences   getAcsTransferPreferences();

    void            setAcsTransferPreferences(IDfAcsTransferPreferences acsTransferPreferences);

}
