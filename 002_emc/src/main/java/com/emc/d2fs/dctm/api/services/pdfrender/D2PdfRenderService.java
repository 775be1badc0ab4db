package com.emc.d2fs.dctm.api.services.pdfrender;

import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.pdfrender.ID2PdfRenderConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * Looks for the pending PDF rendition request (queue item) of an object among the PDF rendition
 * configurations that apply to it; with the QUEUE action, queues one when none is pending. The
 * rendition itself is made by the rendition server that reads the queue. The result holds the
 * queue item (the null id when there is none) and whether the object is queued.
 */
public class D2PdfRenderService extends D2AbstractService implements ID2ServiceMethod<D2PdfRenderProfile> {

	@Override
	public D2PdfRenderResult execute(D2PdfRenderProfile serviceProfile) throws Exception {
		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		if (sysObject == null) {
			throw new D2ServiceException("No object to render");
		}
		IDfId rendition = DfId.DF_NULLID;
		// The first configuration with a pending request wins; later configurations are not asked.
		for (ID2PdfRenderConfig config : D2PdfRenderConfig.findValidConfigs(sysObject)) {
			rendition = config.isRenditionWorkingInProgress(sysObject);
			if (!rendition.isNull()) {
				break;
			}
		}
		// Queuing only when nothing is pending means a repeated QUEUE returns the pending request
		// instead of adding another. The configurations are looked up again, and the first one
		// that queues wins.
		if (rendition.isNull() && D2PdfRenderProfile.PdfRenderAction.QUEUE.equals(serviceProfile.getAction())) {
			for (ID2PdfRenderConfig config : D2PdfRenderConfig.findValidConfigs(sysObject)) {
				rendition = config.queue(sysObject);
				if (!rendition.isNull()) {
					LOG.debug("PDF rendition of {} queued: {}", sysObject.getObjectId(), rendition);
					break;
				}
			}
		}
		D2PdfRenderResult result = new D2PdfRenderResult();
		result.setRenditionObjectId(new ObjectId(rendition.getId()));
		// True both for a request already pending and for one just queued; the result cannot tell
		// the two apart.
		result.setQueued(!rendition.isNull());
		return result;
	}
}
