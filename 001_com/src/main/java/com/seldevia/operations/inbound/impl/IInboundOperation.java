/*
 * Exposes the settings of an inbound operation: destination folder id, link base, content mover
 * and the referenced-files option. ACS transfer preferences can be read and set, and a separate
 * effective view is also offered.
 */
package com.seldevia.operations.inbound.impl;

import com.seldevia.fc.client.acs.IDfAcsTransferPreferences;
import com.seldevia.fc.client.acs.impl.IDfAcsTransferPreferencesImmutable;
import com.seldevia.fc.client.content.internal.IContentMover;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IInboundOperation
{
    IDfId getDestinationFolderId() throws DfException;

    String getLinkBase();

    IDfAcsTransferPreferences getAcsTransferPreferences();

    void setAcsTransferPreferences(IDfAcsTransferPreferences acsTransferPreferences);

    IContentMover getContentMover();

    /**
     * Returns an immutable preferences type, distinct from the settable value behind
     * getAcsTransferPreferences.
     */
    IDfAcsTransferPreferencesImmutable getEffectiveAcsTransferPreferences();

    /**
     * @return value of import (or import-metadata) operation OPTION_IMPORT_REFERENCED_FILES
     * @throws DfException
     */
    boolean shouldImportReferencedFiles() throws DfException;
}
