/*
 * Contract for a single detector: init and deinit bracket its use. scan works on a scan document
 * and patch on a plain document, each also given a second detector and the IDfCDManager.
 */
package com.seldevia.operations.contentdetectors;

// Referenced classes of package com.seldevia.operations.contentdetectors:
//            IDfCDScanDocument, IDfCDManager, IDfCDDocument

public interface IDfContentDetector
{

    public abstract void init();

    public abstract void deinit();

    public abstract void scan(IDfCDScanDocument idfcdscandocument, IDfContentDetector idfcontentdetector, IDfCDManager idfcdmanager);

    public abstract void patch(IDfCDDocument idfcddocument, IDfContentDetector idfcontentdetector, IDfCDManager idfcdmanager);
}
