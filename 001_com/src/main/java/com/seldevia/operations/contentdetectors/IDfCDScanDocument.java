/*
 * Document as seen during scanning, where references are built. They can be added or inserted next
 * to an existing reference, each pointing at a file path or an object id. They can be removed
 * singly, by type or all at once. Each add or insert returns the new IDfCDScanReference so its
 * fields can then be set.
 */
package com.seldevia.operations.contentdetectors;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

// Referenced classes of package com.seldevia.operations.contentdetectors:
//            IDfCDDocument, IDfCDScanReference, IDfCDReference

public interface IDfCDScanDocument
    extends IDfCDDocument
{

    /**
     * Unlike the other removal methods, declares no DfException.
     */
    public abstract void removeAllReferences();

    public abstract IDfCDScanReference addReferenceToFile(String filePath)
        throws DfException;

    public abstract IDfCDScanReference addReferenceToObject(IDfId idfid)
        throws DfException;

    public abstract IDfCDScanReference insertReferenceToFile(IDfCDReference idfcdreference, String filePath)
        throws DfException;

    public abstract IDfCDScanReference insertReferenceToObject(IDfCDReference idfcdreference, IDfId idfid)
        throws DfException;

    public abstract void removeReference(IDfCDScanReference idfcdscanreference)
        throws DfException;

    public abstract void removeAllReferencesOfType(String referenceType)
        throws DfException;

    public abstract void setParentFolderId(IDfId idfid)
        throws DfException;
}
