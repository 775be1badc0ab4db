package com.seldevia.operations.contentdetectors;

// Referenced classes of package com.seldevia.operations.contentdetectors:
//            IDfCDDocument

public interface IDfCDPatchDocument
    extends IDfCDDocument
{
}
