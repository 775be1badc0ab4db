/*
 * Reference seen during patching. It can be marked patched, asked whether it is, and asked to take
 * a new file path.
 */
package com.seldevia.operations.contentdetectors;

import com.seldevia.fc.common.DfException;

// Referenced classes of package com.seldevia.operations.contentdetectors:
//            IDfCDReference

public interface IDfCDPatchReference
    extends IDfCDReference
{

    public abstract void patched();

    public abstract boolean isPatched();

    public abstract boolean requestNewFilePath(String filePath)
        throws DfException;
}
