/*
 * Bundles what saving content needs: the content mover, the inbound remote client file, read-only
 * transfer preferences, and the sink that collects follow-up processing work.
 */
package com.seldevia.fc.client.acs.impl.content.saver;

import com.seldevia.fc.client.acs.impl.IDfAcsTransferPreferencesImmutable;
import com.seldevia.fc.client.content.internal.IContentMover;
import com.seldevia.operations.contentpackage.IDfInboundRemoteClientFile;

public interface IContentSaverData 
{
    public IContentMover getContentMover();
    public IDfInboundRemoteClientFile getInboundRemoteClientFile();
    public IDfAcsTransferPreferencesImmutable getAcsTransferPreferences();
    public IAcsProcessableSink getAcsProcessableSink();
}
