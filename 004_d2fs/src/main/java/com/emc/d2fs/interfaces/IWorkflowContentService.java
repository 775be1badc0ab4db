/*
 * Declares a service with two lookups, each taking a Context and one ID and returning a list of
 * Node objects.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

import java.util.List;

public interface IWorkflowContentService extends ID2fsService {

    List<Node> getWorkflowContent(Context context, String nodeId) throws Exception;

    List<Node> getTaskAttachmentDetails(Context context, String objectId) throws Exception;

}
