/*
 * Writable reference used while scanning. It adds a setter for every value IDfCDReference reads
 * except the parent document, and each setter may throw DfException.
 */
package com.seldevia.operations.contentdetectors;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

// Referenced classes of package com.seldevia.operations.contentdetectors:
//            IDfCDReference

public interface IDfCDScanReference
    extends IDfCDReference
{

    /**
     * Separate from setReferencedObjectId; the two ids are read back through getObjectId and
     * getReferencedObjectId.
     */
    public abstract void setObjectId(IDfId idfid)
        throws DfException;

    public abstract void setChronicleId(IDfId idfid)
        throws DfException;

    public abstract void setVersionLabel(String versionLabel)
        throws DfException;

    public abstract void setReferencedObjectId(IDfId idfid)
        throws DfException;

    public abstract void setFilePath(String filePath)
        throws DfException;

    public abstract void setReferenceType(String referenceType)
        throws DfException;

    public abstract void setReferenceName(String referenceName)
        throws DfException;

    /**
     * Order number as an int, read back by getOrderNumber.
     */
    public abstract void setOrderNumber(int orderNumber)
        throws DfException;

    public abstract void setPermanent(boolean permanent)
        throws DfException;

    public abstract void setDescription(String description)
        throws DfException;
}
