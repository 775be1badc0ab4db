/*
 * Read view of one reference from a content-detector document. It exposes the object,
 * referenced-object and chronicle ids, the version label, type, name, order number, description,
 * file path and a permanent flag, plus a link back to its parent document.
 */
package com.seldevia.operations.contentdetectors;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

// Referenced classes of package com.seldevia.operations.contentdetectors:
//            IDfCDAttrs, IDfCDDocument

public interface IDfCDReference
    extends IDfCDAttrs
{

    public abstract IDfId getObjectId()
        throws DfException;

    public abstract boolean getPermanent()
        throws DfException;

    public abstract IDfId getChronicleId()
        throws DfException;

    public abstract String getDescription()
        throws DfException;

    public abstract int getOrderNumber()
        throws DfException;

    public abstract String getReferenceName()
        throws DfException;

    /**
     * Declares no DfException, unlike the other getters here.
     */
    public abstract IDfCDDocument getParentDocument();

    public abstract String getFilePath()
        throws DfException;

    public abstract String getReferenceType()
        throws DfException;

    public abstract IDfId getReferencedObjectId()
        throws DfException;

    public abstract String getVersionLabel()
        throws DfException;
}
