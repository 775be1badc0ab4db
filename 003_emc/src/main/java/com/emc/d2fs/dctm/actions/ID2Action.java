package com.emc.d2fs.dctm.actions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * An action run on request; it answers with an XML node.
 */
public interface ID2Action {

	/**
	 * Any failure goes to the caller as it is.
	 */
	XmlNode executeAction(D2fsContext context) throws Exception;
}
