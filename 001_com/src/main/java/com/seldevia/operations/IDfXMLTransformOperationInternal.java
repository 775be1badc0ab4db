/*
 * Internal XML transform operation combining the public contract with IDfOperationInternal and
 * adding two boolean switches.
 */
package com.seldevia.operations;

// Referenced classes of package com.seldevia.operations:
//            IDfOperationInternal

public interface IDfXMLTransformOperationInternal
    extends IDfXMLTransformOperation, IDfOperationInternal
{

    public abstract void setExecuteImportOperation(boolean executeImport);

    public abstract void enableI18NSafeFileName(boolean enable);
}
