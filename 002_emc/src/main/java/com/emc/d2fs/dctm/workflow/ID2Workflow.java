package com.emc.d2fs.dctm.workflow;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * A workflow or task action run on the objects of the context. Its class also names the
 * workflow dictionary bundles.
 */
public interface ID2Workflow {

	/**
	 * Runs the action and returns its result node.
	 */
	XmlNode process(D2fsContext context) throws Exception;
}
