/*
 * Coordinates content detectors over a document. init and deinit bracket use, scan and patch run
 * the detectors, and the invokeChild methods let one detector pass the document on to its
 * children. Errors are held as a code and a description set through setError and cleared by
 * resetErrorCondition. cancel pairs with isCancelPending.
 */
package com.seldevia.operations.contentdetectors;

import com.seldevia.fc.common.DfException;

// Referenced classes of package com.seldevia.operations.contentdetectors:
//            IDfCDDocument, IDfContentDetector

public interface IDfCDManager
{

    public abstract void init();

    public abstract void deinit();

    public abstract String getErrorDesc();

    public abstract boolean isCancelPending();

    public abstract String getSessionId();

    public abstract int getErrorCode();

    public abstract void resetErrorCondition();

    public abstract void cancel();

    public abstract void scan(IDfCDDocument idfcddocument)
        throws DfException;

    public abstract void patch(IDfCDDocument idfcddocument)
        throws DfException;

    public abstract void invokeChildContentDetectorsScan(IDfContentDetector idfcontentdetector, IDfCDDocument idfcddocument)
        throws DfException;

    public abstract void invokeChildContentDetectorsPatch(IDfContentDetector idfcontentdetector, IDfCDDocument idfcddocument)
        throws DfException;

    public abstract void setError(int errorCode, String errorDesc);
}
