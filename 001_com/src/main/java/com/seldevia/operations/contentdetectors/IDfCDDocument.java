/*
 * Document handed to content detectors. It holds attributes plus a file path, an object id, a
 * parent folder id, an operation name and references read by index, sized by getReferenceCount.
 */
package com.seldevia.operations.contentdetectors;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

// Referenced classes of package com.seldevia.operations.contentdetectors:
//            IDfCDAttrs, IDfCDReference

public interface IDfCDDocument
    extends IDfCDAttrs
{

    public abstract String getFilePath()
        throws DfException;

    public abstract int getReferenceCount();

    public abstract String getOperation();

    public abstract IDfId getObjectId()
        throws DfException;

    public abstract IDfId getParentFolderId()
        throws DfException;

    public abstract IDfCDReference getReference(int index)
        throws DfException;
}
