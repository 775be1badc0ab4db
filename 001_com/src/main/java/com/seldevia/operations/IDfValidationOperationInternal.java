package com.seldevia.operations;

// Referenced classes of package com.seldevia.operations:
//            IDfOperationInternal

public interface IDfValidationOperationInternal
    extends IDfValidationOperation, IDfOperationInternal
{
}
