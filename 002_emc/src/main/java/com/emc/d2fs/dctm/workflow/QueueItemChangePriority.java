package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * This service set the priority of the queueItem.<br>
 * The parameter is : priority to set, default 3
 */
public final class QueueItemChangePriority extends AbstractWorkflow implements ID2Workflow {
	/**
	 * Set the priority of the queueItem.
	 */
	@Override
	public XmlNode process(D2fsContext context) throws DfException, D2fsException { 
		XmlNode result = XmlFactory.getRootSuccess();
		// A request with no priority sets every item to 3.
		int priorityToSet = context.getParameterParser().getIntParameter("priority", 3);

		int count = context.getObjectCount();
		IDfQueueItem queueItem;

		for (int i = 0; i < count; ++i) {
			if (context.getObject(i) instanceof IDfQueueItem) {
				try {
					// A failure on one item is swallowed so the rest still get updated, and the
					// response reports success either way.
					queueItem = (IDfQueueItem) context.getObject(i);
					if (queueItem != null)
						D2WorkflowConfig.updateQueueItemPriority(queueItem, priorityToSet);
				} catch (DfException dfe) {
					// ignored: continue with the next item
				}
			}
		}
		return result;
	}

}
